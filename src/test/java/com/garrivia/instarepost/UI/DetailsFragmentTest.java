/*
 * Opens a stored post from the home list into its detail screen and checks what that screen shows
 * and does. It covers the image or a looping video player tied to the activity lifecycle,
 * downloading into Pictures with a completion bar, and reposting to Instagram with the caption on
 * the clipboard. It also covers failure toasts and how downloads count toward the interstitial.
 * Files are served by TestServer under the post's path, and the waits rely on the fragment's
 * downloaded flag.
 */
package com.garrivia.instarepost.UI;

import static com.garrivia.instarepost.TestServer.answers;
import static com.garrivia.instarepost.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.R;
import com.garrivia.instarepost.TestServer;
import com.garrivia.instarepost.model.Post;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailsFragmentTest extends UiTestBase {
    private MainActivity activity;

    private DetailsFragment open(Post post) {
        store(post);
        activity = startMain();
        shown(activity);
        ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0).performClick();
        // The row clicked is the only one, since open stores a single post.
        return (DetailsFragment) shown(activity);
    }

    /** Opens a photo post and taps the button, which downloads it first; returns the button. */
    private Button downloadBy(int buttonId) throws Exception {
        // Only the path is matched, so this answers the img.example URL the post names once the
        // proxy brings the request to the local server.
        answers.put("/a/one.jpg", "JPEG bytes");
        DetailsFragment details = open(post("alice", "http://img.example/a/one.jpg", null));
        Button button = details.p().findViewById(buttonId);
        button.performClick();
        // Without this wait, the background download would still be running when the caller checks
        // the file or the clipboard.
        assertTrue(waitFor(() -> details.downloaded));
        return button;
    }

    @Test
    public void detailsShowUserCaptionAndImage() throws Exception {
        DetailsFragment details = open(post("alice", "http://img.example/a/one.jpg", null));
        View view = details.p();
        assertEquals("alice", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("caption of alice", ((TextView) view.findViewById(R.id.author)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.player_view).getVisibility());
        // Drawing the image view forces its load. The logged request is the full-size URL, unlike
        // the thumbnail path the home list asks for.
        view.findViewById(R.id.categoryThumb).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(waitFor(() -> TestServer.requests.contains("http://img.example/a/one.jpg")));
    }

    @Test
    public void videoPostGetsLoopingPlayerPlayingOnResumeOnly() {
        DetailsFragment details = open(post("bob", "http://img.example/b/two.jpg", "http://img.example/v/two.mp4"));
        assertEquals(View.GONE, details.p().findViewById(R.id.categoryThumb).getVisibility());
        assertEquals(View.VISIBLE, details.p().findViewById(R.id.player_view).getVisibility());
        assertEquals(Uri.parse("http://img.example/v/two.mp4"), details.player.uri);
        assertTrue(details.player.looping);
        assertTrue(details.player.playWhenReady);
        controller.pause();
        assertFalse(details.player.playWhenReady);
        controller.resume();
        assertTrue(details.player.playWhenReady);
        activity.onBackPressed();
        shown(activity);
        assertTrue("left: the player is released", details.player.released);
    }

    @Test
    public void downloadSavesUnderPicturesMarksSavedThenOpensTheFile() throws Exception {
        Button download = downloadBy(R.id.downloadButton);
        assertEquals(activity.getString(R.string.openText), download.getText().toString());
        // The path comes from the stored record. The checks cover a file under Pictures/Insta
        // Repost named after the user, such as alice_….jpg, and saved kept as the string true.
        File file = new File(stored().get(0).getSavedUrl());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Insta Repost"),
                file.getParentFile());
        assertTrue(file.getName().startsWith("alice_") && file.getName().endsWith(".jpg"));
        assertEquals("true", stored().get(0).getSaved());
        ViewGroup screen = activity.findViewById(android.R.id.content);
        // The completion bar is added as the last child of the content frame, and its first child
        // holds the text.
        View bar = ((ViewGroup) screen.getChildAt(screen.getChildCount() - 1)).getChildAt(0);
        assertEquals(activity.getString(R.string.download_complete), ((TextView) bar).getText().toString());

        // Once saved, the same button reads as open. It starts a view intent through the app's
        // file provider, whose stream returns the served bytes.
        download.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertEquals("com.garrivia.instarepost.provider", view.getData().getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals("JPEG bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void videoDownloadLeavesOnlyTheCompletionBarUntilItTimesOut() throws Exception {
        answers.put("/v/two.mp4", "MP4 bytes");
        DetailsFragment details = open(post("bob", "http://img.example/b/two.jpg", "http://img.example/v/two.mp4"));
        details.p().findViewById(R.id.downloadButton).performClick();
        assertTrue(waitFor(() -> details.downloaded));
        ViewGroup screen = activity.findViewById(android.R.id.content);
        // Content holds the screen and the bar, two children; after three seconds the bar removes
        // itself and one is left.
        assertEquals(2, screen.getChildCount());
        View bar = ((ViewGroup) screen.getChildAt(1)).getChildAt(0);
        assertEquals(activity.getString(R.string.download_complete), ((TextView) bar).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, screen.getChildCount());
    }

    @Test
    public void failedDownloadOrRepostTellsSoAndMarksNothing() throws Exception {
        // The video URL is https, which the proxy doesn't take, and no answer is put, so both the
        // download and the repost that needs it fail.
        DetailsFragment details = open(post("bob", "http://img.example/b/two.jpg", "https://img.example/v/two.mp4"));
        Button download = details.p().findViewById(R.id.downloadButton);
        download.performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 1));
        details.p().findViewById(R.id.repostButton).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Nothing is marked: the button keeps its download label, no bar stays, the clipboard is
        // empty and the post's saved flag is still false.
        assertEquals(activity.getString(R.string.download), download.getText().toString());
        assertEquals("no bar left", 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertFalse(app.getSystemService(ClipboardManager.class).hasPrimaryClip());
        assertFalse(details.downloaded);
        assertEquals("false", stored().get(0).getSaved());
    }

    @Test
    public void repostDownloadsCopiesCaptionThenSharesToInstagramOrItsStorePage() throws Exception {
        Button repost = downloadBy(R.id.repostButton);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The copied text is @, the user name, a space and the caption; it is cleared next so the
        // following click must copy it again on its own.
        assertEquals("@alice caption of alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        clipboard.clearPrimaryClip();

        repost.performClick();
        // Without Instagram, the repost leads to its store page. Once Instagram is installed, the
        // send goes straight to its package with the saved file as the stream.
        assertEquals("market://details?id=com.instagram.android", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("@alice caption of alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        installInstagram();
        repost.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals(new File(stored().get(0).getSavedUrl()).getAbsolutePath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void interstitialShowsEveryFrequencyDownloads() {
        // The flag is kept false while opening so nothing before the clicks uses the ad, then set
        // true so the test sees exactly when it is used.
        MainActivity.showInterstitialAds = false;
        DetailsFragment details = open(post("alice", "http://img.example/a/one.jpg", null));
        MainActivity.showInterstitialAds = true;
        AppSettings.videoAdFrequency = 2;
        Button download = details.p().findViewById(R.id.downloadButton);
        // The flag is checked right after each click with no wait. With a frequency of 2, the
        // first download leaves the flag set and the second shows the ad, clearing it.
        download.performClick();
        assertTrue(MainActivity.showInterstitialAds);
        download.performClick();
        assertFalse("the second photo download shows it", MainActivity.showInterstitialAds);
    }
}
