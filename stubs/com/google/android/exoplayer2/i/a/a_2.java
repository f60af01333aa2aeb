package com.google.android.exoplayer2.i.a;

import com.google.android.exoplayer2.j.j;

/**
 * Plain stand-in for the video player library's track selection factory under its shrunk name: no decoding, nothing
 * played.
 */
public class a_2 {
    public a_2(j bandwidthMeter) {
    }
}
