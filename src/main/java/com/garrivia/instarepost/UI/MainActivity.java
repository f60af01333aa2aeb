/*
 * Runs the app's main screen. onCreate sets up analytics, an interstitial ad, preferences and the
 * AppSettings helper, places a HomeFragment in the flContent container and starts the clipboard
 * monitor service. Storage permission gates the rest. Once it is granted, onResume or the
 * permission callback calls startMainFlow. That shows a blocking terms dialog until the user
 * accepts, then runs SplashTask to fetch a promotional dialog and ad-frequency settings. The
 * static helpers route app links through handleDeepLink to web-view fragments, share targets, the
 * back stack, the store or an external viewer. The static flags startedLoading and
 * termsDialogShown keep that flow from running twice while the process lives.
 */
package com.garrivia.instarepost.UI;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.x;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivia.instarepost.AnalyticsApplication;
import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.R;
import com.garrivia.instarepost.UrlPatterns;
import com.garrivia.instarepost.model.Post;
import com.garrivia.instarepost.service.ClipboardMonitorService;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements HomeFragment.OnPostClickListener so that onPostClicked can open a DetailsFragment for
 * the tapped post and possibly show an interstitial ad.
 */
public class MainActivity extends android.support.v7.a.d implements HomeFragment.OnPostClickListener {

    /**
     * Created in onCreate and used later for query parameters and versionName in the splash URL,
     * the terms links and tracking events. It is null until onCreate reaches its construction
     * step.
     */
    public AppSettings appHelper = null;
    /**
     * App-private preferences named after the package. They hold firstAppLaunch, termsaccepted,
     * messageSplash and the three ad-frequency integers.
     */
    SharedPreferences prefs;
    private com.google.firebase.a.a analytics;
    /**
     * The only permission hasPermissions is asked about in this class. Until it is granted,
     * startMainFlow is never reached.
     */
    String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Static, so it survives recreation of the activity within the same process. It is set to true
     * just before SplashTask launches, so later onResume calls and permission results do not start
     * the flow again.
     */
    static boolean startedLoading = false;
    /**
     * Set at the very start of showTermsDialog and never reset in this class, so later
     * startMainFlow calls in the same process do not show a second terms dialog.
     */
    static boolean termsDialogShown = false;
    private com.google.android.gms.ads.g interstitialAd;
    /**
     * Cleared the first time an interstitial is actually shown. onPostClicked checks it, so at
     * most one interstitial appears per process.
     */
    static boolean showInterstitialAds = true;

    public static int clickCount = 0, pageCount = 0;

