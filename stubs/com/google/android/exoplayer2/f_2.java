package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.i.c;

/**
 * Plain stand-in for the video player library's player factory under its shrunk name: no decoding, nothing
 * played. a(...) makes a player.
 */
public class f_2 {
    public static p a(Context context, c trackSelector, c_2 loadControl) {
        // Ignores its arguments; this player plays nothing.
        return new p();
    }
}
