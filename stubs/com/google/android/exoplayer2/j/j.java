package com.google.android.exoplayer2.j;

/**
 * Plain stand-in for the video player library's bandwidth meter under its shrunk name: no decoding, nothing
 * played.
 */
public class j {
}
