/*
 * Checks how Post picks its media URL by type, and that a thumbnail URL needs a slash in the image
 * URL.
 */
package com.garrivia.instarepost.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PostTest {

    @Test
    public void mediaUrlIsTheVideoOnlyForVideoPostsAndThumbnailNeedsASlash() {
        Post post = new Post();
        post.setImgUrl("http://h/a/b.jpg");
        post.setVideoUrl("http://h/v/b.mp4");
        assertEquals("http://h/a/b.jpg", post.getMediaUrl());
        post.setType("video");
        assertEquals("http://h/v/b.mp4", post.getMediaUrl());
        // A null type falls back to the image URL, like the unset one.
        post.setType(null);
        assertEquals("http://h/a/b.jpg", post.getMediaUrl());

        post.setImgUrl("b.jpg");
        // b.jpg has no slash, so there is no thumbnail: null, not an empty string.
        assertNull(post.getThumbnailUrl());
    }
}
