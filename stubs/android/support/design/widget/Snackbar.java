package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the design library's Snackbar: a bar with the text and an optional action at the
 * bottom of the screen. LENGTH_LONG hides it after a while; LENGTH_INDEFINITE keeps it. One bar at
 * a time: showing a bar dismisses the one on screen.
 */
public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;

    private static Snackbar shown;

    private final ViewGroup root;
    private final LinearLayout bar;
    private final int duration;

    private Snackbar(View view, int text, int duration) {
        // The bar always goes into the window's content frame, whereas the library walks up from
        // the view to the nearest CoordinatorLayout or content frame.
        root = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        bar = new LinearLayout(view.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(view.getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setPadding(24, 24, 24, 24);
        bar.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        this.duration = duration;
    }

    public static Snackbar a(View view, int text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public Snackbar a(int text, final View.OnClickListener listener) {
        Button action = new Button(bar.getContext());
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                b();
            }
        });
        bar.addView(action);
        return this;
    }

    public void a() {
        if (shown != null && shown != this) {
            shown.b();
        }
        shown = this;
        if (!c()) {
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // Only LENGTH_LONG hides by itself here; any other duration stays until dismissed, whereas
        // the library also times out short and custom durations.
        if (duration == LENGTH_LONG) {
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b();
                }
            }, 2750);
        }
    }

    public void b() {
        root.removeView(bar);
    }

    public boolean c() {
        return bar.getParent() != null;
    }
}
