package android.support.v4.b;

import android.support.v4.view.aa;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment pager adapter under its shrunk name: a(int) makes
 * a page's fragment, which then fills the pager through the fragment manager.
 */
public abstract class w extends aa {
    private final r fragmentManager;

    public w(r fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract m a(int position);

    @Override
    protected void show(ViewGroup pager, int position) {
        // A fresh fragment on every show; the library reuses added ones.
        fragmentManager.manager.beginTransaction().replace(pager.getId(), a(position)).commit();
    }
}
