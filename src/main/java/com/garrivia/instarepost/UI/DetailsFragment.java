/*
 * Shows one post: its username, caption and thumbnail, or a player for video posts, plus two
 * buttons that download the post's media into a folder named after the app under the public
 * Pictures directory. The view-building method fixes file, mimeType and downloaded. After that,
 * the download button either opens the existing file or calls downloadMedia, and the repost button
 * either shares it to the com.instagram.android package or calls downloadAndShare. Both download
 * methods write through Ion asynchronously, then in their callback record the path with PostStore
 * and set downloaded, which moves later clicks to the open or share branch. post must be read from
 * the argument bundle by a(Bundle) before the view is built, because the view-building method
 * dereferences it outside any try.
 */
package com.garrivia.instarepost.UI;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.b.m;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.k.r;
import com.google.android.exoplayer2.p;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.R;
import com.garrivia.instarepost.db.PostStore;
import com.garrivia.instarepost.model.Post;

import java.io.File;

/**
 * Holds one Post for its whole lifetime. Almost every step sits in its own broad catch that prints
 * the stack trace and carries on, so a failing step leaves the later steps running with whatever
 * state the earlier ones managed to set.
 */
public class DetailsFragment extends m {

    /**
     * Created only for video posts in the view-building method and null otherwise, which is why
     * the release, resume and pause handlers check it before use.
     */
    p player;
    String mimeType = "image/jpeg";
    Button downloadButton;
    Button repostButton;
    private Post post;
    private AdView adView;
    /**
     * Non-null only from the start of a video download until its callback runs, so a non-null
     * value marks a download still in progress.
     */
    Snackbar snackbar = null;
    /**
     * Target path for the media: either the path recorded for an earlier save, or a fresh
     * timestamped path. Both download methods write into it and share or open it afterwards.
     */
    private File file;
    /**
     * Chooses the branch in both click handlers. It is true only when the saved file was found on
     * disk, or after a download whose PostStore update returned without throwing.
     */
    boolean downloaded = false;

