/*
 * Shows the posts stored in PostStore as a list or grid, or an empty-state hint with a tutorial
 * link when there are none, and loads an AdView in the same layout. a(Context) takes the
 * OnPostClickListener from the context it receives. The view-building a(LayoutInflater, ViewGroup,
 * Bundle) then hands that listener, the loaded posts and two gradient backgrounds to a
 * PostAdapter. reloadPosts, run from q(), reads the store again and pushes a list of a new size
 * into that adapter, with postCount holding the last size seen. The options menu opens
 * AboutFragment or the Instagram app.
 */
package com.garrivia.instarepost.UI;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.garrivia.instarepost.AppSettings;
import com.garrivia.instarepost.R;
import com.garrivia.instarepost.db.PostStore;
import com.garrivia.instarepost.model.Post;

import java.util.ArrayList;

public class HomeFragment extends m {
    private OnPostClickListener listener;
    private ArrayList<Post> posts;
    private AdView adView;
    /**
     * Size of the list last bound. Starting at -1 means no list has been bound yet, so any
     * non-empty reload counts as a change.
     */
    int postCount=-1;
    /**
     * Set to 2 by the constructor and replaced in a(Bundle) by the "column-count" argument when
     * g() is non-null. A value of 1 or less selects a single-column list.
     */
    private int columnCount;
    PostAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Hidden as soon as the view is inflated, and made visible only in the branch where no posts
     * were loaded.
     */
    RelativeLayout emptyHint = null;


    public HomeFragment() {
        super();
        columnCount=2;
    }


