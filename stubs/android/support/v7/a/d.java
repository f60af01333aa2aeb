package android.support.v7.a;

import android.support.v4.b.n;

/**
 * Stand-in for the support library's compat activity under its shrunk name: a fragment activity
 * whose action bar comes from the platform theme.
 */
public class d extends n {
}
