package com.google.android.exoplayer2.g;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.d.c_2;
import com.google.android.exoplayer2.j.l;

/**
 * Plain stand-in for the video player library's media source under its shrunk name: no decoding, nothing
 * played. It keeps the media's Uri.
 */
public class b {
    public final Uri uri;

    public b(Uri uri, l dataSourceFactory, c_2 extractorsFactory, Handler handler, Object listener) {
        // Only the Uri is kept; the rest are ignored.
        this.uri = uri;
    }
}
