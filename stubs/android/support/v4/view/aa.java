package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Stand-in for the support library's pager adapter under its shrunk name: b() is the page count,
 * and show puts a page into the pager.
 */
public abstract class aa {
    public abstract int b();

    protected abstract void show(ViewGroup pager, int position);
}
