/*
 * Runs as a started service that watches the system clipboard for copied Instagram post links.
 * When copied text contains one, the listener fetches the page with Ion and cuts the caption,
 * owner, image URL and video URL out of the embedded shared-data script by plain string splitting.
 * It then stores the result through PostStore and, unless the user turned them off, posts a
 * notification that opens MainActivity. The listener is registered in onCreate and removed in
 * onDestroy, which also sends a custom broadcast. Every stage catches its own exceptions, so a bad
 * clip or page is only logged.
 */
package com.garrivia.instarepost.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.b.ag;
import android.util.Log;

import com.garrivia.instarepost.R;
import com.garrivia.instarepost.UI.MainActivity;
import com.garrivia.instarepost.model.Post;
import com.garrivia.instarepost.db.PostStore;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ClipboardMonitorService extends Service {
    private ClipboardManager clipboardManager;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns the text between the first match of start and the next match of end, or "" if either
     * marker is absent or main is null. Both markers are regular expressions for String.split,
     * which is why callers escape a brace. For example, main "a key: 12, z" with start "key: " and
     * end "," splits first into ["a ", "12, z"] and then into ["12", " z"], giving "12". Because
     * split drops trailing empty strings, an end that closes the text, as in "key: 12,", leaves a
     * single element and gives "".
     */
    String extractBetween(String main, String start, String end){
        String res = "";
        try {
            String[] firstarray = main.split(start);
            if (firstarray.length > 1){
                String[] secondarray = firstarray[1].split(end);
                if (secondarray.length > 1){
                    res = secondarray[0];
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }
    private ClipboardManager.OnPrimaryClipChangedListener clipListener
            = new ClipboardManager.OnPrimaryClipChangedListener() {

        @Override
        public void onPrimaryClipChanged() {

            try {
                Log.d("ClipboardManager", "onPrimaryClipChanged");
                // getPrimaryClip can return null, and an item can have no text; the exception
                // either case raises is caught by the inner try.
                ClipData clip = clipboardManager.getPrimaryClip();
                try {
                    ClipData.Item item = clip.getItemAt(0);
                    String text = item.getText().toString();
                    // Only text that contains the post path triggers a fetch; any other clip is
                    // ignored.
                    if (text.contains("www.instagram.com/p/")) {
                        String postUrl = text;
                        // In a shared message the link is the word that holds the path.
                        for (String word : text.split("\\s+"))
                            if (word.contains("www.instagram.com/p/")) postUrl = word;
                        // When more than one word contains the path, the last one is fetched. Ion
                        // loads the URL as a string and calls back once, with either an exception
                        // or the page body.
                        Ion.with(getApplicationContext())
                                .load(postUrl)
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(final Exception e, final String content) {
                                        try {
                                            // A failed fetch has no page to parse.
                                            if (e != null) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            // Everything after the first "window._sharedData = "
                                            // up to the next "};" is the script's object without
                                            // its closing brace. Every field below is cut from
                                            // this slice, so an empty slice leaves the post at its
                                            // defaults.
                                            String sharedData = extractBetween(content, "window._sharedData = ", "\\};");

                                            Post post = new Post();
                                            try{
                                                // The slice runs from after caption": to just before
                                                // the next ", so it keeps the opening quote but
                                                // loses the closing one. For example, "caption": "Hi
                                                // there", gives "Hi there after trimming, which is
                                                // wrapped as {"caption" : "Hi there"} so that
                                                // JSONObject can undo any JSON escapes in the text.
                                                String captionSlice = extractBetween(sharedData, "caption\":", "\",");

                                                String finalCaption = "{\"caption\" : " + captionSlice.trim() + "\"}";
                                                JSONObject jsonObject = new JSONObject(finalCaption);
                                                post.setCaption(jsonObject.getString("caption").trim());

                                            }catch (Exception e2){
                                                e2.printStackTrace();
                                            }

                                            try{

                                                // For "owner": {"username": "abc", ... the slice is
                                                // {"username": "abc and appending "} closes it, so
                                                // this parses only when username is the first field
                                                // of the owner object.
                                                String ownerSlice = extractBetween(sharedData, "owner\":", "\",");
                                                String finalUsername = ownerSlice + "\"}";
                                                JSONObject jsonObject = new JSONObject(finalUsername);
                                                post.setUsername(jsonObject.getString("username").trim());

                                            }catch (Exception eu){
                                                eu.printStackTrace();
                                            }
                                            try{
                                                // Quotes and spaces are stripped from the raw value;
                                                // a missing key gives "", which the check below
                                                // treats as no post.
                                                post.setImgUrl(extractBetween(sharedData, "display_src\":", "\",").replace( "\"", "").replace( " ", ""));
                                            }catch (Exception eimg){
                                                eimg.printStackTrace();
                                            }
                                            try{
                                                // A page without video_url leaves videoUrl as "", so
                                                // the type stays the default photo.
                                                post.setVideoUrl(extractBetween(sharedData, "video_url\":", "\",").replace( "\"", "").replace( " ", ""));
                                            }catch (Exception evideo){
                                                evideo.printStackTrace();
                                            }
                                            try{
                                                if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()){
                                                    post.setType("video");
                                                }
                                            }catch (Exception ev){
                                                ev.printStackTrace();
                                            }

                                            // extractBetween returns "" rather than null, so a page
                                            // with no image URL, such as a missing post's, is left
                                            // out here.
                                            if (post != null && post.getImgUrl() != null && !post.getImgUrl().isEmpty()){
                                                /*to store locally*/
                                                try {
                                                    // A fresh store is opened, written and closed for
                                                    // each post. If storing fails, the method returns
                                                    // before notifying, so the user is never told about
                                                    // a post that was not kept.
                                                    PostStore postStore = new PostStore(getApplicationContext());
                                                    postStore.open();
                                                    postStore.insert(post);
                                                    postStore.close();

                                                }catch (Exception eDB){
                                                    eDB.printStackTrace();
                                                    return;
                                                }
                                                /*to send notification*/
                                                try {
                                                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                                    // CLEAR_TOP brings an existing MainActivity forward
                                                    // by finishing the activities above it, and
                                                    // FLAG_UPDATE_CURRENT with request code 0 reuses a
                                                    // single PendingIntent across notifications.
                                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                    // The photo wording is the default; a video type
                                                    // switches it, and a null type keeps the photo
                                                    // wording because the exception from equals is
                                                    // caught.
                                                    String mediaBy = getString(R.string.Aphotoby);
                                                    try {
                                                        if (post.getType().equals("video")) {
                                                            mediaBy = getString(R.string.Avideoby);
                                                        }
                                                    }catch (Exception etypecg){
                                                        etypecg.printStackTrace();
                                                    }
                                                    // The message string joins mediaBy, the username,
                                                    // has_been_added and app_name with single spaces; a
                                                    // null username appears as the word null.
                                                    ag.d notificationBuilder =
                                                            new ag.d(getApplicationContext())
                                                                    .a(R.drawable
                                                                            .ic_stat_remix_push_icon)
                                                                    .a(BitmapFactory.decodeResource(getResources(),
                                                                            R.mipmap.ic_launcher))
                                                                    .a(getString(R.string
                                                                            .app_name))
                                                                    .a(soundUri)
                                                                    .b(mediaBy + " " + post.getUsername() + " "
                                                                            + getString(R.string.has_been_added)
                                                                            + " " + getString(R.string.app_name))
                                                                    .a(pendingIntent)
                                                                    .a(true)
                                                                    .b(Notification.PRIORITY_HIGH);

                                                    NotificationManager notificationManager =
                                                            (NotificationManager)
                                                                    getSystemService(Context
                                                                            .NOTIFICATION_SERVICE);
                                                    try {
                                                        // The flag defaults to true, so notifications are
                                                        // shown until notificationsEnable is stored as false
                                                        // in the package-named preferences.
                                                        SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                                        boolean notificationsEnable = preferences.getBoolean("notificationsEnable", true);
                                                        if (notificationsEnable) {
                                                            // Because the id is fixed, a newer notification
                                                            // replaces one that is still on screen rather than
                                                            // stacking beside it.
                                                            notificationManager.notify(831, notificationBuilder.a());
                                                        }

                                                    }catch (Exception neno){
                                                        neno.printStackTrace();
                                                        // If reading the preference throws, the notification
                                                        // is still sent.
                                                        try {
                                                            notificationManager.notify(831, notificationBuilder.a());
                                                        }catch (Exception ene){
                                                            ene.printStackTrace();
                                                        }
                                                    }

                                                }catch (Exception eNotify){
                                                    eNotify.printStackTrace();

                                                }
                                            }

                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }


                                    }
                                });
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

    };



    /**
     * Returning null makes the service start-only; clients that try to bind get no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registered once per service instance; onDestroy removes this same listener object.
        clipboardManager.addPrimaryClipChangedListener(clipListener);

        try {
            Log.d("ClipboardManager", "ClipboardManager started");
        }catch (Exception e1){
            e1.printStackTrace();
        }

    }
    @Override
    public void onDestroy() {
        try {
            // Guards against onCreate having left the manager unset.
            if (clipboardManager != null) {
                clipboardManager.removePrimaryClipChangedListener(clipListener);
            }
        }catch (Exception unregException){
            unregException.printStackTrace();
        }
        try {
            // Each step has its own try, so a failed unregister does not stop this broadcast, and
            // neither step stops super.onDestroy from running.
            sendBroadcast(new Intent("com.garrivia.instarepost.RestartSensor"));
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.d("ClipboardManager", "repost destroy");
        super.onDestroy();
    }
}