    /**
     * Starts an asynchronous Ion download of the post's media URL into file and returns at once;
     * all later work happens in the callback. file must already be set, and every space is removed
     * from the URL first, so "a b.jpg" is loaded as "ab.jpg".
     */
    void downloadMedia()
    {
        // The progress snackbar is shown only for videos. It is kept in the field so the resume
        // and pause handlers can act on it, and it is dismissed and cleared when the callback runs.
        try {
            if (post.getType().equals("video")) {
                snackbar =  Snackbar.a(p(), R.string.DownloadingVideo, Snackbar.LENGTH_INDEFINITE);
                snackbar.a();
            }
        } catch (Exception e) {
            // A null post type ends up here; the download below still starts, only without the
            // progress snackbar.
            try {
                e.printStackTrace();
            }
            catch (Exception e1)
            {e1.printStackTrace();
                return;}
        }
        try {
            Ion.with(h()).load(post.getMediaUrl().replace(" ", "")).write(file).setCallback(new FutureCallback<File>() {
                @Override
                public void onCompleted(Exception e, File result) {
                    try {
                        // The snackbar is cleared before e is checked, so a failed download also
                        // removes it and the resume handler will not bring it back.
                        if (snackbar != null)
                            snackbar.b();
                        snackbar = null;
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    // A failed download is told and leaves the post as it was.
                    if (downloadFailed(e))
                        return;
                    try {
                        // The label switches to the open text before the record is saved, so it
                        // reads as open even if the PostStore update later throws and downloaded
                        // stays false.
                        downloadButton.setText(DetailsFragment.this.a(R.string.openText));
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                 try {
                     // The scan adds the new file to the media store so gallery apps can list it;
                     // the empty listener means nothing here waits for the scan to finish.
                     MediaScannerConnection.scanFile(h(), new String[]{file.getPath()}, null,
                             new MediaScannerConnection.OnScanCompletedListener() {
                                 public void onScanCompleted(String path, Uri uri) {

                                 }
                             });

                        try {
                            // Plays the default notification sound as a completion cue; if it
                            // fails, only the stack trace is printed.
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(h(), notification);
                            r.play();
                        }
                        catch (Exception e1)
                        {e1.printStackTrace();}
                     // The action on this message opens the saved file with the same ACTION_VIEW
                     // intent that the download button sends once downloaded is true.
                     Snackbar.a(p(), R.string.download_complete, Snackbar.LENGTH_LONG)
                             .a(R.string.view, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     try {
                                         Uri photoURI = FileProvider.a(h(),
                                                 i().getApplicationContext().getPackageName() + ".provider",
                                                 file);
                                         Intent intent = new Intent();
                                         intent.setAction(android.content.Intent.ACTION_VIEW);
                                         intent.setDataAndType(photoURI, mimeType);
                                         intent.putExtra("mimeType", MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath())));
                                         // Lets the receiving app read the content URI without
                                         // holding storage permission itself.
                                         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                         h().startActivity(intent);
                                     }
                                     catch (Exception e)
                                     {e.printStackTrace();}
                                 }
                             }).a();
                 }
                 catch (Exception e1)
                     {
                         e1.printStackTrace();
                         // Reached when the scan or the completion message throws; a plain toast
                         // still reports that the download finished.
                         try {
                             Toast.makeText(h(),R.string.download_complete, Toast.LENGTH_LONG).show();
                         } catch (Exception e2) {
                             e2.printStackTrace();
                         }
                     }

                    try {
                        // Saving runs in its own try, so it happens even when the scan or message
                        // step failed. downloaded becomes true only after update returns normally;
                        // otherwise the next click downloads again into the same path.
                        PostStore postStore = new PostStore(h());
                        postStore.open();
                        post.setSaved("true");
                        post.setSavedUrl(file.getPath());
                        postStore.update(post);
                        postStore.close();
                        downloaded = true;
                    }
                    catch (Exception e1)
                    {e1.printStackTrace();}
                }


            });
        }
        catch (Exception e)
        {e.printStackTrace();}

    }
    /**
     * Called from the menu handler for the action_instagram item.
     */
    public void openInstagram()
    {
        // The store page opens when the launch intent is missing, or getting or starting it throws.
        try {
            PackageManager manager = i().getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage("com.instagram.android");
            if (intent != null) {
                a(intent);

            } else {
                // Throwing here sends the missing-package case into the same catch as a failed
                // launch, so a single store-page fallback serves both.
                throw new ActivityNotFoundException();
            }
        }
        catch (Exception e)
        {e.printStackTrace();

            // If the store intent also fails, the error is only printed and the user sees nothing.
            try {
                Intent appstoreIntent  = new Intent(Intent.ACTION_VIEW);
                appstoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appstoreIntent.setData(Uri.parse(
                        "market://details?id=com.instagram.android"));
                a(appstoreIntent);
            }
            catch (Exception e2)
            {e2.printStackTrace();}
        }
    }
    /**
     * Inflates fragment_details, fills it from post, settles file, mimeType and downloaded, wires
     * both buttons and, for video posts, sets up the player, then returns the root view. A null
     * post throws out of this method, because the username and caption are set outside any try.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_details,container,false);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView description = (TextView) v.findViewById(R.id.author);
        ImageView thumb = (ImageView) v.findViewById(R.id.categoryThumb);
        SimpleExoPlayerView simpleExoPlayerView = (SimpleExoPlayerView) v.findViewById(R.id.player_view);
        downloadButton = (Button) v.findViewById(R.id.downloadButton);
        repostButton = (Button) v.findViewById(R.id.repostButton);
        title.setText(post.getUsername());
        description.setText(post.getCaption());
        try {
            AppSettings.trackContent("Details page","Shown",AppSettings.simCountry,false);
        }
        catch (Exception e)
        {e.printStackTrace();}
        try {
            // The same splash drawable serves as placeholder and as error image, and spaces are
            // stripped from the image URL just as they are for downloads.
            Ion.with(thumb).placeholder(R.drawable.respost_splash_def).error(R.drawable.respost_splash_def).load(post.getImgUrl().replace(" ", ""));
        }
        catch (Exception e)
        {e.printStackTrace();}
        try {
            // The ad setup reads the bannerId string resource; any failure is printed and the rest
            // of the page is still built.
            h.a(h(), a(R.string.bannerId));
            adView = (AdView) v.findViewById(R.id.ad_view);
            c_2 adRequest = new c_2.a().a();
            adView.a(adRequest);
        }
        catch (Exception e)
        {e.printStackTrace();}
        try {
            String extension = ".jpg";
            try {
                // Unlike the player check further down, this test tolerates a null type and treats
                // such a post as a photo.
                if (post.getType() != null && post.getType().equals("video")) {
                    extension = post.getVideoUrl().substring(post.getVideoUrl().lastIndexOf("."));
                    mimeType = "video/*";
                    try {
                        AppSettings.trackContent("Details page", "Data Type", "Video", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The photo extension is taken from imgUrl, while both download methods fetch
                    // getMediaUrl.
                    extension = post.getImgUrl().substring(post.getImgUrl().lastIndexOf("."));
                    try {
                        AppSettings.trackContent("Details page", "Data Type", "Photo", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Folder named after app_name under the public Pictures directory. mkdirs also
                // creates missing parents, and its false result is not checked.
                File instaRepostDirectory = new File
                        (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                a(R.string.app_name));
                if (!instaRepostDirectory.exists() && !instaRepostDirectory.isDirectory()) {
                    // create empty directory
                    instaRepostDirectory.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reuse needs the saved flag "true" and a non-empty saved path. When the record
                // names a path but the file is gone, the label still says open but downloaded
                // stays false, so the next block swaps in a fresh path and a click downloads
                // again.
                if (post.getSaved() != null && post.getSaved().equals("true")
                        && post.getSavedUrl() != null
                        && !post.getSavedUrl().isEmpty()) {
                    file = new File(post.getSavedUrl());
                    downloadButton.setText(a(R.string.openText));
                    if (file.exists()) {
                        downloaded = true;
                        downloadButton.setText(a(R.string.openText));
                        try {
                            AppSettings.trackContent("Details page", "Already Saved", "", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!downloaded) {
                    // With username "sam/x", time 1000 and ".jpg", the name becomes
                    // "sam_x_1000.jpg" inside Pictures/<app_name>. The timestamp gives each page
                    // build a distinct name.
                    file = new File(Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_PICTURES) + "/" + a(R.string.app_name) + File.separator + fileNamePart(post.getUsername() + "_" + System.currentTimeMillis() + extension));
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // Retries with a new timestamp; if this throws too, file keeps whatever value
                    // it had before.
                    downloaded = false;
                    file = new File(Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_PICTURES) + "/" + a(R.string.app_name) + File.separator + fileNamePart(post.getUsername() + "_" + System.currentTimeMillis() + extension));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {e.printStackTrace();}

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppSettings.trackContent("Details page","Download Button","Clicked",false);
                }
                catch (Exception e)
                {e.printStackTrace();}
                // An existing file is opened through its content URI; otherwise the click starts a
                // download and counts toward an interstitial ad.
                if (downloaded) {
                    try {
                        Uri photoURI = FileProvider.a(h(),
                                i().getApplicationContext().getPackageName() + ".provider",
                                file);
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(photoURI, mimeType);
                        intent.putExtra("mimeType", MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath())));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        h().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        // downloadMedia returns before the download ends, so the downloaded checks
                        // below normally still see the value from before this click.
                        downloadMedia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Photo clicks raise the static MainActivity.clickCount against
                        // AppSettings.videoAdFrequency, and other clicks raise pageCount against
                        // photoAdFrequency. With frequency 3, the third and sixth counted clicks
                        // call showInterstitial; a true downloaded doubles it to 6. A frequency of
                        // 0 makes % throw ArithmeticException, which the catch swallows, so no ad
                        // shows.
                        if (mimeType.contains("image")) {
                            MainActivity.clickCount++;
                            int frequency = AppSettings.videoAdFrequency;
                            if (downloaded)
                            {
                                frequency = frequency * 2;
                            }
                            if (MainActivity.clickCount%frequency==0) {
                                ((MainActivity)i()).showInterstitial();
                            }
                        }
                        else
                        {
                            MainActivity.pageCount++;
                            int frequency = AppSettings.photoAdFrequency;
                            if (downloaded)
                            {
                                frequency = frequency * 2;
                            }
                            if (MainActivity.pageCount%frequency==0) {
                                ((MainActivity)i()).showInterstitial();
                            }
                        }
                    }
                    catch (Exception e)
                    {e.printStackTrace();}
                }
            }
        });

        repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppSettings.trackContent("Details page","Repost Button","Clicked",false);
                }
                catch (Exception e)
                {e.printStackTrace();}
                // An existing file is shared at once; otherwise downloadAndShare fetches it first
                // and shares from its callback.
                if (downloaded) {
                    try {
                        Uri photoURI = FileProvider.a(h(),
                                i().getApplicationContext().getPackageName() + ".provider",
                                file);
                        PackageManager manager = i().getPackageManager();
                        Intent launchIntent = manager.getLaunchIntentForPackage("com.instagram.android");
                        // The share goes only to the com.instagram.android package, typed with
                        // mimeType; without a launch intent for that package the store page opens
                        // instead.
                        if (launchIntent != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setPackage("com.instagram.android");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            shareIntent.setType(mimeType);
                            a(shareIntent);
                        } else {
                            try {
                                Intent appstoreIntent = new Intent(Intent.ACTION_VIEW);
                                appstoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appstoreIntent.setData(Uri.parse(
                                        "market://details?id=com.instagram.android"));
                                a(appstoreIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The caption is copied whether the share or the store page was started.
                        // Username "sam" and caption "hi" give "@sam hi"; a null caption is copied
                        // as "@sam null".
                        ClipboardManager clipboard = (ClipboardManager) i().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("instaRepost", "@" + post.getUsername() + " " + post.getCaption());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(h(), R.string.hashtags_copied, Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    try {
                        downloadAndShare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // Here a null type throws and the catch leaves the thumbnail shown with no player, so
            // player stays null.
            if (post.getType().equals("video")) {
                Handler mainHandler = new Handler();
                com.google.android.exoplayer2.j.j bandwidthMeter = new com.google.android.exoplayer2.j.j();
                com.google.android.exoplayer2.i.a.a_2 videoTrackSelectionFactory =
                        new com.google.android.exoplayer2.i.a.a_2(bandwidthMeter);
                com.google.android.exoplayer2.i.c trackSelector =
                        new com.google.android.exoplayer2.i.c(mainHandler, videoTrackSelectionFactory);
                com.google.android.exoplayer2.c_2 loadControl = new com.google.android.exoplayer2.c_2();
                player = f_2.a(h(), trackSelector, loadControl);
                simpleExoPlayerView.setPlayer(player);

                // Produces DataSource instances through which media data is loaded.
                com.google.android.exoplayer2.j.j bandwidthMeter1 = new com.google.android.exoplayer2.j.j();
                l dataSourceFactory = new l(h(),
                        r.a(h(),"yourApplicationName"), bandwidthMeter1);
                // This is the MediaSource representing the media to be played.
                com.google.android.exoplayer2.d.c_2 extractorsFactory = new com.google.android.exoplayer2.d.c_2();
                // The player streams getVideoUrl with spaces stripped, a different getter from the
                // getMediaUrl that the downloads use.
                com.google.android.exoplayer2.g.b videoSource = new com.google.android.exoplayer2.g.b(Uri.parse(post.getVideoUrl().replace(" ","")),
                        dataSourceFactory, extractorsFactory, null, null);
                com.google.android.exoplayer2.g.c loopingSource = new com.google.android.exoplayer2.g.c(videoSource);
                // Prepare the player with the source.
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                thumb.setVisibility(View.GONE);
                player.a(loopingSource);
                try {
                    AppSettings.trackContent("Details page","Video PLaying","",false);
                }
                catch (Exception e)
                {e.printStackTrace();}
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
        return v;
    }


    /**
     * Same download as downloadMedia, but on success it copies the caption and shares the file
     * instead of offering to open it; it plays no sound and shows no completion message.
     */
    void downloadAndShare()
    {
        try {
            if (post.getType().equals("video")) {
                snackbar =  Snackbar.a(p(), R.string.DownloadingVideo, Snackbar.LENGTH_INDEFINITE);
                snackbar.a();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }
            catch (Exception e1)
            {e1.printStackTrace();
                return;}
        }
        try {
            Ion.with(h()).load(post.getMediaUrl().replace(" ", "")).write(file).setCallback(new FutureCallback<File>() {
                @Override
                public void onCompleted(Exception e, File result) {
                    try {
                        if (snackbar != null)
                            snackbar.b();
                        snackbar = null;
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                    // A failed download is told and leaves the post as it was.
                    if (downloadFailed(e))
                        return;
                try {
                    // The caption is placed on the clipboard before the scan starts, so it is
                    // ready to paste by the time the share target opens.
                    ClipboardManager clipboard = (ClipboardManager) i().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("instaRepost", "@" + post.getUsername() + " " + post.getCaption());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(h(),R.string.hashtags_copied, Toast.LENGTH_LONG).show();
                    // Sharing waits for the media scan to finish and sends the URI the scanner
                    // returns. The scanner passes a null uri when the scan fails; the FileProvider
                    // URI is sent then.
                    MediaScannerConnection.scanFile(h(), new String[]{file.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    try {
                                        // The label changes inside the scan callback, so if the
                                        // scan never reports back the button keeps its download
                                        // text.
                                        downloadButton.setText(DetailsFragment.this.a(R.string.openText));
                                    }
                                    catch (Exception e)
                                    {e.printStackTrace();}
                                    try {
                                        PackageManager manager = i().getPackageManager();
                                        Intent launchIntent = manager.getLaunchIntentForPackage("com.instagram.android");
                                        if (launchIntent != null) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.setPackage("com.instagram.android");
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri != null ? uri : FileProvider.a(h(),
                                                    i().getApplicationContext().getPackageName() + ".provider", file));
                                            shareIntent.setType(mimeType);
                                            DetailsFragment.this.a(shareIntent);
                                        } else {
                                            try {
                                                Intent appstoreIntent  = new Intent(Intent.ACTION_VIEW);
                                                appstoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                appstoreIntent.setData(Uri.parse(
                                                        "market://details?id=com.instagram.android"));
                                                DetailsFragment.this.a(appstoreIntent);
                                            }
                                            catch (Exception e2)
                                            {e2.printStackTrace();}
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // If building or starting the share throws, a completion
                                        // toast is shown in its place.
                                        try {
                                            Toast.makeText(h(),R.string.download_complete, Toast.LENGTH_LONG).show();
                                        }
                                        catch (Exception e1)
                                        {e1.printStackTrace();}
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                catch (Exception e1)
                {e1.printStackTrace();}

                    // This block runs right after scanFile is called, not after the scan
                    // completes, so the record and downloaded are normally updated before the
                    // share intent is sent.
                    try {
                        PostStore postStore = new PostStore(h());
                        postStore.open();
                        post.setSaved("true");
                        post.setSavedUrl(file.getPath());
                        postStore.update(post);
                        postStore.close();
                        downloaded = true;
                    }
                    catch (Exception e1)
                    {e1.printStackTrace();}
                }
            });
        }
        catch (Exception e)
        {e.printStackTrace();}

    }

    /**
     * Tells the user of a failed download. Returns true when e holds the failure.
     */
    private boolean downloadFailed(Exception e) {
        // A null exception means the download succeeded.
        if (e == null)
            return false;
        e.printStackTrace();
        try {
            // Every failure is reported with the same no_internet message, whatever its cause.
            Toast.makeText(h(), R.string.no_internet, Toast.LENGTH_LONG).show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return true;
    }

    /**
     * Turns each forward and back slash into an underscore so the name stays a single path
     * segment: "a/b\c_1.jpg" becomes "a_b_c_1.jpg". All other characters pass through unchanged.
     */
    private static String fileNamePart(String name) {
        return name.replace('/', '_').replace('\\', '_');
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        try {
            if (g() != null) {
                Bundle bundle = g();
                // A value of another type throws ClassCastException here, which the catch prints,
                // leaving post null.
                post = (Post) bundle.getSerializable("mInstapost");
                d(true);
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
    }

    /**
     * Inflates mainmenu and hides action_settings, leaving its other items visible.
     */
    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mainmenu, menu);
        try {
            menu.findItem(R.id.action_settings).setVisible(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for action_instagram after trying openInstagram; any other id gets the
     * superclass result.
     */
    @Override
    public boolean a(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_instagram:
                try {
                   openInstagram();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                result = super.a(item);
        }
        return result;
    }

    @Override
    public void b() {
        super.b();
    }

    // Releases the player.
    @Override
    public void s() {
        // player is null for photo posts, so only video pages reach player.c().
        try {
            if (player != null) {
                player.c();
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
        super.s();
    }

    // Re-shows a pending download snackbar and resumes playback.
    @Override
    public void q() {
        try {
            // The callbacks clear the field, so only a download still running is shown again; a
            // finished one is not.
            if (snackbar != null)
            {
                snackbar.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (player != null) {
                player.a(true);
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
        super.q();
    }

    // Dismisses a shown snackbar and pauses playback.
    @Override
    public void r() {
        try {
            // The field is kept, so q() can show the same snackbar again while the download goes
            // on.
            if (snackbar != null) {
                if (snackbar.c())
                    snackbar.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (player != null)
            {
                player.a(false);
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
        super.r();
    }
}
