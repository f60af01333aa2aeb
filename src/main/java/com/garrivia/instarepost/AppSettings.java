/*
 * Keeps app-wide state that each new instance refreshes: the constructor stores any tracker and
 * analytics it is given and reloads the ad frequencies and SIM country into static fields, so
 * later static calls such as trackContent use whatever the last construction left. getQueryParams
 * and getAppendParams wrap one shared query string and differ only in the leading ? or &, so a
 * caller picks one by whether its URL already has a query.
 */
package com.garrivia.instarepost;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * App-wide settings: analytics, ad frequencies, the app parameters sent with every page and the
 * network check.
 */
public class AppSettings {
    private static com.google.android.gms.a.i tracker;
    private static com.google.firebase.a.a analytics;
    public static String simCountry = "";
    public static String screenName = "";
    /**
     * These are shared by all screens. The value 3 holds only until an AppSettings is built, which
     * then replaces them with the stored values, or with 3 again when nothing is stored.
     */
    public static int firstAdFrequency = 3, videoAdFrequency = 3, photoAdFrequency = 3;
    public String versionName = "";
    private SharedPreferences prefs;

    /**
     * A null tracker or analytics keeps the one already set. The ad frequencies are read back from
     * what SplashTask stored.
     */
    public AppSettings(Context context, com.google.android.gms.a.i tracker, com.google.firebase.a.a analytics) {
        if (tracker != null) {
            AppSettings.tracker = tracker;
        }
        if (analytics != null) {
            AppSettings.analytics = analytics;
        }
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        firstAdFrequency = prefs.getInt("firstad", 3);
        videoAdFrequency = prefs.getInt("videoad", 3);
        photoAdFrequency = prefs.getInt("photoad", 3);
        screenName = context.getString(R.string.app_name);
        // Both reads share one try: if the SIM country lookup throws, versionName is never read
        // and stays empty, and the error is only printed.
        try {
            simCountry = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event to the tracker and, when toFirebase is set, to Firebase too. Without a
     * tracker it is dropped.
     */
    public static void trackContent(String category, String action, String label, boolean toFirebase) {
        if (tracker != null) {
            tracker.a(category, action, label);
        }
        if (toFirebase && analytics != null) {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("label", label);
            analytics.a(category, params);
        }
    }

    public void incrementLoadCount() {
        // The stored count, sent as loadcount by params, grows by one per call, starting from 0
        // when the key is absent.
        prefs.edit().putInt("loadcount", prefs.getInt("loadcount", 0) + 1).apply();
    }

    /**
     * True when the active network is connected. The flag is taken as the callers pass it.
     */
    public static boolean isOnline(Context context, boolean flag) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getQueryParams(Context context) {
        return "?" + params(context);
    }

    public String getAppendParams(Context context) {
        return "&" + params(context);
    }

    private String params(Context context) {
        // Each part is URL-encoded as UTF-8. With an empty country and version 1.0 this gives
        // package=com.garrivia.instarepost&version=1.0&country=&language=en&loadcount=1. On any
        // exception the caller gets only its separator, such as a bare ?.
        try {
            return "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&version=" + URLEncoder.encode(versionName, "UTF-8")
                    + "&country=" + URLEncoder.encode(simCountry, "UTF-8")
                    + "&language=" + URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8")
                    + "&loadcount=" + prefs.getInt("loadcount", 0);
        } catch (Exception e) {
            return "";
        }
    }
}
