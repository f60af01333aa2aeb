package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's AdRequest and its Builder. No network.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
