package com.melberia.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a category group header row.
 */
final class GoodsGroupHolder {
    public TextView nameView;
    public Button editButton;
    public ImageView arrowView;

    private GoodsGroupHolder() {
        // empty
    }

    /**
     * The byte argument is ignored.
     */
    GoodsGroupHolder(byte ignored) {
        this();
    }
}
