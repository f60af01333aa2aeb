package com.google.android.exoplayer2.g;

/**
 * Plain stand-in for the video player library's looping media source under its shrunk name: no decoding, nothing
 * played. It keeps the source it loops.
 */
public class c {
    public final b source;

    public c(b source) {
        this.source = source;
    }
}
