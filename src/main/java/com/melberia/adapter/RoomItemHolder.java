/*
 * Caches the picture, title and description views of one room row for reuse by RoomExpandAdapter.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class RoomItemHolder {
    public ImageView picView;
    public TextView titleView;
    public TextView descView;

    private RoomItemHolder() {
        // empty
    }

    RoomItemHolder(byte ignored) {
        this();
    }
}
