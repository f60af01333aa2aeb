/*
 * Drives MainActivity's start-up and routing: the home screen, clipboard service and storage
 * prompt, the terms dialog, and splash messages fetched from the test server. It also covers ad
 * parameters stored for the next start, events logged by the tracker and Firebase, deep links of
 * each kind and the share helpers. Splash and ad answers are put into TestServer before startMain.
 * splash() compares the latest dialog before and after a start to tell whether a new one appeared.
 */
package com.garrivia.instarepost.UI;

import static com.garrivia.instarepost.TestServer.answers;
import static com.garrivia.instarepost.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.R;
import com.garrivia.instarepost.TestServer;
import com.garrivia.instarepost.service.ClipboardMonitorService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends UiTestBase {

    @Test
    public void startShowsHomeStartsServiceAsksForStorageAndLoadsInterstitial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals(ClipboardMonitorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Looper time is advanced before the prompt is read, since it appears only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.promt_permissions), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes leads to the permission request, made with request code 214.
        assertEquals(214, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.showInterstitial();
        // The interstitial loaded during start is ready, so showing it clears the flag.
        assertFalse("the interstitial loaded at start shows", MainActivity.showInterstitialAds);
    }

    @Test
    public void termsDialogOpensPagesOutsideAndAgreeOpensTutorial() {
        // Storage is granted first, so the latest dialog is the terms message rather than the
        // permission prompt of the first test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Html.fromHtml(activity.getString(R.string.message)).toString(),
                ((TextView) dialog.findViewById(R.id.textFlash)).getText().toString());

        // The privacy and terms links leave the app as view intents, unlike the About screen,
        // which opens them inside.
        dialog.findViewById(R.id.textPrivacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString(), page.getDataString().startsWith("http://linkhost.example/repost/privacy.php?package="));
        dialog.findViewById(R.id.textterms).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://linkhost.example/repost/terms.php?"));

        dialog.findViewById(R.id.flashButton).performClick();
        assertTrue(prefs.getBoolean("termsaccepted", false));
        assertFalse(dialog.isShowing());
        assertEquals(Tutorial_Slider.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity activity;

    private Dialog splash(String type, String target) throws Exception {
        // type picks the button's action. The same target fills both url and fragment, so one
        // helper serves every type.
        answers.put("/splash.php", "{\"splash\":{\"message\":\"Hello " + type + "\",\"image\":\"http://img.example/splash.png\","
                + "\"button\":\"Go\",\"type\":\"" + type + "\",\"url\":\"" + target + "\",\"fragment\":\"" + target + "\"}}");
        Dialog before = ShadowDialog.getLatestDialog();
        // This static flag survives between starts in one JVM, so it is cleared before each start.
        MainActivity.startedLoading = false;
        activity = startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // When no new dialog appears within waitFor's ten seconds the result is null, which the
        // already-seen test expects.
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashMessageShowsAndItsButtonActsByType() throws Exception {
        Dialog display = splash("display", "");
        assertEquals("Hello display", ((TextView) display.findViewById(R.id.textFlash)).getText().toString());
        assertEquals("Go", ((TextView) display.findViewById(R.id.buttonText)).getText().toString());
        // The splash request goes straight to the HTTPS server, so it is logged as a path with the
        // app parameters after ?.
        assertTrue(TestServer.requests.stream().anyMatch(r -> r.startsWith("/splash.php?package=com.garrivia.instarepost&")));
        display.findViewById(R.id.flashButton).performClick();
        assertFalse(display.isShowing());
        // Closing a display message with its button stores its text, which keeps it from showing
        // again.
        assertEquals("Hello display", prefs.getString("messageSplash", ""));

        Dialog url = splash("url", "http://news.example/page");
        url.findViewById(R.id.flashButton).performClick();
        assertEquals("http://news.example/page", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(url.isShowing());

        // An inapp target is routed as a deep link, so linkhost.example/settings opens About;
        // tapping the image acts like the button.
        Dialog inapp = splash("inapp", "linkhost.example/settings");
        inapp.findViewById(R.id.imageFlash).performClick();
        assertFalse(inapp.isShowing());
        assertTrue(shown(activity) instanceof AboutFragment);

        Dialog closed = splash("url", "http://news.example/other");
        closed.findViewById(R.id.flashClose).performClick();
        assertFalse(closed.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // flashClose neither starts anything nor stores the text, so the last kept message is
        // still the inapp one.
        assertEquals("a closed message is not kept", "Hello inapp", prefs.getString("messageSplash", ""));
    }

    @Test
    public void splashMessageAlreadySeenIsNotShownAgain() throws Exception {
        prefs.edit().putString("messageSplash", "Hello display").commit();
        // The stored text equals the fetched one, so no dialog comes and splash returns null after
        // its full wait.
        assertNull(splash("display", ""));
    }

    @Test
    public void adParametersAreSetStoredAndReadBackOnNextStart() throws Exception {
        // The three counts go to the static frequencies and to prefs. The request carries
        // type=repostAdParams plus the app parameters, with an empty SIM country and a load count
        // of 1.
        answers.put("/api/imageApps.php", "{\"ads\":{\"firstAD\":2,\"photoSaveCount\":4,\"videoSaveCount\":5}}");
        startMain();
        assertTrue(waitFor(() -> AppSettings.firstAdFrequency == 2));
        assertEquals(4, AppSettings.videoAdFrequency);
        assertEquals(5, AppSettings.photoAdFrequency);
        assertEquals(5, prefs.getInt("photoad", 0));
        assertTrue(TestServer.requests.contains("http://203.0.113.10/api/imageApps.php?type=repostAdParams&package=com.garrivia.instarepost"
                + "&version=1.0&country=&language=en&loadcount=1"));

        // The values are zeroed to prove the next start restores them. The AppSettings constructor
        // reads the stored values at once, so no wait is needed.
        AppSettings.firstAdFrequency = AppSettings.videoAdFrequency = AppSettings.photoAdFrequency = 0;
        startMain();
        assertEquals(2, AppSettings.firstAdFrequency);
        assertEquals(4, AppSettings.videoAdFrequency);
        assertEquals(5, AppSettings.photoAdFrequency);
    }

    @Test
    public void eventsReachTheTrackerAndFirebaseWhenAsked() {
        startMain();
        // Both events reach the Tracker log, but only the main-activity one reaches Firebase,
        // since an event sent with toFirebase false goes to the tracker alone.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.startsWith("Main activity / started")));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.startsWith("Phone properties / Language")));
        assertTrue(ShadowLog.getLogsForTag("Firebase").stream().anyMatch(l -> l.msg.startsWith("Main activity ")));
        assertFalse(ShadowLog.getLogsForTag("Firebase").stream().anyMatch(l -> l.msg.startsWith("Phone properties")));
    }

    private Object route(String link) {
        MainActivity.handleDeepLink(link, "", activity.e(), activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // An intent started by the link is returned first; otherwise the link changed the shown
        // fragment, which is returned instead.
        return started != null ? started : shown(activity);
    }

    private Bundle page(String link) {
        return ((WebViewFragment) route(link)).g();
    }

    @Test
    public void deepLinksRouteEachKind() {
        activity = startMain();
        Bundle referral = page("http://linkhost.example/referralurl/http://refer.example/x");
        assertEquals("http://refer.example/x", referral.getString("url"));
        assertTrue(referral.getBoolean("referal"));
        assertEquals("Insta Repost", referral.getString("title"));
        assertEquals("http://page.example/a", page("instarepost://app/openurl/http://page.example/a").getString("url"));
        // The #noparams ending stays in the URL and turns off the app parameters for that page.
        Bundle noParams = page("http://linkhost.example/openurl2/http://page.example/b#noparams");
        assertEquals("http://page.example/b#noparams", noParams.getString("url"));
        assertFalse(noParams.getBoolean("params"));
        // A link to the app's own host loads as is, and catdisplayname, once decoded, becomes the
        // title.
        Bundle own = page("http://linkhost.example/faq?catdisplayname=Common%20questions");
        assertEquals("http://linkhost.example/faq?catdisplayname=Common%20questions", own.getString("url"));
        assertEquals("Common questions", own.getString("title"));
        assertTrue(own.getBoolean("params"));

        // The segment after share names the app, here com.whatsapp, and the rest becomes the text.
        Intent share = (Intent) route("linkhost.example/share/whatsapp/hello there");
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("hello there", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://out.example/x", ((Intent) route("http://linkhost.example/openurlexternally/http://out.example/x")).getDataString());
        assertEquals("http://elsewhere.example/y", ((Intent) route("http://elsewhere.example/y")).getDataString());
        // Links to other hosts and the openurlexternally prefix leave the app as view intents; the
        // last link opens the app's store page.
        assertEquals("market://details?id=com.garrivia.instarepost", ((Intent) route("linkhost.example/review")).getDataString());

        assertTrue(route("linkhost.example/settings") instanceof AboutFragment);
        assertTrue(route("linkhost.example/homepage") instanceof HomeFragment);
        route("linkhost.example/goback");
        // goback acts as back, and from the first screen that finishes the activity.
        assertTrue("back from the first screen leaves", activity.isFinishing());
    }

    @Test
    public void sharingHelpersPickTheirTargets() {
        activity = startMain();
        for (String target : new String[]{"com.example.notes", "com.garrivia.other", "com.example.maps", "com.whatsapp", "com.android.bluetooth"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = target;
            info.activityInfo.name = target + ".Share";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        // Five text targets are registered. The chooser leads with bluetooth, drops
        // com.garrivia.other as one of the app's own, and keeps the remaining three, with whatsapp
        // second among them.
        MainActivity.showShareChooser(activity, "try it");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bluetooth first", "com.android.bluetooth", first.getComponent().getPackageName());
        assertEquals("try it", first.getStringExtra(Intent.EXTRA_TEXT));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("own apps left out", 3, others.length);
        assertEquals("messaging second", "com.whatsapp", ((Intent) others[1]).getComponent().getPackageName());

        // The name share gives the general chooser, while telegram targets that app's package
        // directly.
        MainActivity.shareToPackage(activity, "share", "try it");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        MainActivity.shareToSocialApp(activity, "telegram", "try it");
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.telegram.messenger", telegram.getPackage());
        assertEquals("try it", telegram.getStringExtra(Intent.EXTRA_TEXT));
    }
}
