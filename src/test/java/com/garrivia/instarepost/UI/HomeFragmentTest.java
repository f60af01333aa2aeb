/*
 * Checks the home list built from stored posts: order, layout, thumbnails, the empty hint,
 * reloading on resume, the fifty-post cap, back navigation, long-press delete and the menu's
 * Instagram and About entries. Each test stores posts, starts or resumes MainActivity through
 * controller and then reads the list's rows.
 */
package com.garrivia.instarepost.UI;

import static com.garrivia.instarepost.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrivia.instarepost.R;
import com.garrivia.instarepost.TestServer;
import com.garrivia.instarepost.model.Post;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeFragmentTest extends UiTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListShowsStoredPostsNewestFirstWithThumbnails() throws Exception {
        Post saved = post("bob", "http://img.example/b/two.jpg", "http://img.example/v/two.mp4");
        saved.setSaved("true");
        // alice is stored before bob, yet bob comes first, so the list runs newest first; only
        // bob's video URL gives its row the video mark.
        store(post("alice", "http://img.example/a/one.jpg", null), saved);
        MainActivity activity = startMain();
        shown(activity);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getNumColumns());
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("bob", text(first, R.id.title));
        assertEquals("caption of bob", text(first, R.id.body));
        assertEquals(View.VISIBLE, first.findViewById(R.id.videothumb).getVisibility());
        assertEquals("alice", text(second, R.id.title));
        assertEquals(View.GONE, second.findViewById(R.id.videothumb).getVisibility());
        // assertNotSame compares objects, so each row must get its own background drawable rather
        // than a shared one.
        assertNotSame(first.findViewById(R.id.textArea).getBackground(), second.findViewById(R.id.textArea).getBackground());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyHint).getVisibility());

        second.findViewById(R.id.imagethumb).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(waitFor(() -> TestServer.requests.contains("http://img.example/a/p150x150/one.jpg")));
    }

    @Test
    public void emptyStoreShowsHintWhoseChipOpensTutorial() {
        MainActivity activity = startMain();
        shown(activity);
        View hint = activity.findViewById(R.id.emptyHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint text ends with the app name.
        assertEquals("No posts yet in Insta Repost", text(hint, R.id.favs_empty_txt));
        assertEquals(activity.getString(R.string.view_tutorial), text(hint, R.id.topchiptextTutorial));
        hint.findViewById(R.id.topchipLinearLayoutTutorial).performClick();
        assertEquals(Tutorial_Slider.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postStoredWhileListWasEmptyShowsOnResume() {
        shown(startMain());
        store(post("alice", "http://img.example/a/one.jpg", null));
        // Pausing and resuming is what picks up the post stored after the empty list was shown.
        controller.pause().resume();
        MainActivity activity = controller.get();
        shown(activity);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getChildCount());
        assertEquals("alice", text(list.getChildAt(0), R.id.title));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyHint).getVisibility());
    }

    @Test
    public void backFromAnOpenedPostReturnsToTheListThenLeaves() {
        store(post("alice", "http://img.example/a/one.jpg", null));
        MainActivity activity = startMain();
        shown(activity);
        ((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0).performClick();
        assertTrue(shown(activity) instanceof DetailsFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        // Back from details returns to the same list with its row rather than a fresh start; a
        // second back finishes the activity.
        assertEquals("alice", text(((RecyclerView) activity.findViewById(R.id.list)).getChildAt(0), R.id.title));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeReloadsAndTheListStopsAtFifty() {
        store(post("alice", "http://img.example/a/0.jpg", null));
        MainActivity activity = startMain();
        shown(activity);
        RecyclerView list = activity.findViewById(R.id.list);
        // Adds 51 more posts for 52 in all; the adapter keeps 50, and the newest, user51, leads.
        for (int i = 1; i < 52; i++) {
            store(post("user" + i, "http://img.example/a/" + i + ".jpg", null));
        }
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, list.getAdapter().getCount());
        assertEquals("user51", text(list.getChildAt(0), R.id.title));
    }

    @Test
    public void longPressDeletesAfterYesAndNoKeepsThePost() {
        store(post("alice", "http://img.example/a/one.jpg", null), post("bob", "http://img.example/b/two.jpg", null));
        MainActivity activity = startMain();
        shown(activity);
        RecyclerView list = activity.findViewById(R.id.list);

        View row = list.getChildAt(0);
        // This is a real long press: down, then a second of looper time to pass the long-press
        // timeout, then up. The up must not count as a click that opens the post.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue("the press opens no post", shown(activity) instanceof HomeFragment);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.suretodelete), shadowOf(dialog).getMessage().toString());
        // No closes the dialog and both posts stay.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        list.getChildAt(0).performLongClick();
        // Yes removes the first row, bob as the newest, from both the list and the store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("alice", text(list.getChildAt(0), R.id.title));
        assertEquals(1, stored().size());
        assertEquals("alice", stored().get(0).getUsername());
    }

    @Test
    public void menuOpensAboutAndLaunchesInstagramWhenInstalled() {
        MainActivity activity = startMain();
        shown(activity);
        shadowOf(activity).clickMenuItem(R.id.action_instagram);
        // Without Instagram installed, the menu opens its store page; once installed, it launches
        // the app itself.
        assertEquals("not installed: its store page", "market://details?id=com.instagram.android",
                shadowOf(activity).getNextStartedActivity().getDataString());

        installInstagram();
        shadowOf(activity).clickMenuItem(R.id.action_instagram);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertTrue(shown(activity) instanceof AboutFragment);
    }
}
