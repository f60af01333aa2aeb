package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's ViewPager: it shows the current page, and a horizontal swipe
 * moves one page and tells the listener, as setCurrentItem does.
 */
public class ViewPager extends FrameLayout {
    private aa adapter;
    private int currentItem;
    private f listener;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(aa adapter) {
        this.adapter = adapter;
        currentItem = 0;
        adapter.show(this, 0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored here; the library clamps them to the first or last page.
        if (item < 0 || item >= adapter.b() || item == currentItem) {
            return;
        }
        currentItem = item;
        adapter.show(this, item);
        if (listener != null) {
            // Only this call reaches the listener, with zero offset; the state and selection
            // callbacks never fire, unlike the library.
            listener.a(item, 0f, 0);
        }
    }

    public void setOnPageChangeListener(f listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleSwipe(event);
        return true;
    }

    /** Returns true once a swipe of at least a fifth of the width has moved the page. */
    private boolean handleSwipe(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 5f) {
            setCurrentItem(event.getX() < downX ? currentItem + 1 : currentItem - 1);
            return true;
        }
        return false;
    }

    public interface f {
        void a(int state);

        void a(int position, float offset, int offsetPixels);

        void b(int position);
    }
}
