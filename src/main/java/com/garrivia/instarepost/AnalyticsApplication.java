/*
 * Builds the tracker on the first call and returns that same instance to every later caller; the
 * synchronized getter keeps two threads from each creating one.
 */
package com.garrivia.instarepost;

import android.app.Application;

/**
 * The application object. It owns the one analytics tracker the screens report to.
 */
public class AnalyticsApplication extends Application {
    private com.google.android.gms.a.i tracker;

    synchronized public com.google.android.gms.a.i getTracker() {
        if (tracker == null) {
            tracker = new com.google.android.gms.a.i();
        }
        return tracker;
    }
}
