/*
 * JUnit runs the @Before method before every test, so startMain, shown and the store helpers
 * always find the preferences reset and the servers running. startMain is the only place that sets
 * controller. The store helpers open and close their own PostStore on each call. stored is public
 * and static, so the clipboard service test, which does not extend this class, reads the same
 * table through it.
 */
package com.garrivia.instarepost.UI;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.garrivia.instarepost.R;
import com.garrivia.instarepost.TestServer;
import com.garrivia.instarepost.db.PostStore;
import com.garrivia.instarepost.model.Post;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the screen tests share: the app's static state reset, the local servers, MainActivity
 * started by the host with the permission and the terms given, and posts put in the store and read back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UiTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected SharedPreferences prefs;
    /**
     * Set only by startMain, so it stays null in tests that never start the activity.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void resetApp() throws Exception {
        MainActivity.startedLoading = false;
        MainActivity.termsDialogShown = false;
        MainActivity.showInterstitialAds = true;
        MainActivity.clickCount = 0;
        MainActivity.pageCount = 0;
        // The file named after the package, where these tests write termsaccepted and
        // notificationsEnable; it is not the default-preferences file, whose name ends in
        // _preferences.
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        TestServer.start(app);
    }

    protected MainActivity startMain() {
        // Permission and accepted terms go in before the activity is built, so its first onCreate
        // already sees them; commit finishes the write before it returns.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs.edit().putBoolean("termsaccepted", true).commit();
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    protected static Fragment shown(MainActivity activity) {
        // Idles first so that fragment transactions the activity committed, which run later on the
        // main thread, are done; returns null when nothing sits in flContent.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.flContent);
    }

    protected void store(Post... posts) {
        PostStore store = new PostStore(app);
        store.open();
        for (Post post : posts) {
            // Inserting a post whose image URL is already stored replaces that row, as
            // PostStoreTest shows, so each image URL leaves only one row.
            store.insert(post);
        }
        store.close();
    }

    public static List<Post> stored() {
        PostStore store = new PostStore(RuntimeEnvironment.getApplication());
        store.open();
        // getAll gives null, not an empty list, when the table is empty, so callers check for null
        // before calling size or get.
        List<Post> posts = store.getAll();
        store.close();
        return posts;
    }

    protected static Post post(String user, String imgUrl, String videoUrl) {
        Post post = new Post();
        post.setUsername(user);
        post.setCaption("caption of " + user);
        post.setImgUrl(imgUrl);
        // Without a video URL the type stays unset, which Post treats like a photo when it picks
        // its media URL. For example, post("bob", url, null) gives a photo post captioned "caption
        // of bob".
        if (videoUrl != null) {
            post.setVideoUrl(videoUrl);
            post.setType("video");
        }
        return post;
    }

    /** Instagram installed: a launcher activity of its package. */
    protected void installInstagram() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "com.instagram.android.Main";
        // Registers the entry for a main/launcher intent aimed at that package, so a
        // package-manager lookup of that intent finds it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android"), info);
    }
}
