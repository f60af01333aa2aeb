package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's list layout: one column.
 */
public class LinearLayoutManager {
    final int columns;

    public LinearLayoutManager(Context context) {
        this(context, 1);
    }

    LinearLayoutManager(Context context, int columns) {
        this.columns = columns;
    }
}
