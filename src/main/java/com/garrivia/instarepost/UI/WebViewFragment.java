/*
 * Shows a web page in a WebView, taking the address from the "url" entry of g() and optionally
 * adding parameters from an AppSettings helper. The a method inflates the layout once, reads title
 * and flags, sets up the WebView, and then either loads the page or shows a retry dialog when
 * there is no connection. buildErrorDialog shares the url, webView, progressWheel and allowOffline
 * fields with a, so a must run before the retry button is pressed. The q, r and s methods forward
 * resume, pause and destroy to the same WebView.
 */
package com.garrivia.instarepost.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.b.m;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.R;

public class WebViewFragment extends m {
    /**
     * Kept between calls of a; it is reused instead of re-inflated only when retainInstance was
     * set by an earlier call.
     */
    View view;
    WebView webView;
    String url;
    boolean retainInstance = false;
    String title;
    AppSettings helper;
    boolean hideToolbar = false;
    boolean allowOffline = false;
    ProgressWheel progressWheel;

    private void configureWebView(WebView webView){
        try{
            webView.getSettings().setDomStorageEnabled(true);
            // 1024 * 1024 * 16 = 16,777,216 bytes of app cache.
            webView.getSettings().setAppCacheMaxSize( 1024 * 1024 * 16 );
            // The cache directory is built from the package name, e.g. a package p.q gives
            // "/data/data/p.q/cache".
            webView.getSettings().setAppCachePath( "/data/data/" +  h().getPackageName() + "/cache" );
            webView.getSettings().setAllowFileAccess( true );
            webView.getSettings().setAppCacheEnabled( true );
            webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT ); // load online by default
            webView.getSettings().setAllowContentAccess(true);
        }
        catch (Exception e){
            e.printStackTrace();
        }
     }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must pick retry or cancel.
     */
    private AlertDialog buildErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(i());
        builder.setCancelable(false)
                .setTitle(a(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(a(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try{
                            // Uses the same check as the first load in a, so retry behaves like a
                            // fresh load.
                            if(AppSettings.isOnline(i(), true) || allowOffline ){
                                progressWheel.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(url);
                            }else{
                                // Each failed retry creates and shows a new dialog, so the user
                                // can keep retrying indefinitely.
                                buildErrorDialog(a(R.string.no_internet)).show();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton(a(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try{
                    i().onBackPressed();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return builder.create();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained view skips all setup below, so url, title and flags keep their earlier
        // values.
        if(view != null && retainInstance){
            Log.d("WebViewFragment", "State retained");
        }
        else{
            view = inflater.inflate(R.layout.webview_fragment,
                    container, false);

            try{
                // Reuses the helper from MainActivity when available; otherwise, or on any error,
                // a new AppSettings is built.
                if(i() instanceof MainActivity && ((MainActivity)i()).appHelper != null)
                    helper = ((MainActivity)i()).appHelper;
                else
                    helper = new AppSettings(i(), null, null);
            }
            catch (Exception e){
                helper = new AppSettings(i(), null, null);
            }

            try{
                // If "url" is missing, later url.contains calls throw; each throw is caught by its
                // own try, so setup continues.
                url = g().getString("url");
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try{
                AppSettings.trackContent("Webview", url, AppSettings.simCountry, true);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try{
                // A url that already has "?", such as "a/b?x=1", gets getAppendParams; "a/b" gets
                // getQueryParams.
                if(g().getBoolean("params")) // if append params then append
                    if(url.contains("?"))
                        url += helper.getAppendParams(h());
                    else
                        url += helper.getQueryParams(h());
            }
            catch (Exception e){
                e.printStackTrace();
            }

            webView = (WebView) view.findViewById(R.id.webView_main);
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            try{
                // A failure here skips configureWebView, because both are in one try.
                webView.getSettings().setJavaScriptEnabled(true);

                webView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int newProgress) {
                    }
                });
                configureWebView(webView);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Falls back to the app name when no "title" entry is given.
                if(g().containsKey("title"))
                    title = g().getString("title");
                else
                    title = a(R.string.app_name);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Checked after parameters are appended, so appended parameters can also turn this
                // on; it is a plain substring match.
                if(url.contains("saveinstance=true")) // if should save instance
                    retainInstance = true;
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Same substring match as above, on the final url.
                if(url.contains("hidetoolbar=true")) // if should hide toolbar
                    hideToolbar = true;
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try{
                // The client is set before loadUrl, so the first page load already goes through
                // it.
                webView.setWebViewClient(new OfflineWebViewClient(i(), url, webView, progressWheel, allowOffline));
                if(AppSettings.isOnline(i(), true) || allowOffline ){
                    progressWheel.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(url);
                }else{
                    // Hidden because no load starts until the dialog's retry succeeds.
                    progressWheel.setVisibility(View.INVISIBLE);
                    buildErrorDialog(a(R.string.no_internet)).show();
                }
            }
            catch (Exception e){
                // Any setup or load failure leaves the screen by calling onBackPressed on i().
                try{
                    i().onBackPressed();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }

        }

        return view;
    }

    @Override
    public void q() {
        // Each step has its own try so that a failure in one still lets the title update and
        // super.q() run.
        try{
            webView.onResume();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            i().setTitle(title);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        super.q();
    }

    @Override
    public void r() {
        try{
            // Pausing is guarded the same way so that super.r() always runs.
            webView.onPause();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.r();
    }

    @Override
    public void s() {
        try{
            // After destroy the WebView cannot load pages again, yet the view field still holds
            // it.
            webView.destroy();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        super.s();
    }
}
