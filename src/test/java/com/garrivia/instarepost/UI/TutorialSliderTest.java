/*
 * Robolectric tests that drive the tutorial activity with swipes, back presses and close clicks,
 * checking which page, title, picture and dot show and when the activity finishes. Each swipe
 * idles the main looper before returning, so every assertion sees the page change already applied.
 * Each test builds its own activity, so no page position passes from one test to the next.
 */
package com.garrivia.instarepost.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivia.instarepost.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.junit.runner.RunWith;

@RunWith(RobolectricTestRunner.class)
public class TutorialSliderTest {

    /**
     * Sends a press at x=300 and a release at x=20 on the same row, 100 ms apart: a fast 280-pixel
     * stroke to the left that the tests expect to move exactly one page on.
     */
    private static void swipeLeft(ViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesSwipeStepBackAndCloseOnTheBlankPage() {
        Tutorial_Slider tutorial = Robolectric.buildActivity(Tutorial_Slider.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals("Copy a link", ((TextView) tutorial.findViewById(R.id.tutorial_title)).getText().toString());
        // getCreatedFromResId gives the resource a drawable was loaded from, so the picture and
        // dot are checked by resource id rather than by pixels.
        assertEquals(R.drawable.repost_0000_1, shadowOf(((ImageView) tutorial.findViewById(R.id.tut_imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.scrolldot_black, shadowOf(((ImageView) tutorial.findViewById(R.id.dot1)).getDrawable()).getCreatedFromResId());
        // The second dot starts with no drawable and gets the black one only once its page is
        // current, as checked further down.
        assertNull(((ImageView) tutorial.findViewById(R.id.dot2)).getDrawable());

        swipeLeft(pager);
        swipeLeft(pager);
        // Items are zero-based: two swipes from item 0 reach item 2, the third page.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Download", ((TextView) tutorial.findViewById(R.id.tutorial_title)).getText().toString());
        // Back on a later page steps one page back instead of leaving, and the looper is idled so
        // that the page change lands before the check.
        tutorial.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // Dots count from one, so item 1 lights dot2.
        assertEquals(R.drawable.scrolldot_black, shadowOf(((ImageView) tutorial.findViewById(R.id.dot2)).getDrawable()).getCreatedFromResId());

        // From item 1, two swipes reach item 3 without closing, and the third reaches item 4, the
        // fifth page.
        swipeLeft(pager);
        swipeLeft(pager);
        assertFalse(tutorial.isFinishing());
        swipeLeft(pager);
        assertTrue("the blank fifth page closes it", tutorial.isFinishing());
    }

    @Test
    public void closeShowsFromTheSecondPageAndBackLeavesFromTheFirst() {
        Tutorial_Slider tutorial = Robolectric.buildActivity(Tutorial_Slider.class).setup().get();
        tutorial.findViewById(R.id.close_button).performClick();
        assertFalse("no close on the first page", tutorial.isFinishing());
        swipeLeft((ViewPager) tutorial.findViewById(R.id.pager));
        tutorial.findViewById(R.id.close_button).performClick();
        assertTrue(tutorial.isFinishing());

        // A fresh activity is still on item 0, where back leaves at once instead of stepping back
        // a page.
        Tutorial_Slider first = Robolectric.buildActivity(Tutorial_Slider.class).setup().get();
        first.onBackPressed();
        assertTrue(first.isFinishing());
    }
}
