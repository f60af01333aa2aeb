package com.google.android.exoplayer2.d;

/**
 * Plain stand-in for the video player library's extractors factory under its shrunk name: no decoding, nothing
 * played.
 */
public class c_2 {
}
