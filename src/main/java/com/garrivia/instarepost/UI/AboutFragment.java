/*
 * Builds an about-and-settings screen once, caches it in rootView, and returns that cached view on
 * later calls. During the build it reads a notifications flag from private preferences into
 * notificationsEnabled and shows it as ON or OFF. Tapping that card flips the field, saves it and
 * relabels it, so the field, the stored key and the label stay in step. The other cards hand off
 * to MainActivity.showShareChooser, MainActivity.handleDeepLink, an email chooser, openInstagram
 * or openFacebook. Every card except the one calling openFacebook reports its tap through
 * AppSettings.trackContent, and most steps have their own try block, so a failure is printed and
 * the rest of the work continues.
 */
package com.garrivia.instarepost.UI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.R;

public class AboutFragment extends m {
    /**
     * Cache for the inflated layout. a(...) inflates and wires it only while this is null, so
     * later calls return the same view with its listeners and current ON/OFF label intact.
     */
    View rootView = null;
    AppSettings appHelper;
    /**
     * Preferences file named after the package. It stays null if the lookup in a(...) throws, and
     * every later use is wrapped in a try.
     */
    private SharedPreferences prefs = null;
    /**
     * In-memory copy of the "notificationsEnable" key. The initial true is kept when the key was
     * never written or the read fails.
     */
    boolean notificationsEnabled = true;

    public AboutFragment() {
    }


