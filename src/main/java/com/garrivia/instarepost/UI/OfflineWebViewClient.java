/*
 * Guards navigation inside a WebView. Links carrying either app marker go to
 * MainActivity.handleDeepLink, and other loads proceed only when AppSettings.isOnline reports a
 * connection or allowOffline is set. When a load is blocked, the progress wheel and the WebView
 * are hidden and a non-cancelable dialog offers Retry or Cancel. The url field holds the last URL
 * routed through shouldOverrideUrlLoading, and Retry reloads that URL.
 */
package com.garrivia.instarepost.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.instarepost.R;
import com.garrivia.instarepost.AppSettings;

public class OfflineWebViewClient extends WebViewClient {
    /**
     * When true, loads and retries go ahead regardless of connectivity.
     */
    private boolean allowOffline;
    private Context context;
    private WebView webView;
    /**
     * Set by the constructor and overwritten on each shouldOverrideUrlLoading call, so Retry
     * reloads the most recent target.
     */
    private String url;
    private ProgressWheel progressWheel;

    public OfflineWebViewClient(Context context, String url, WebView webView, ProgressWheel progressWheel, boolean allowOffline) {
        super();
        // The context will be used to display an AlertDialog
        this.context = context;
        this.url = url;
        this.webView = webView;
        this.progressWheel = progressWheel;
        this.allowOffline = allowOffline;
    }

    /**
     * Because setCancelable(false) is used, the user must pick a button. Retry either reloads url
     * with both views shown, or, if still offline, builds and shows a fresh copy of this dialog.
     * Cancel casts context to Activity, so it needs an Activity context.
     */
    private AlertDialog showConnectionError(String message) {
        return new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    if (AppSettings.isOnline(context, true) || allowOffline) {
                                        progressWheel.setVisibility(View.VISIBLE);
                                        webView.setVisibility(View.VISIBLE);
                                        webView.loadUrl(url);
                                    } else //Else, need to show the dialog again.
                                        showConnectionError(context.getString(R.string.no_internet)).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    ((Activity) context).onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            // INVISIBLE rather than GONE, so the wheel keeps its layout space.
            progressWheel.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.url = url;
        try {
            // A URL with either marker, but with neither excluded substring, goes to
            // MainActivity.handleDeepLink and is not loaded. The cast requires context to be a
            // MainActivity; if it is not, the exception is logged and the online check below
            // decides.
            if (url != null && ((url.contains("instacam.photos") || url.contains("instarepost://app")) && !url.contains("food.thecookbk.com") && !url.contains("/openurl/") && context != null)) {
                MainActivity.handleDeepLink(url,"",((MainActivity)context).e(),context);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning super's result lets the WebView load the URL itself. Returning true in the
        // else branch cancels the load.
        if (AppSettings.isOnline(context, true) || allowOffline) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            progressWheel.setVisibility(View.INVISIBLE);
            showConnectionError(context.getString(R.string.no_internet)).show();
            webView.setVisibility(View.INVISIBLE);
            return true;
        }
    }
}
