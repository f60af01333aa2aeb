package android.support.v4.b;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's fragment manager under its shrunk name, handing on to the
 * platform's FragmentManager.
 */
public class r {
    final FragmentManager manager;

    r(FragmentManager manager) {
        this.manager = manager;
    }

    public x a() {
        return new x(manager.beginTransaction());
    }

    public int d() {
        return manager.getBackStackEntryCount();
    }

    public void a(String name, int flags) {
        manager.popBackStack(name, flags);
    }

    public void b() {
        manager.popBackStack();
    }
}
