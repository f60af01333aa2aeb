package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's ad listener under its shrunk name: c() is called when the
 * ad is closed.
 */
public abstract class a_2 {
    public abstract void c();
}
