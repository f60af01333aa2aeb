package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.g.c;

/**
 * Plain stand-in for the video player library's player under its shrunk name: no decoding, nothing
 * played. It keeps the prepared source's Uri, its looping, whether it plays when ready and whether
 * it was released.
 */
public class p {
    public Uri uri;
    public boolean looping;
    public boolean playWhenReady;
    public boolean released;

    public void a(c source) {
        // Prepare only records the Uri; nothing loads.
        uri = source.source.uri;
        looping = true;
    }

    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void c() {
        playWhenReady = false;
        released = true;
    }
}
