package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.p;

/**
 * Plain stand-in for the video player library's player view: no decoding, nothing
 * played. It holds the player it shows.
 */
public class SimpleExoPlayerView extends FrameLayout {
    public p player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(p player) {
        // Only stores the player; nothing is rendered.
        this.player = player;
    }
}