    /**
     * The store listing below is tried when the launch intent is missing, or the lookup or the
     * launch throws.
     */
    public void openInstagram() {
        try {
            Intent launchIntent = i().getPackageManager().getLaunchIntentForPackage(
                    "com.instagram.android");
            // A null launch intent is turned into an exception so that it shares the store-listing
            // fallback below.
            if (launchIntent != null)
                a(launchIntent);
            else
                throw new ActivityNotFoundException();
        } catch (Exception e) {
            // Fall back to the store listing
            e.printStackTrace();
            try {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeIntent.setData(Uri.parse("market://details?id=com.instagram.android"));
                a(storeIntent);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the screen in a fixed order: inflate, hide the hint, start ads, pick the layout
     * manager, load posts, then either bind an adapter or fill in the hint. Most steps have their
     * own try block, so a failure in one is logged and the later steps still run.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_item_list, container, false);
        try {
            emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
            emptyHint.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            MobileAds.a(h(), a(R.string.ads_app_id));

            adView = (AdView) view.findViewById(R.id.ad_view);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        // Example: the default columnCount of 2 gives a two-column GridLayoutManager, while 1 or 0
        // gives a LinearLayoutManager.
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }

        // Both stay null if building them fails, and null values are passed on to PostAdapter,
        // which checks highlightBackground before using it.
        ShapeDrawable highlightBackground = null, defaultBackground = null;

        try {
            // If the open or the read throws, posts keeps its previous value (null on a first
            // build), and the empty-hint branch is taken.
            PostStore postStore = new PostStore(h());
            postStore.open();
            posts = postStore.getAll();
            postStore.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppSettings.trackContent("Home page", "Home loaded", AppSettings.simCountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // postCount is recorded here so that reloadPosts can tell whether the stored list has
        // changed size since this build.
        if (posts != null && posts.size() > 0) {
            postCount = posts.size();
            // Fallback width in pixels, used when the display metrics cannot be read.
            int maxWidth = 300;
            try{
                DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics exists only from API 17 (JELLY_BEAN_MR1), so older releases use
                // getMetrics instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    i().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                else
                    i().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Half the screen width, e.g. 1080 px gives 540, which is one column's width when
                // two columns are used.
                maxWidth = metrics.widthPixels / 2;
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try {
                defaultBackground = new ShapeDrawable(new RectShape());
                // The gradient centre sits at x = maxWidth / 2 (270 for a 1080 px screen) and 180
                // px above the top edge, with radius 450. CLAMP keeps the end colour past the
                // radius.
                defaultBackground.getPaint().setShader(new RadialGradient(maxWidth / 2, -180, 450, Color.parseColor("#FFEDBC"),
                        Color.parseColor("#ED4264"), Shader.TileMode.CLAMP));

                // Same geometry as the default background but with a dark end colour. The adapter
                // uses it for posts marked as saved.
                highlightBackground = new ShapeDrawable(new RectShape());
                highlightBackground.getPaint().setShader(new RadialGradient(maxWidth / 2, -180, 450, Color.parseColor("#FFEDBC"),
                        Color.parseColor("#232526"), Shader.TileMode.CLAMP));
            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter = new PostAdapter(posts, listener, highlightBackground, defaultBackground, h());
            recyclerView.setAdapter(adapter);
        } else {

            // If emptyHint is null, the first findViewById throws and the whole hint setup is
            // skipped, with the exception only logged.
            try {
                ImageView noFavsImg = (ImageView) emptyHint.findViewById(R.id.favs_empty_img);
                noFavsImg.setImageResource(R.drawable.fav_default);
                TextView noFavsTxt = (TextView) emptyHint.findViewById(R.id.favs_empty_txt);
                // The title is the posts_empty string, a space, then app_name.
                noFavsTxt.setText(a(R.string.posts_empty) +" " + a(R.string.app_name));
                ((TextView) emptyHint.findViewById(R.id.favs_empty_txt_message)).setText(R.string.posts_empty_currently);


                emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial)).setText(R.string.view_tutorial);
                emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(i(), Tutorial_Slider.class);
                            a(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The hint is made visible only after its image, texts and chip are filled in.
                emptyHint.setVisibility(View.VISIBLE);
                try {
                    AppSettings.trackContent("Home page", "Empty Tutorial Shown", AppSettings.simCountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    /**
     * Re-reads every stored post and can run many times, unlike the view build. A failed read
     * keeps the previous list.
     */
    public void reloadPosts() {
        try {
            PostStore postStore = new PostStore(h());
            postStore.open();
            posts = postStore.getAll();
            postStore.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is updated only for a non-empty list whose size differs from the last count.
        // postCount starting at -1 makes the first non-empty result qualify. With no adapter yet
        // (the list was empty when the view was made), the home screen is shown afresh to build it.
        if (posts != null && postCount != posts.size() && posts.size() > 0) {
            // Example: with postCount 3, a reload returning 3 posts changes nothing even if their
            // contents differ, while a reload returning 4 sets postCount to 4 and updates the
            // screen.
            postCount = posts.size();
            if (adapter == null)
                i().e().a().b(R.id.flContent, new HomeFragment()).b();
            else
                adapter.setPosts(posts);
        }
    }

    /**
     * Throws a RuntimeException for any context that does not implement OnPostClickListener. The
     * listener kept here is the one later handed to PostAdapter.
     */
    @Override
    public void a(Context context) {
        super.a(context);
        if (context instanceof OnPostClickListener) {
            listener = (OnPostClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPostClickListener");
        }
    }

    /**
     * d(true) is called in the same try block as the argument read, and a failure there leaves
     * columnCount at 2.
     */
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        try {
            if (g() != null) {
                columnCount = g().getInt("column-count");
            }
            d(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates mainmenu. Its action_settings and action_instagram items are handled in
     * a(MenuItem).
     */
    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mainmenu, menu);
    }

    /**
     * Returns true for both known items even when their action fails, since those failures are
     * only logged. Any other id goes to the superclass.
     */
    @Override
    public boolean a(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_settings:
                try {
                    // Class.newInstance needs AboutFragment to have an accessible no-argument
                    // constructor, otherwise it throws and nothing is shown.
                    m aboutFragment = AboutFragment.class.newInstance();
                    i().e().a().b(R.id.flContent, aboutFragment)
                            .a("about").a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).b();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handled = true;
                break;
            case R.id.action_instagram:
                try {
                    openInstagram();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handled = true;
                break;
            default:
                handled = super.a(item);
                break;
        }

        return handled;
    }

    /**
     * Clears the listener taken in a(Context). An adapter that is already built keeps its own
     * reference to it.
     */
    @Override
    public void b() {
        super.b();
        listener = null;
    }

    /**
     * The reload and the title update sit in separate try blocks, so a failed reload still lets
     * the title be set before super.q() runs.
     */
    @Override
    public void q() {
        try {
            reloadPosts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            i().setTitle(a(R.string.app_name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.q();
    }

    /**
     * Implemented by the context given to a(Context). PostAdapter calls onPostClicked with the
     * post whose card was tapped.
     */
    public interface OnPostClickListener {
        void onPostClicked(Post post);
    }
}