    /**
     * Builds a share chooser from every activity that answers a text/plain ACTION_SEND. Each
     * target gets its own explicit intent, with the type and extras chosen by substrings of its
     * package name. The whole method is wrapped so that any failure is printed and nothing is
     * shown.
     */
    public static void showShareChooser(Context c, String text) {
        try {
            Resources res = c.getResources();

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            List<LabeledIntent> intentList = new ArrayList<>();

            PackageManager pm = c.getPackageManager();
            List<ResolveInfo> resInfo;
            // Flags of 0 return every matching activity. Filtering and ordering are done by hand
            // in the loop below.
            resInfo = pm.queryIntentActivities(shareIntent, 0);
            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the label, append it, and repackage it in a LabeledIntent
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                // Packages containing any of these three substrings are left out of the chooser
                // entirely.
                if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {
                    continue;
                }
                Intent intent = new Intent();
                // Setting an explicit component makes each LabeledIntent launch exactly the
                // activity that was resolved, not whatever the system would pick.
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
                // Ordering rule: bluetooth targets go to the front, and messaging targets go to
                // index 1 once the list has at least one entry. Everything else is appended. For
                // resolved order [other A, bluetooth B, messaging C] the list grows as [A], then
                // [B, A], then [B, C, A].
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {

                    // Guarded by size() > 0, so index 1 is always a valid insert position, either
                    // at the end or just after the first entry.
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }
            }
            // The first entry becomes the chooser's main intent, and the rest go in as initial
            // intents. If filtering left no entries, get(0) throws, the outer catch prints it, and
            // no chooser appears.
            Intent openInChooser = Intent.createChooser(intentList.get(0), res.getString(R.string.share_with_friends));
            // Removed so the main target is not listed a second time among the initial intents.
            intentList.remove(0);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

            c.startActivity(openInChooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the text as a plain-text ACTION_SEND. The special package value "share" opens a
     * generic chooser instead of targeting one app. If the target app is not installed, the
     * ActivityNotFoundException is printed and nothing else happens.
     */
    public static void shareToPackage(Context c, String packageName, String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            try {
                // Compared with equals, so a null packageName throws a NullPointerException here;
                // the outer catch prints it.
                if (packageName.equals("share")) {
                    c.startActivity(Intent.createChooser(sendIntent, "Share Insta Repost"));
                } else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(packageName);
                    c.startActivity(sendIntent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows f in the flContent container under tag, through fm. The tag is passed a second time
     * only when fm.d() is non-zero. Every failure is printed and swallowed, so a failed navigation
     * leaves the current screen unchanged.
     */
    public static void showFragment(m f, String tag, r fm) {
        try {
            x fragmentTransaction = fm.a();
            try {
                // Uses the platform fade-in and fade-out animations. This step has its own catch
                // so the fragment is still added if it fails.
                fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragmentTransaction.a(R.id.flContent, f, tag);
            if (fm.d() != 0) {
                fragmentTransaction.a(tag);
            }
            fragmentTransaction.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * URLs containing the custom app-scheme prefix are silently ignored, so in-app links never
     * reach an external viewer. Any other URL goes to whichever activity handles ACTION_VIEW.
     */
    public static void openUrlExternally(String url, Context c) {
        if (!url.contains("instarepost://app")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because c may be an application context rather than an
                // Activity, and Android refuses to start an activity from such a context without
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First rewrites the custom app-scheme prefix to the link-host form, then takes an optional
     * title from a catdisplayname parameter, then dispatches on route substrings. Because
     * contains() searches the whole string, a nested URL after one route could also match another,
     * and the first branch in source order wins. Failed pattern splits throw on purpose, and the
     * outer catch makes an unmatched or malformed link a no-op.
     */
    public static void handleDeepLink(String url, String title, r fragmentManager, Context c) {
        //updating domain name
        try {

            if (url.contains("instarepost://app")) {
                // After this rewrite, scheme links and host links go through the same branches
                // below.
                url = url.replace("instarepost://app", "linkhost.example");
            }
            try {
                if (url.contains("catdisplayname=")) {
                    String[] splitTitle = url.split("catdisplayname=");
                    // Everything after the first catdisplayname= is URL-decoded into the title,
                    // including any parameters that follow it. "x=1&catdisplayname=Top%20Posts"
                    // gives "Top Posts", while "catdisplayname=A&b=2" gives "A&b=2".
                    title = URLDecoder.decode(splitTitle[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (url.contains("linkhost.example"))
            {
                if (url.contains("linkhost.example/referralurl/")) {
                    //
                    // show referral page
                    //

                    String[] splitStrings = UrlPatterns.referralPattern.split(url);

                    // Fewer than two parts means the route had no target after it. The throw below
                    // then abandons the link through the outer catch.
                    if (splitStrings != null && splitStrings.length > 1) {

                        m fragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", splitStrings[1]);
                        bundle.putBoolean("referal", true);
                        try {
                            bundle.putString("title", c.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The params flag in the bundle is false only when the target contains the
                        // #noparams marker. Every other target gets true.
                        if (splitStrings[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        // An empty or null title falls back to AppSettings.screenName. That value
                        // is also passed to showFragment as the fragment tag.
                        if (title == null || title.isEmpty()) {
                            title = AppSettings.screenName;
                        }
                        bundle.putString("title", title);
                        fragment.g(bundle);
                        showFragment(fragment, title, fragmentManager);
                    } else {
                        // Thrown only to reach the outer catch, which prints it and stops handling
                        // this link.
                        throw new Exception();
                    }
                } else if (url.contains("linkhost.example/share/")) {
                    //
                    // share to an app
                    //
                    String[] splitStrings = UrlPatterns.sharePattern.split(url);
                    // The share route expects "type/text" after the pattern. The first segment
                    // picks the app and the rest is the text.
                    if (splitStrings != null && splitStrings.length > 1) {
                        String[] paramstrings = splitStrings[1].split("/");
                        if (paramstrings.length > 1) {
                            // For the remainder "whatsapp/Hi/there", paramstrings[0] is "whatsapp"
                            // and the text becomes "Hi/there". A remainder with no slash fails the
                            // length check above and is ignored without an error.
                            String text = splitStrings[1].replace(paramstrings[0] + "/", "");
                            shareToSocialApp(c, paramstrings[0], text);
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("linkhost.example/openurl/")) {
                    String[] splitStrings = UrlPatterns.openUrlPattern.split(url);

                    if (splitStrings != null && splitStrings.length > 1) {

                        m fragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", splitStrings[1]);
                        if (splitStrings[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        if (title == null || title.isEmpty()) {
                            title = AppSettings.screenName;
                        }
                        bundle.putString("title", title);

                        fragment.g(bundle);
                        showFragment(fragment, title, fragmentManager);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("linkhost.example/openurl2/")) {
                    // Behaves like the openurl route, except that it also sends a tracking event
                    // with the target before the length check.
                    String[] splitStrings = UrlPatterns.openUrl2Pattern.split(url);
                    try {
                        AppSettings.trackContent("Open url 2", splitStrings[1], "", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (splitStrings != null && splitStrings.length > 1) {

                        m fragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", splitStrings[1]);

                        if (splitStrings[1].contains("#noparams")) {
                            bundle.putBoolean("params", false);
                        } else {
                            bundle.putBoolean("params", true);
                        }
                        if (title == null || title.isEmpty()) {
                            title = AppSettings.screenName;
                        }
                        bundle.putString("title", title);

                        fragment.g(bundle);
                        showFragment(fragment, title, fragmentManager);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("linkhost.example/openurlexternally/")) {
                    // The target after the route leaves the app through openUrlExternally. That
                    // method still drops it if it carries the custom app-scheme prefix.
                    String[] splitStrings = UrlPatterns.openUrlExternallyPattern.split(url);
                    try {
                        AppSettings.trackContent("Open url externally", splitStrings[1], "", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (splitStrings != null && splitStrings.length > 1) {
                        openUrlExternally(splitStrings[1], c);

                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("linkhost.example/homepage")) {
                    try {
                        // pop the whole back stack
                        fragmentManager.a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showFragment(new HomeFragment(), AppSettings.screenName, fragmentManager);
                } else if (url.contains("linkhost.example/review")) {
                    try {
                        // The store URI names this app's package. The toast is shown before
                        // launching, so it appears even if no store app can open the link.
                        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(c, c.getString(R.string.review_on_play), Toast.LENGTH_LONG).show();


                        try {
                            c.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // no store app to handle the link
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.contains("linkhost.example/settings")) {
                    showFragment(new AboutFragment(), "Settings", fragmentManager);
                } else if (url.contains("linkhost.example/goback")) {
                    try {
                        if (fragmentManager.d() == 0) {
                            ((Activity) c).onBackPressed();
                        } else {
                            fragmentManager.b();
                        }
                    } catch (Exception e) {
                        try {

                            fragmentManager.b();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                } else {

                    // in all other cases open url internally with params

                    m fragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", (url));
                    if (title == null || title.isEmpty()) {
                        title = AppSettings.screenName;
                    }
                    bundle.putString("title", title);
                    bundle.putBoolean("params", true);
                    fragment.g(bundle);
                    showFragment(fragment, title, fragmentManager);
                }
            } else {

                // URLs without the link host are handed to the external-viewer path. Scheme links
                // never get here because they were rewritten at the top.
                openUrlExternally(url, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true below API 23, where permissions are granted at install time. It also returns
     * true when context or permissions is null, and when the check throws. It returns false at the
     * first permission whose android.support.v4.b.a.b result differs from PERMISSION_GRANTED.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
                for (String permission : permissions) {
                    if (android.support.v4.b.a.b(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Matches by fully qualified class name against the services the ActivityManager reports as
     * running. onCreate uses it to avoid starting ClipboardMonitorService twice.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a short type key to a fixed package name and sends the text through shareToPackage.
     * Keys are case-sensitive; "BBM" is the only upper-case one. "all" and any unknown key open
     * the custom chooser. The tracking event is sent for every type, even when the target app
     * turned out to be missing.
     */
    public static void shareToSocialApp(Context c, String type, String text) {
        try {
            // Switching on a null type throws a NullPointerException, which the outer catch
            // prints, so nothing is shared or tracked.
            switch (type) {
                case "instagram":
                    shareToPackage(c, "com.instagram.android", text);
                    break;
                case "plus":
                    shareToPackage(c, "com.google.android.apps.plus", text);
                    break;
                case "twitter":
                    shareToPackage(c, "com.twitter.android", text);
                    break;
                case "wechat":
                    shareToPackage(c, "com.tencent.mm", text);
                    break;
                case "facebook":
                    shareToPackage(c, "com.facebook.katana", text);
                    break;
                case "whatsapp":
                    shareToPackage(c, "com.whatsapp", text);
                    break;
                case "telegram":
                    shareToPackage(c, "org.telegram.messenger", text);
                    break;
                case "viber":
                    shareToPackage(c, "com.viber.voip", text);
                    break;
                case "messenger":
                    shareToPackage(c, "com.facebook.orca", text);
                    break;
                case "BBM":
                    shareToPackage(c, "com.bbm", text);
                    break;
                case "imo":
                    shareToPackage(c, "com.imo.android.imoim", text);
                    break;
                case "line":
                    shareToPackage(c, "jp.naver.line.android", text);
                    break;
                case "snapchat":
                    shareToPackage(c, "com.snapchat.android", text);
                    break;
                case "skype":
                    shareToPackage(c, "com.skype.raider", text);
                    break;
                case "hangout":
                    shareToPackage(c, "com.google.android.talk", text);
                    break;
                case "tumbler":
                    shareToPackage(c, "com.tumblr", text);
                    break;
                case "flicker":
                    shareToPackage(c, "com.yahoo.mobile.client.android.flickr", text);
                    break;
                case "kick":
                    shareToPackage(c, "kik.android", text);
                    break;
                case "pinterest":
                    shareToPackage(c, "com.pinterest", text);
                    break;
                case "vk":
                    shareToPackage(c, "com.vkontakte.android", text);
                    break;
                case "gmail":
                    shareToPackage(c, "com.google.android.gm", text);
                    break;
                case "all":
                    showShareChooser(c, text);
                    break;
                default:
                    showShareChooser(c, text);
            }
            try {
                AppSettings.trackContent("Referral", "User shared referal url", type, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Async Task to make http calls
     */


    public class SplashTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled from the splash JSON response, then read by the dialog's click listeners after
         * the callback returns. splashUrl stays null if building it fails.
         */
        String message = "",
                type = "",
                splashUrl,
                url = "",
                fragment = "",
                image = "",
                button = "",
                pendingValue = "0";
        /**
         * True when the fetched message differs from the one last stored under messageSplash. Only
         * then is the dialog shown.
         */
        Boolean messageChanged = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // build the splash url
                splashUrl = "https://splash-server.example/splash.php" + appHelper.getQueryParams(getApplicationContext());
                splashUrl = splashUrl + "&apppage=home";
                // pass=1 is sent only on the first launch. The flag is turned off immediately, so
                // every later launch leaves it out, even if this request then fails.
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }

            } catch (Exception ignored) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Has a 60-second timeout. On failure, result is null, and getAsJsonObject throws
                // inside the callback. The catch at the bottom swallows that, so no dialog is
                // shown.
                Ion.with(getApplicationContext()).load(splashUrl)
                        .setTimeout(60 * 1000)
                        .setHeader("bolton", getString(R.string.colour))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try {
                                    // Expects an object "splash" with string fields message,
                                    // image, button and type, plus url or fragment depending on
                                    // type. A missing field throws and silently cancels the
                                    // dialog.
                                    JsonObject splash = result.getAsJsonObject("splash");
                                    message = splash.get("message").getAsString();
                                    image = splash.get("image").getAsString();
                                    button = splash.get("button").getAsString();
                                    pendingValue = "0";
                                    type = splash.get("type").getAsString();
                                    // The literal string "null" counts as no type, as does an
                                    // empty one. Type matching ignores case.
                                    if (type != null && !type.equals("null") && !type.isEmpty()) {
                                        if (type.toLowerCase().equals("url")) {
                                            url = splash.get("url").getAsString();
                                        } else if (type.toLowerCase().equals("inapp")) {
                                            fragment = splash.get("fragment").getAsString();
                                        }
                                    }
                                    try {
                                        String oldSplash = prefs.getString("messageSplash", "empty");
                                        // messageSplash is written only when the dialog's button
                                        // or image is tapped, or when terms are accepted. Closing
                                        // the dialog or pressing back does not record it, so the
                                        // same message appears again on the next launch.
                                        if (!oldSplash.equals(message)) {
                                            messageChanged = true;
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        if (!messageChanged)
                                            return;
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        return;
                                    }


                                    try {
                                        final Dialog dialog = new Dialog(MainActivity.this);

                                        // Cancelable, so the back key dismisses it without saving
                                        // the message, the same as the close icon.
                                        dialog.setCancelable(true);
                                        try {
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                        dialog.setContentView(R.layout.flash_dialog);

                                        ImageView flashButton = (ImageView) dialog.findViewById(R.id.flashButton);
                                        ImageView imageflash = (ImageView) dialog.findViewById(R.id.imageFlash);
                                        ImageView flashclose = (ImageView) dialog.findViewById(R.id.flashClose);

                                        TextView textflash = (TextView) dialog.findViewById(R.id.textFlash);
                                        Typeface robotoFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                                        textflash.setTypeface(robotoFont);

                                        TextView button_text = (TextView) dialog.findViewById(R.id.buttonText);
                                        textflash.setText(message);
                                        button_text.setText(button);

                                        try {
                                            button_text.setTypeface(getRobotoTypeface(getApplicationContext()));
                                            textflash.setTypeface(getRobotoTypeface(getApplicationContext()));
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }


                                        try {
                                            AppSettings.trackContent("Splash dialog shown",
                                                    message,
                                                    "AppVersion: " + appHelper.versionName,
                                                    false);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }


                                        // Uses the bundled default drawable as both placeholder
                                        // and error image, so the dialog still shows a picture
                                        // when the image URL fails to load.
                                        Ion.with(imageflash)
                                                .placeholder(R.drawable.respost_splash_def)
                                                .error(R.drawable.respost_splash_def)
                                                .load(image)
                                                .setCallback(new FutureCallback<ImageView>() {
                                                    @Override
                                                    public void onCompleted(Exception e, ImageView result) {
                                                        // nothing to do once the image is loaded
                                                    }
                                                });

                                        // Only cancels the dialog and sends a tracking event. It
                                        // leaves messageSplash alone, so the splash counts as
                                        // unseen.
                                        flashclose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }

                                                try {
                                                    AppSettings.trackContent("Splash dialog Cancelled",
                                                            message,
                                                            "AppVersion: " + appHelper.versionName, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });

                                        // Shared by the button and the image. It first stores the
                                        // message so this splash is not shown again, then tracks
                                        // the click, then acts on type. "display" closes the
                                        // dialog. "url" opens url through ACTION_VIEW when it is
                                        // non-empty, then closes. "inapp" routes fragment through
                                        // handleDeepLink when it contains the link host, then
                                        // closes.
                                        View.OnClickListener splashClickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    prefs.edit().putString("messageSplash", message).apply();
                                                } catch (Exception e1) {
                                                    try {
                                                        e1.printStackTrace();
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                        return;
                                                    }
                                                }
                                                try {
                                                    try {
                                                        AppSettings.trackContent("Splash dialog clicked",
                                                                message,
                                                                "AppVersion: " + appHelper.versionName, false);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    // With no type, the click is recorded but the dialog
                                                    // stays open. The same happens for any type other
                                                    // than display, url or inapp.
                                                    if (type == null || type.equals("null") || type.isEmpty()) {
                                                        return;
                                                    }

                                                    if (type.toLowerCase().equals("display")) {
                                                        try {
                                                            dialog.cancel();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                        return;
                                                    }

                                                    if (type.toLowerCase().equals("url")) {
                                                        if (url != null && !url.isEmpty()) {
                                                            try {

                                                                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                                                                myIntent.setData(Uri.parse(url));
                                                                startActivity(myIntent);
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }

                                                        }
                                                        try {

                                                            dialog.cancel();

                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    } else if (type.toLowerCase().equals("inapp")) {
                                                        // An empty inapp target closes the dialog without
                                                        // navigating.
                                                        if (fragment == null || fragment.isEmpty()) {
                                                            try {
                                                                dialog.cancel();
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                            return;
                                                        }
                                                        //  handle deeplinks here

                                                        if (fragment.contains("instacam://app")) {
                                                            fragment = fragment.replace("instacam://app", "linkhost.example");
                                                        }
                                                        // Only link-host values are routed. Any other
                                                        // fragment value just closes the dialog.
                                                        if (fragment.contains("linkhost.example")) {
                                                            handleDeepLink(fragment, "", MainActivity.this.e(), MainActivity.this);
                                                        }

                                                        try {

                                                            dialog.cancel();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }

                                            }
                                        };
                                        //add some action to the buttons
                                        flashButton.setOnClickListener(splashClickListener);

                                        imageflash.setOnClickListener(splashClickListener);

                                        dialog.show();

                                    } catch (Exception e1) {
                                        try {
                                            e1.printStackTrace();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                            }
                        });

            } catch (Exception e1) {
                e1.printStackTrace();
            }


            // Sent right after the splash request, whatever that request's outcome, and handled on
            // its own. A failure here leaves the ad-frequency values that were stored before.
            try {
                Ion.with(getApplicationContext())
                        .load("http://203.0.113.10/api/imageApps.php?type=repostAdParams" + appHelper.getAppendParams(getApplicationContext()))
                        .setTimeout(60 * 1000)
                        .setHeader("bolton", getString(R.string.colour))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try {
                                    // Expects an object "ads" with integer fields firstAD,
                                    // photoSaveCount and videoSaveCount. If a later field is
                                    // missing, the earlier statics are already changed in memory,
                                    // but none of the preference writes below run.
                                    JsonObject adObj = result.getAsJsonObject("ads");
                                    AppSettings.firstAdFrequency = adObj.get("firstAD").getAsInt();
                                    AppSettings.videoAdFrequency = adObj.get("photoSaveCount").getAsInt();
                                    AppSettings.photoAdFrequency = adObj.get("videoSaveCount").getAsInt();
                                    // Persisting the values lets them be read from preferences on
                                    // later starts, before this request completes.
                                    prefs.edit().putInt("firstad", AppSettings.firstAdFrequency).apply();
                                    prefs.edit().putInt("videoad", AppSettings.videoAdFrequency).apply();
                                    prefs.edit().putInt("photoad", AppSettings.photoAdFrequency).apply();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }

                            }
                        });
            } catch (Exception e1) {
                e1.printStackTrace();
            }


        }

    }

    /**
     * Before terms are accepted, it shows the terms dialog, at most once per process. After
     * acceptance, it marks loading as started and runs SplashTask. Accepting terms does not call
     * this method. The splash starts on the next onResume, because startedLoading is still false
     * then.
     */
    private void startMainFlow() {
        if (!prefs.getBoolean("termsaccepted", false)) {

            if (!termsDialogShown) {
                showTermsDialog();
            }

        } else {
            startedLoading = true;
            try {
                // The thread-pool executor keeps this task from queuing behind other AsyncTasks on
                // the default serial executor.
                new SplashTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The terms dialog cannot be cancelled, so only the agree button closes it. The message comes
     * from a string resource rendered as HTML with tappable links. The privacy label, the terms
     * label and the image wrap their page URLs in the openurlexternally route, so handleDeepLink
     * opens them outside the app.
     */
    private void showTermsDialog() {
        // Set before building the dialog, so a startMainFlow call that arrives while it is still
        // open does not stack a second one.
        termsDialogShown = true;
        try {

            final Dialog dialog = new Dialog(this);
            dialog.setCancelable(false);
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            dialog.setContentView(R.layout.flash_dialog_terms);

            ImageView flashButton = (ImageView) dialog.findViewById(R.id.flashButton);
            ImageView imageFlash = (ImageView) dialog.findViewById(R.id.imageFlash);

            TextView textFlash = (TextView) dialog.findViewById(R.id.textFlash);
            TextView textPrivacy = (TextView) dialog.findViewById(R.id.textPrivacy);
            TextView textTerms = (TextView) dialog.findViewById(R.id.textterms);
            TextView button_text = (TextView) dialog.findViewById(R.id.buttonText);

            final Typeface robotoTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            textFlash.setTypeface(robotoTypeface);


            final String message = getString(R.string.message);

            try {
                textFlash.setClickable(true);
                // LinkMovementMethod makes the anchors in the HTML message respond to taps.
                // Without it the links would only be styled text.
                textFlash.setMovementMethod(LinkMovementMethod.getInstance());
                textFlash.setText(Html.fromHtml(message));

                button_text.setText(R.string.agree);

                try {
                    textFlash.setTypeface(getRobotoTypeface(getApplicationContext()));
                    button_text.setTypeface(getRobotoTypeface(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                textPrivacy.setText(Html.fromHtml("<u><font color='blue'>Privacy policy</font></u>"), TextView.BufferType.SPANNABLE);
                textTerms.setText(Html.fromHtml("<u><font color='blue'>Terms of use</font></u>"), TextView.BufferType.SPANNABLE);


                try {
                    textPrivacy.setTypeface(getRobotoTypeface(getApplicationContext()));
                    textTerms.setTypeface(getRobotoTypeface(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                textPrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String pageTitle = getString(R.string.privacy);
                            // The page URL plus appHelper's query parameters follows the route
                            // prefix. handleDeepLink's split hands that nested part to
                            // openUrlExternally.
                            String urlToLoad = "http://linkhost.example/openurlexternally/http://linkhost.example/repost/privacy.php" + appHelper.getQueryParams(getApplicationContext());

                            handleDeepLink(urlToLoad, pageTitle, e(), MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            AppSettings.trackContent("About fragment", "privacy", AppSettings.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                textTerms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String pageTitle = getString(R.string.terms);
                            String urlToLoad = "http://linkhost.example/openurlexternally/http://linkhost.example/repost/terms.php" + appHelper.getQueryParams(getApplicationContext());

                            handleDeepLink(urlToLoad, pageTitle, e(), MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            AppSettings.trackContent("About fragment", "Terms of use", AppSettings.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                imageFlash.setImageResource(R.drawable.respost_splash_def);

                // Tapping the image does the same as the terms label: it opens the terms page
                // externally and sends the same tracking event.
                imageFlash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String pageTitle = getString(R.string.terms);
                            String urlToLoad = "http://linkhost.example/openurlexternally/http://linkhost.example/repost/terms.php" + appHelper.getQueryParams(getApplication());

                            handleDeepLink(urlToLoad, pageTitle, e(), MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            AppSettings.trackContent("About fragment", "Terms of use", AppSettings.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            //add some action to the buttons
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        prefs.edit().putString("messageSplash", message).apply();
                    } catch (Exception e1) {
                        try {
                            e1.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return;
                        }
                    }
                    try {
                        try {
                            prefs.edit().putBoolean("termsaccepted", true).apply();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            AppSettings.trackContent("Splash dialog clicked",
                                    message,
                                    "AppVersion: " + appHelper.versionName, false);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {

                            dialog.cancel();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        try {
                            Intent tutorial = new Intent(MainActivity.this, Tutorial_Slider.class);
                            startActivity(tutorial);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            });

            dialog.show();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Each setup step sits in its own try, so one failure does not stop the later ones. The
     * tracker and Firebase analytics come first because the AppSettings constructor takes them. If
     * AppSettings construction fails, the incrementLoadCount call below throws a
     * NullPointerException, which its own catch swallows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        com.google.android.gms.a.i tracker = null;
        try {
            tracker = ((AnalyticsApplication) getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            analytics = com.google.firebase.a.a.a(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ad setup comes before preferences. loadInterstitialAd is called right away, so an ad
        // request is already underway before the first post click.
        try {
            com.google.android.gms.ads.h.a(this, getString(R.string.ads_app_id));

            interstitialAd = new com.google.android.gms.ads.g(this);
            interstitialAd.a(getString(R.string.interId));
            interstitialAd.a(new com.google.android.gms.ads.a_2() {
                @Override
                public void c() {
                    // no action needed
                }
            });

            loadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Must succeed before startMainFlow runs from onResume, since the terms and splash
            // logic read this preferences object.
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // appHelper starts out null in every new instance, so this is always true here. Each
            // activity creation builds a fresh AppSettings.
            if (appHelper == null) {
                appHelper = new AppSettings(this, tracker, analytics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appHelper.incrementLoadCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppSettings.trackContent("Phone properties", "Language", Locale.getDefault().getLanguage(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppSettings.trackContent("Main activity", "started", AppSettings.simCountry, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only asks for the permission here. startMainFlow waits for onResume, which follows
        // onCreate and runs the flow only if the permission is already granted, or for the
        // permission callback.
        if (!hasPermissions(this, storagePermissions)) {
            requestStoragePermission();
        }

        try {
            // Created by reflection, which needs a public no-argument constructor in HomeFragment.
            // Any failure leaves the container empty.
            m firstFragment = HomeFragment.class.newInstance();

            // Add the fragment to the flContent layout
            e().a()
                    .b(R.id.flContent, firstFragment)
                    .b();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Pairs with onDestroy: the service is started when this activity is created, and
            // stopped when it is destroyed.
            if (!isServiceRunning(ClipboardMonitorService.class)) {
                Intent startClipIntent = new Intent(this, ClipboardMonitorService.class);
                startService(startClipIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a new Typeface from the bundled asset on every call, with no caching.
     */
    public Typeface getRobotoTypeface(Context mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Intent stopClipIntent = new Intent(this, ClipboardMonitorService.class);
            stopService(stopClipIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 214 is the request code that requestStoragePermission passes. Results with other codes
        // are ignored.
        switch (requestCode) {


            case 214: {
                try {
                    // An empty grantResults array, as when a request is interrupted, counts as a
                    // denial. Any denial shows the explanation dialog again, so the prompt repeats
                    // until the permission is granted.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Every requested permission is rechecked, not just the first result,
                        // before startMainFlow runs.
                        if (!hasPermissions(this, storagePermissions)) {
                            requestStoragePermission();
                        } else {
                            try {
                                if (!startedLoading)
                                    startMainFlow();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (!hasPermissions(this, storagePermissions)) {
                            requestStoragePermission();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Covers two cases: the first resume after onCreate when the permission was already
            // granted, and the return from the tutorial after terms are accepted.
            if (hasPermissions(this, storagePermissions) && !startedLoading) {
                startMainFlow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a DetailsFragment carrying the tapped Post under "mInstapost". putSerializable
     * requires Post to be Serializable. Navigation, tracking and the ad attempt each have their
     * own catch, so a failed ad never blocks navigation.
     */
    @Override
    public void onPostClicked(Post post) {

        try {
            m fragment = DetailsFragment.class.newInstance();
            Bundle data = new Bundle();//Use bundle to pass data
            data.putSerializable("mInstapost", post);
            fragment.g(data);

            e()
                    .a()
                    .b(R.id.flContent, fragment)
                    .a("home")
                    .a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .b();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppSettings.trackContent("Home page",
                    "Post clicked",
                    AppSettings.simCountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Checked on every click, so clicks keep trying until one interstitial is shown.
            if (showInterstitialAds) {
                showInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Waits about 100 ms through a CountDownTimer, then shows a non-cancelable explanation dialog.
     * Its OK button passes storagePermissions and request code 214 to android.support.v4.b.a.a.
     * That code must match the case in onRequestPermissionsResult.
     */
    void requestStoragePermission() {
        try {

            new CountDownTimer(100, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                        builder.setCancelable(false).setMessage(R.string.promt_permissions)
                                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {

                                            android.support.v4.b.a.a(MainActivity.this, storagePermissions, 214);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        AlertDialog dialog = builder.create();

                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If interstitialAd exists and interstitialAd.a() is true, it calls interstitialAd.c() and
     * clears showInterstitialAds. Otherwise it calls loadInterstitialAd, and the flag stays true
     * so a later post click tries again.
     */
    public void showInterstitial() {
        try {
            if (interstitialAd != null && interstitialAd.a()) {
                interstitialAd.c();
                showInterstitialAds = false;
            } else {
                loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and passes a new request only when both interstitialAd.b() and interstitialAd.a() are
     * false. If ad setup failed in onCreate, interstitialAd is null, and the NullPointerException
     * is printed here.
     */
    private void loadInterstitialAd() {
        try {
            if (!interstitialAd.b()) {
                if (!interstitialAd.a()) {
                    com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a().a();
                    interstitialAd.a(adRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
