package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the ads library's start-up call under its shrunk name. Nothing to start.
 */
public class h {
    public static void a(Context context, String appId) {
    }
}
