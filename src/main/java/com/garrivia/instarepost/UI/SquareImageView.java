/*
 * A view that forces its height to equal whatever width its superclass measured, so it always lays
 * out as a square.
 */
package com.garrivia.instarepost.UI;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SquareImageView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }
    @TargetApi(21)
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override protected void onMeasure(int w, int h) {
        // Let the superclass measure first, then copy the width into the height. For example,
        // 300×200 becomes 300×300.
        super.onMeasure(w, h);
        int specwidth = getMeasuredWidth();
        setMeasuredDimension(specwidth,specwidth);
    }
}
