package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Plain stand-in for Firebase Analytics under its shrunk name: it logs each event it receives.
 */
public class a {
    public static a a(Context context) {
        // New instance each call; the library returns a singleton.
        return new a();
    }

    public void a(String event, Bundle params) {
        Log.i("Firebase", event + " " + params);
    }
}
