package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the ads library's start-up call. Nothing to start.
 */
public class MobileAds {
    public static void a(Context context, String appId) {
    }
}
