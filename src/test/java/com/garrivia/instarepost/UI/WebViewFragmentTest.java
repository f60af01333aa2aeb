/*
 * Robolectric tests of the in-app web page that a deep link opens. The first checks the URL
 * actually loaded, the title, the progress wheel, and that app-scheme links are taken over by the
 * app. The second cuts the network and walks the no-connection dialog through Retry and Cancel.
 * Both start MainActivity through UiTestBase and call shown to flush the fragment transaction
 * before they look at views.
 */
package com.garrivia.instarepost.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garrivia.instarepost.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebViewFragmentTest extends UiTestBase {

    @Test
    public void pageLoadsWithAppParametersTitleAndWheelAndFollowsAppLinks() {
        MainActivity activity = startMain();
        // The page address is whatever follows the /openurl/ segment, and the second argument
        // becomes the activity title.
        MainActivity.handleDeepLink("http://linkhost.example/openurl/http://page.example/help?x=1", "Help", activity.e(), activity);
        WebViewFragment page = (WebViewFragment) shown(activity);
        WebView web = activity.findViewById(R.id.webView_main);
        // Traced: the page's own query x=1 is kept, and package, version, country, language and
        // loadcount are added after it with &. Country is empty and loadcount is 1 on this first
        // load.
        assertEquals("http://page.example/help?x=1&package=com.garrivia.instarepost&version=1.0&country=&language=en&loadcount=1",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("Help", activity.getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_wheel).getVisibility());

        // true means the WebView does not load the app-scheme link itself; the app opens its
        // settings screen, an AboutFragment, instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "instarepost://app/settings"));
        assertTrue(shown(activity) instanceof AboutFragment);
    }

    @Test
    public void offlinePageAsksToRetryOrCancel() {
        MainActivity activity = startMain();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity.handleDeepLink("http://linkhost.example/openurl2/http://page.example/help#noparams", "Help", activity.e(), activity);
        shown(activity);
        // getLatestAlertDialog returns the most recently created dialog, so after Retry a
        // different object proves the dialog was built again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame("still offline: asked again", dialog, again);
        assertTrue(again.isShowing());

        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("Cancel goes back from the page", activity.isFinishing());
    }
}
