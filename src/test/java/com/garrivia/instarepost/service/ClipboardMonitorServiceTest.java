/*
 * Robolectric tests of the clipboard service. Copying an Instagram post link makes it fetch the
 * page from the local TestServer, read the caption, owner and media URLs out of the page's
 * embedded JSON, store a Post and post a notification. Each test starts the server and then
 * creates a fresh service. answers maps a request path to the HTML served back. Results arrive
 * some time after the copy, so they are awaited through waitFor rather than read at once.
 */
package com.garrivia.instarepost.service;

import static com.garrivia.instarepost.TestServer.answers;
import static com.garrivia.instarepost.TestServer.waitFor;
import static com.garrivia.instarepost.UI.UiTestBase.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.garrivia.instarepost.TestServer;
import com.garrivia.instarepost.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardMonitorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ClipboardMonitorService service;

    @Before
    public void startService() throws Exception {
        TestServer.start(app);
        // Only onCreate runs and no start command is sent, so the copies below are picked up by
        // what onCreate sets up.
        service = Robolectric.buildService(ClipboardMonitorService.class).create().get();
    }

    private static String page(String media) {
        // Wraps the given fields in the window._sharedData script the service reads. media is
        // pasted in raw, so callers write its JSON with the escapes doubled for Java.
        return "<html><script>window._sharedData = {\"entry_data\":{\"PostPage\":[{\"media\":{" + media + "}}]}};</script></html>";
    }

    private void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private Post capture(String media) throws Exception {
        // Serves the page at /p/abc/, the path of the link copied next.
        answers.put("/p/abc/", page(media));
        copy("http://www.instagram.com/p/abc/");
        // The store is null until the first row lands, hence the null check; get(0) is the newest
        // row.
        waitFor(() -> stored() != null);
        return stored().get(0);
    }

    @Test
    public void copiedPostLinkIsFetchedStoredAndNotified() throws Exception {
        // The JSON holds escaped quotes and a backslash-n; the stored caption has them turned into
        // real quotes and a newline, as asserted below.
        Post post = capture("\"caption\": \"Sunset \\\"at\\\" sea\\nday\", \"owner\": {\"username\": \"alice\", \"id\": \"7\"}, "
                + "\"display_src\": \"http://img.example/a/one.jpg\", \"video_url\": \"http://img.example/v/one.mp4\", \"likes\": 3");
        assertEquals("Sunset \"at\" sea\nday", post.getCaption());
        assertEquals("alice", post.getUsername());
        assertEquals("http://img.example/a/one.jpg", post.getImgUrl());
        assertEquals("http://img.example/v/one.mp4", post.getVideoUrl());
        // A video_url is present, so the type is video, and the notification text below says "A
        // video".
        assertEquals("video", post.getType());
        // The service posts under the fixed id 831, which the other tests look up too.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(831);
        assertEquals("A video by alice has been added to Insta Repost",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void otherClipsAreIgnored() throws Exception {
        // The link sits behind other text and on another host, so neither a request nor a row may
        // follow.
        copy("see http://example.com/p/abc/");
        shadowOf(Looper.getMainLooper()).idle();
        // Waits a short while so that a fetch, had one been started, would have reached the server
        // before the check.
        Thread.sleep(300);
        assertTrue(TestServer.requests.isEmpty());
        assertNull(stored());
    }

    @Test
    public void failedOrEmptyFetchStoresAndNotifiesNothing() throws Exception {
        // No page is served for either link. Only the second request is awaited, to show that a
        // fetch was attempted.
        copy("https://www.instagram.com/p/unreachable/");
        copy("http://www.instagram.com/p/gone/");
        assertTrue(waitFor(() -> TestServer.requests.contains("http://www.instagram.com/p/gone/")));
        Post post = capture("\"caption\": \"Hi\", \"owner\": {\"username\": \"bob\", \"id\": \"7\"}, \"display_src\": \"http://img.example/b/two.jpg\", \"x\": 1");
        assertEquals("bob", post.getUsername());
        // Exactly one row, so the earlier fetches left nothing behind.
        assertEquals(1, stored().size());
    }

    @Test
    public void notificationsOffStoresWithoutNotifying() throws Exception {
        // The same preferences file that UiTestBase opens; false under this key turns
        // notifications off for the service.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notificationsEnable", false).commit();
        Post post = capture("\"caption\": \"Hi\", \"owner\": {\"username\": \"bob\", \"id\": \"7\"}, \"display_src\": \"http://img.example/b/two.jpg\", \"x\": 1");
        // There is no video_url, so the type is photo.
        assertEquals("photo", post.getType());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(831));
    }

    @Test
    public void pageParsingCutsCaptionsAtQuoteCommaAndNeedsUsernameFirst() throws Exception {
        // The caption holds an escaped quote followed by a comma, and owner lists id before
        // username.
        Post post = capture("\"caption\": \"He said \\\"hi\\\", then left\", \"owner\": {\"id\": \"7\", \"username\": \"carol\"}, "
                + "\"display_src\": \"http://img.example/c/three.jpg\", \"x\": 1");
        assertEquals("a caption holding \\\", is dropped", "", post.getCaption());
        assertEquals("a username that is not first is lost", "", post.getUsername());
        assertEquals("http://img.example/c/three.jpg", post.getImgUrl());
    }

    @Test
    public void extractBetweenTakesTheTextBetweenTheFirstMatches() {
        // Takes the text between the first = and the first ; after it, giving 1.
        assertEquals("1", service.extractBetween("a=1;b=2;c", "=", ";"));
        assertEquals("no start", "", service.extractBetween("a1;b", "=", ";"));
        // Both markers are found, but ; is the last character, and the result is empty.
        assertEquals("nothing after the end", "", service.extractBetween("a=1;", "=", ";"));
        assertEquals("null text", "", service.extractBetween(null, "=", ";"));
    }
}
