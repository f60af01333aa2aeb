/*
 * Reaches the About screen from the settings menu of a fresh MainActivity and checks what it shows
 * and what each card starts: a share chooser, a feedback email, store links, in-app terms and
 * privacy pages, and a notification switch kept in preferences.
 */
package com.garrivia.instarepost.UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.garrivia.instarepost.R;

import org.junit.Test;

public class AboutFragmentTest extends UiTestBase {
    private MainActivity activity;

    private View about() {
        activity = startMain();
        shown(activity);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        return shown(activity).getView();
    }

    private Intent tap(View about, int card) {
        about.findViewById(card).performClick();
        // Each call consumes the next started activity, so taps must be checked in order; a tap
        // that starts nothing gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionAndEachCardDoesItsJob() {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.notes";
        target.activityInfo.name = "com.example.notes.Share";
        // Registers one app that takes plain-text sends, so the share card's chooser has a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        View about = about();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // The started activity is a chooser, and the share intent itself sits in its EXTRA_INTENT;
        // the same holds for the email below.
        Intent share = tap(about, R.id.tellFriendRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.enjoy) + activity.getString(R.string.shareUrl), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent email = tap(about, R.id.NeedHelpRelative).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"feedback@app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0"));

        assertEquals("market://details?id=com.garrivia.instarepost", tap(about, R.id.RateApp).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", tap(about, R.id.moreappsRelative).getDataString());

        about.findViewById(R.id.TermsOfUse).performClick();
        // These two open inside the app as a web fragment rather than as an intent, and the
        // privacy URL carries the app parameters, starting with package.
        assertTrue(((WebViewFragment) shown(activity)).url.startsWith("http://linkhost.example/repost/terms.php?"));
        about.findViewById(R.id.privacyPolicy).performClick();
        WebViewFragment privacy = (WebViewFragment) shown(activity);
        assertTrue(privacy.url.startsWith("http://linkhost.example/repost/privacy.php?package=com.garrivia.instarepost"));
        assertEquals(activity.getString(R.string.privacy), activity.getTitle());
    }

    @Test
    public void notificationsSwitchIsKeptInPrefs() {
        View about = about();
        TextView state = about.findViewById(R.id.notificationtextTag);
        // With nothing stored the switch reads ON, and each click flips both the label and
        // notificationsEnable. The opposite defaults in the two getBoolean calls show the value
        // was really written.
        assertEquals("ON", state.getText().toString());
        about.findViewById(R.id.notification).performClick();
        assertEquals("OFF", state.getText().toString());
        assertFalse(prefs.getBoolean("notificationsEnable", true));
        about.findViewById(R.id.notification).performClick();
        assertEquals("ON", state.getText().toString());
        assertTrue(prefs.getBoolean("notificationsEnable", false));
    }
}
