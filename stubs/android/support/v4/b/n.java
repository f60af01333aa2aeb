package android.support.v4.b;

import android.app.Activity;

/**
 * Stand-in for the support library's fragment activity under its shrunk name: a platform
 * activity whose fragment manager comes wrapped as an r. Back pops the fragment back stack first
 * and leaves only when there is nothing to pop.
 */
public class n extends Activity {
    /**
     * New r each call; the library returns one manager.
     */
    public r e() {
        return new r(getFragmentManager());
    }

    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