    /**
     * Runs the whole build only on the first call, in this order: resolve appHelper, open prefs,
     * read the flag, find the cards, hide two of them, set the version text and fonts, add
     * ripples, send the "started" event, then attach listeners. Every call returns rootView.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.about_fragment, container, false);
            try {
                // Falls back to a fresh AppSettings when the cast fails or appHelper is null, so
                // appHelper is never left null below.
                appHelper = ((MainActivity) i()).appHelper;
                if (appHelper == null) {
                    appHelper = new AppSettings(i(),null,null);
                }
            } catch (Exception e) {
                appHelper = new AppSettings(i(),null,null);
            }
            try {
                // The file name is the app's package name, opened with MODE_PRIVATE. The toggle
                // listener below writes to this same file.
                prefs = i().getSharedPreferences(i().getPackageName(), Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The second argument, true, is returned when the key has never been saved. If
                // prefs is null, the exception is caught and the field keeps its initial true.
                notificationsEnabled = prefs.getBoolean("notificationsEnable",true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CardView notificationView,tellFriendView, privacyView, termsView, instagramView, rateView, needHelpView, appviewMore, appviewFb;
            tellFriendView = (CardView) rootView.findViewById(R.id.tellFriendRelative);
            privacyView = (CardView) rootView.findViewById(R.id.privacyPolicy);
            termsView = (CardView) rootView.findViewById(R.id.TermsOfUse);
            instagramView = (CardView) rootView.findViewById(R.id.InstagramRelative);
            rateView = (CardView) rootView.findViewById(R.id.RateApp);
            needHelpView = (CardView) rootView.findViewById(R.id.NeedHelpRelative);
            appviewMore = (CardView) rootView.findViewById(R.id.moreappsRelative);
            appviewFb = (CardView) rootView.findViewById(R.id.fbShare);
            notificationView = (CardView) rootView.findViewById(R.id.notification);
            final TextView notificationText;
            notificationText = (TextView) rootView.findViewById(R.id.notificationtextTag);

            // These two cards are hidden, but listeners are still attached to them further down
            // and would work if the cards were made visible.
            appviewFb.setVisibility(View.GONE);
            instagramView.setVisibility(View.GONE);
            String version = "";
            try {
                PackageInfo pInfo = h().getPackageManager().getPackageInfo(h().getPackageName(), 0);
                // For example, a versionName of "2.1" becomes "Version 2.1". On
                // NameNotFoundException the footer keeps whatever text the layout gives it.
                version = "Version " + pInfo.versionName;
                TextView foot = (TextView) rootView.findViewById(R.id.version);
                foot.setText(version);
                foot.setTypeface(getRegularTypeface(h()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // All the font assignments share one try. If any lookup or cast fails, every later
            // assignment in this block is skipped, and so is the ON/OFF text.
            try {
                ((TextView) rootView.findViewById(R.id.privacyPolicyText1)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.TermsOfUseText1)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.text1)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.fbSharetext1)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.text2)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.textTag)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.text5)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.text3)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.text4)).setTypeface(getRegularTypeface(h()));
                ((TextView) rootView.findViewById(R.id.notificationText1)).setTypeface(getRegularTypeface(h()));
                notificationText.setTypeface(getRegularTypeface(h()));
                try {
                    // The label shows the flag as read above, before any tap.
                    if (notificationsEnabled) {
                        notificationText.setText("ON");
                    } else {
                        notificationText.setText("OFF");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((ImageView)rootView.findViewById(R.id.imageView3)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AppSettings.trackContent("About fragment", "hero image", AppSettings.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
            // The ripples are applied only on API 21 (Lollipop) and above. All nine calls share
            // one try, so one failure skips the cards after it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    privacyView.setForeground(j().getDrawable(R.drawable.ripple));
                    termsView.setForeground(j().getDrawable(R.drawable.ripple));
                    tellFriendView.setForeground(j().getDrawable(R.drawable.ripple));
                    instagramView.setForeground(j().getDrawable(R.drawable.ripple));
                    needHelpView.setForeground(j().getDrawable(R.drawable.ripple));
                    appviewMore.setForeground(j().getDrawable(R.drawable.ripple));
                    rateView.setForeground(j().getDrawable(R.drawable.ripple,null));
                    appviewFb.setForeground(j().getDrawable(R.drawable.ripple,null));
                    notificationView.setForeground(j().getDrawable(R.drawable.ripple,null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Sent once per inflation, not on later calls that return the cached rootView.
                AppSettings.trackContent("About fragment", "started", AppSettings.simCountry, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is flipped before it is saved, so the stored value is the new
                        // state. apply() queues the write rather than blocking. If prefs is null,
                        // the field still flips, but nothing is stored.
                        if (notificationsEnabled) {
                            notificationsEnabled = false;
                        } else {
                            notificationsEnabled = true;
                        }

                        prefs.edit().putBoolean("notificationsEnable",notificationsEnabled).apply();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        // The label is set from the in-memory field, so it changes even when the
                        // save above threw.
                        if (notificationsEnabled) {
                            notificationText.setText("ON");
                        } else {
                            notificationText.setText("OFF");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppSettings.trackContent("About fragment", "notifications", AppSettings.simCountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // As in every listener here, the action and its tracking call are in separate try
            // blocks, so a failed action is still reported.
            tellFriendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The enjoy and shareUrl strings are joined directly, with no separator
                        // added between them.
                        String shareText = i().getString(R.string.enjoy) + a(R.string.shareUrl);
                        MainActivity.showShareChooser(i(), shareText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppSettings.trackContent("About fragment", "tell friends", AppSettings.simCountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the privacy page through MainActivity.handleDeepLink, with the localized
            // privacy string as the title.
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String title = a(R.string.privacy);
                        // The app's query parameters are appended to the page address before
                        // it is opened.
                        MainActivity.handleDeepLink("http://linkhost.example/openurl/http://linkhost.example/repost/privacy.php" + appHelper.getQueryParams(h()), title, i().e(), i());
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
            termsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String title = a(R.string.terms);
                        // Same pattern as privacy: page address plus the app's query parameters.
                        MainActivity.handleDeepLink("http://linkhost.example/openurl/http://linkhost.example/repost/terms.php" + appHelper.getQueryParams(h()), title, i().e(), i());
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
            // Delegates to openInstagram, which handles its own fallback when the app is missing.
            instagramView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openInstagram();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppSettings.trackContent("About fragment", "Instagram", AppSettings.simCountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            needHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a send intent with the feedback recipient, a subject made from
                        // app_name plus " Feedback", and a body of device details above an empty
                        // feedback area.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that declare they
                        // handle that mail type.
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                        try {
                            // If building the subject or body throws, the intent still carries the
                            // recipient and the chooser is still shown.
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, a(R.string.app_name) + " Feedback");
                            String versionName = "";
                            String versionCode = "";
                            String manuf = android.os.Build.MANUFACTURER;
                            String androidVersion = android.os.Build.VERSION.RELEASE;
                            int apiLevel = android.os.Build.VERSION.SDK_INT;
                            String device = Build.DEVICE;
                            String model = Build.MODEL;
                            try {
                                // If this lookup fails, versionName and versionCode stay empty
                                // strings, and the body is built with blank values.
                                PackageInfo pinfo = i().getPackageManager().getPackageInfo(i().getPackageName(), 0);
                                versionName = pinfo.versionName;
                                versionCode = String.valueOf(pinfo.versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // For example, versionName "2.1" and versionCode 21 give lines "App
                            // Version: 2.1" and "App VersionCode: 21", followed by the Android
                            // release, the API level and the three Build fields.
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nDo not delete the below information. " + "\n\nApp Version: " + versionName + "\nApp VersionCode: " + versionCode + "\nAndroid Version: " + androidVersion + "\nAPI Level : " + apiLevel + "\nManufacturer : " + manuf + "\nDevice : " + device + "\nDevice Model : " + model + "\n\n\n Feedback :- " + "\n\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // ActivityNotFoundException turns into a short toast. Any other
                            // exception goes to the outer catch, which also skips the tracking
                            // call below.
                            a(Intent.createChooser(emailIntent, "Email developer"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(i(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();

                        }
                        try {
                            AppSettings.trackContent("About fragment", "Email developer", AppSettings.simCountry, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unlike privacy and terms, this link has no scheme and no appended query
                        // parameters, and h() is passed as the last argument.
                        MainActivity.handleDeepLink("linkhost.example/review", "Review app", i().e(), h());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppSettings.trackContent("About fragment", "Rate app", AppSettings.simCountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            appviewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An external store link is sent through handleDeepLink behind an
                        // "openurlexternally" path.
                        MainActivity.handleDeepLink("linkhost.example/openurlexternally/https://play.google.com/store/apps/developer?id=Example+Developer", "Review app", i().e(), h());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppSettings.trackContent("About fragment", "More apps", AppSettings.simCountry, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // This is the only card listener with no tracking call.
            appviewFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openFacebook(h());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * First tries a profile URI limited to one app package, then falls back to a plain web address
     * that any handler may open.
     */
    public void openInstagram() {
        try {
            Uri uri = Uri.parse("http://instagram.com/_u/exampleaccount");
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

            // setPackage limits resolution to that single package. When it is not installed,
            // a(...) throwing ActivityNotFoundException sends control to the fallback below.
            instagramIntent.setPackage("com.instagram.android");

            try {
                a(instagramIntent);
            } catch (ActivityNotFoundException e) {
                try {
                    // The fallback intent carries no package, so any app that can view the web
                    // address may take it. A failure here is only printed.
                    a(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/exampleaccount")));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a URL according to whether the app package is installed and, if it is, how new it is,
     * then fires a single view intent with that URL.
     */
    public void openFacebook(Context context) {
        try {
            String facebookUrl = "https://www.facebook.com/exampleaccount";
            PackageManager packageManager = context.getPackageManager();
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // leaves facebookUrl as the https address.
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;

                // For example, versionCode 3002850 or higher gets the facewebmodal form that wraps
                // the web address, and 3002849 gets the page-id form.
                if (versionCode >= 3002850) { //newer versions of fb app
                    facebookUrl = "fb://facewebmodal/f?href=" + "https://www.facebook.com/exampleaccount";
                } else { //older versions of fb app
                    facebookUrl = "fb://page/" + "exampleaccount";
                }
            } catch (PackageManager.NameNotFoundException e) {
                //normal web url
            }
            // Whichever URL was chosen goes into one view intent. Any failure, including no
            // handler for the URI, is printed.
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            facebookIntent.setData(Uri.parse(facebookUrl));
            a(facebookIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Typeface from the asset on every call, and a(...) calls it once per label, so
     * nothing here is cached.
     */
    public Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
    }

    /**
     * Sets the title on the object from i() to app_name. A failure is printed, and super.q() still
     * runs.
     */
    @Override
    public void q() {
        try {
            i().setTitle(a(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.q();
    }
}
