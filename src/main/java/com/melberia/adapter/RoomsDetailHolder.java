/*
 * Caches a room row's title, image and description views.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class RoomsDetailHolder {
	public TextView title;
    public ImageView image;
    public TextView desc;
}
