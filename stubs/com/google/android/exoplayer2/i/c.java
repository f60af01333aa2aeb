package com.google.android.exoplayer2.i;

import android.os.Handler;

import com.google.android.exoplayer2.i.a.a_2;

/**
 * Plain stand-in for the video player library's track selector under its shrunk name: no decoding, nothing
 * played.
 */
public class c {
    public c(Handler handler, a_2 factory) {
    }
}
