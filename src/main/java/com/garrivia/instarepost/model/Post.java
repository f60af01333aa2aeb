/*
 * Holds one post's caption, media URLs, author, media type and saved state as strings, plus a list
 * position, and derives from them the URL to show or save. Getters and setters are plain, except
 * getThumbnailUrl, which rewrites the image URL, and getMediaUrl, which chooses between the video
 * and image URLs. Instances are Serializable, so they can be written as a whole into a Bundle or
 * Intent.
 */
package com.garrivia.instarepost.model;

import java.io.Serializable;

public class Post implements Serializable {

    private String caption;
    private String imgUrl;
    private String videoUrl ;
    private String type ;
    private String username;
    /**
     * Kept as text, "false" by default, to match the text column it is stored in.
     */
    private String saved;
    private String savedUrl;
    /**
     * Set by PostStore.getAll to the post's position in the list it returns.
     */
    private int index;

    /**
     * These defaults let a post built from partial data still report type photo and not saved.
     */
    public Post() {
        caption = "";
        imgUrl = "";
        videoUrl = "";
        type = "photo";
        username = "";
        saved = "false";
        savedUrl = "";
        index = 200;
    }


    public String getCaption() {
        return caption;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Inserts the tag as a folder before the file name: http://h/a/b.jpg gives
     * http://h/a/p150x150/b.jpg. Returns null when imgUrl is null or has no slash, because
     * substring(0, -1) throws and the exception is swallowed.
     */
    public String getThumbnailUrl() {
        String url = null;
        try {
            final String tag = "p150x150";
            url = this.imgUrl.substring(0
                    , this.imgUrl.lastIndexOf("/"))
                    + "/" + tag +
                    this.imgUrl.substring(this.imgUrl.lastIndexOf("/")
                            , this.imgUrl.length());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setSaved(String saved) {
        this.saved = saved;
    }

    /**
     * Returns videoUrl only when type is exactly "video" and videoUrl is non-null, and imgUrl
     * otherwise; a video post whose videoUrl is "" therefore yields "". A null type skips the
     * check and keeps imgUrl.
     */
    public String getMediaUrl() {
        String url = this.imgUrl;
        try {
            if (this.type != null) {
                if (this.type.equals("video") && this.videoUrl != null) {
                    url = this.videoUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            url = this.imgUrl;
        }

        return url;
    }

    public void setSavedUrl(String savedUrl) {
        this.savedUrl = savedUrl;
    }

    public String getSaved() {
        return this.saved;
    }

    public String getSavedUrl() {
        return this.savedUrl;
    }

}
