/*
 * Caches the name text, edit button and arrow image of one room-type header row for
 * RoomExpandAdapter.
 */
package com.melberia.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class RoomGroupHolder {
    public TextView nameView;
    public Button editButton;
    public ImageView arrowView;

    private RoomGroupHolder() {
        // empty
    }

    RoomGroupHolder(byte ignored) {
        this();
    }
}
