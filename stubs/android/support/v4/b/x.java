package android.support.v4.b;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's fragment transaction under its shrunk name, handing on to
 * the platform's FragmentTransaction.
 */
public class x {
    private final FragmentTransaction transaction;

    x(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * The ids given are tween animations, which platform transactions cannot run, so the change
     * shows without one.
     */
    public x a(int enter, int exit) {
        return this;
    }

    public x a(int containerId, m fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    public x b(int containerId, m fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public x a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public x a(int transition) {
        transaction.setTransition(transition);
        return this;
    }

    public int b() {
        return transaction.commit();
    }
}
