package com.google.android.exoplayer2.k;

import android.content.Context;

/**
 * Plain stand-in for the video player library's utilities under its shrunk name: no decoding, nothing
 * played. a(...) gives the user agent: the app's name.
 */
public class r {
    public static String a(Context context, String applicationName) {
        return applicationName;
    }
}
