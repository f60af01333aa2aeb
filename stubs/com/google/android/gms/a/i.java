package com.google.android.gms.a;

import android.util.Log;

/**
 * Plain stand-in for the analytics library's tracker under its shrunk name: it logs each event it
 * receives.
 */
public class i {
    public void a(String category, String action, String label) {
        Log.i("Tracker", category + " / " + action + " / " + label);
    }
}
