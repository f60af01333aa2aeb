package com.google.android.exoplayer2.j;

import android.content.Context;

/**
 * Plain stand-in for the video player library's data source factory under its shrunk name: no decoding, nothing
 * played.
 */
public class l {
    public l(Context context, String userAgent, j bandwidthMeter) {
    }
}
