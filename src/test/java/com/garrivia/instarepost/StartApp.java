/*
 * Boots MainActivity through Robolectric's full lifecycle and lets the main looper run half a
 * second of posted work. It then prints the title, every visible text under the content frame and,
 * when one is showing, the latest dialog's texts.
 */
package com.garrivia.instarepost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.instarepost.UI.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -q test -Dtest=StartApp` starts MainActivity as Android does and prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this advance, work posted with a delay would never run on the paused looper, and
        // a dialog it shows wouldn't be found below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(R.id.flContent));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    /** Prints each shown text of the view tree, one a line. */
    private static void print(View view) {
        // A hidden view ends the walk for its branch, so its children are skipped even when they
        // are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
