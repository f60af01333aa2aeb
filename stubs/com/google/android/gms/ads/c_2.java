package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's ad request under its shrunk name; a is its builder. No
 * network.
 */
public class c_2 {
    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
