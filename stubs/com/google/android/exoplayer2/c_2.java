package com.google.android.exoplayer2;

/**
 * Plain stand-in for the video player library's load control under its shrunk name: no decoding, nothing
 * played.
 */
public class c_2 {
}
