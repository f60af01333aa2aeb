/*
 * A full-screen tutorial pager that shows five TutorialSlideFragment pages built by its inner
 * adapter, using drawables and string arrays loaded in onCreate. Back moves one page left, and
 * leaves only from the first page. When the listener receives position 4, the empty slide, the
 * screen finishes.
 */
package com.garrivia.instarepost.UI;

import android.os.Bundle;
import android.support.v4.b.m;
import android.support.v4.b.n;
import android.support.v4.b.r;
import android.support.v4.b.w;
import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;
import android.view.Window;
import android.view.WindowManager;

import com.garrivia.instarepost.R;
import com.garrivia.instarepost.AppSettings;

public class Tutorial_Slider extends n {
    /**
     * Created in onCreate. onBackPressed assumes pager is set by then.
     */
    private aa adapter;
    private ViewPager pager;
    int[] imageIds;
    String[] titles;
    String[] details;

    /**
     * Steps back one page at a time. Only on page 0 does it fall through to the superclass; for
     * example, from page 3, three presses reach page 0 and a fourth leaves.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            try {
                super.onBackPressed();
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before content is set, which is why this comes
            // before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_tutorial__slider);

        // Room for ten entries, of which indexes 0 to 3 get drawables, one per content slide.
        imageIds = new int[10];
        imageIds[0] = R.drawable.repost_0000_1;
        imageIds[1] = R.drawable.repost_0001_2;
        imageIds[2] = R.drawable.repost_0002_3;
        imageIds[3] = R.drawable.repost_0003_4;

        // The adapter reads these two arrays by page position, so each needs an entry for every
        // position passed to a.
        titles = getResources().getStringArray(R.array.tutorials_title);
        details = getResources().getStringArray(R.array.tutorials_details);

        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is built on the result of e().
        adapter = new TutorialPagerAdapter(e());
        pager.setAdapter(adapter);
        try {
            AppSettings.trackContent("Tutorial","Tutorial Shown",AppSettings.simCountry,false);
        }catch (Exception e) {
            e.printStackTrace();
        }

        pager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int state) {

            }

            @Override
            public void a(int position, float offset, int offsetPixels) {
                if (position == 4) {
                    finish();
                }
            }

            @Override
            public void b(int position) {

            }
        });
    }

    /**
     * Each call to a creates a new slide, configured with the shared imageIds and that position's
     * title and details.
     */
    private class TutorialPagerAdapter extends w {
        public TutorialPagerAdapter(r fm) {
            super(fm);
        }

        @Override
        public m a(int position) {
            TutorialSlideFragment fragment = new TutorialSlideFragment();
            fragment.configure(imageIds,titles[position],details[position],position);
            return fragment;
        }

        /**
         * Five pages, positions 0 to 4. The last one is the empty layout that triggers finish.
         */
        @Override
        public int b() {
            return 5;
        }
    }
}
