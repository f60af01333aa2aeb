/*
 * Shows one tutorial slide and is filled only through configure. Positions 0 to 3 inflate a slide
 * with image, title, description and a highlighted dot, while position 4 inflates an empty page.
 * Tutorial_Slider treats reaching that empty page as the end of the tutorial. The close button
 * finishes the host through i(), except on the first slide.
 */
package com.garrivia.instarepost.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.b.m;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrivia.instarepost.R;

public class TutorialSlideFragment extends m {
    /**
     * position, title, description and imageIds are set only by configure. Until then, position is
     * 0 and the rest are null.
     */
    int position;
    String title;
    String description;
    /**
     * Holds the array it was given rather than a copy, so every slide from one adapter shares the
     * same array.
     */
    int[] imageIds;
    /**
     * Guards content filling in a(...). Without configure, a slide layout is inflated but left
     * with its layout defaults.
     */
    boolean configured = false;

    public TutorialSlideFragment() {

    }
    
    public static Typeface getMediumTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"Roboto-Medium.ttf");
    }

    public static Typeface getLightTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        ViewGroup rootView;
        // Position 4 gets the empty layout. Tutorial_Slider's listener finishes at that position.
        if (position != 4) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
            // On the first slide, and on any slide never configured (position 0), the close button
            // gets no listener.
            if (position != 0) {
                ((ImageButton) rootView.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        i().finish();
                    }
                });
            }
            if (configured) {
                ImageView tut_imageView = (ImageView) rootView.findViewById(R.id.tut_imageView);
                TextView tut_txt_title = (TextView) rootView.findViewById(R.id.tutorial_title);
                TextView tut_txt_desc = (TextView) rootView.findViewById(R.id.tutorial_desc);
                try {
                    // Tutorial_Slider fills only indexes 0 to 3 of its array. A null array or an
                    // index outside it is caught here, and the image is left as it was.
                    tut_imageView.setImageResource(imageIds[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each build loads the two typefaces fresh from assets.
                tut_txt_title.setTypeface(getMediumTypeface(i()));
                tut_txt_desc.setTypeface(getLightTypeface(i()));
                tut_txt_title.setText(title);
                tut_txt_desc.setText(description);
                ImageView dotView = null;
                // Marks the current page's dot black. For example, position 2 blackens dot3, and
                // the other dots keep their layout image.
                switch (position) {
                    case 0:
                        dotView = (ImageView) rootView.findViewById(R.id.dot1);
                        break;
                    case 1:
                        dotView = (ImageView) rootView.findViewById(R.id.dot2);
                        break;
                    case 2:
                        dotView = (ImageView) rootView.findViewById(R.id.dot3);
                        break;
                    case 3:
                        dotView = (ImageView) rootView.findViewById(R.id.dot4);
                        break;
                    case 4:
                        dotView = (ImageView) rootView.findViewById(R.id.dot5);
                        break;
                    default:
                        break;
                }
                // For positions outside the cases, dotView is still null here, and this catch
                // absorbs the resulting exception.
                try {
                    dotView.setImageResource(R.drawable.scrolldot_black);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
             rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page_empty, container, false);
        }
        return rootView;
    }

    /**
     * Must run before the view is built for the image, text and dot to appear. It stores the array
     * reference as given and sets configured.
     */
    public void configure(int[] imageIds,String title,String description,int position) {
        this.position = position;
        this.title = title;
        this.imageIds = imageIds;
        this.description = description;
        configured = true;
    }
}
