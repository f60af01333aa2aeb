package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the ads library's interstitial under its shrunk name: a load fills at once,
 * and showing uses the fill up and closes at once. No network, nothing drawn.
 */
public class g {
    private a_2 listener;
    private boolean loaded;

    public g(Context context) {
    }

    /**
     * The ad unit id is ignored.
     */
    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public boolean b() {
        return false;
    }

    public void c() {
        if (loaded) {
            loaded = false;
            listener.c();
        }
    }
}
