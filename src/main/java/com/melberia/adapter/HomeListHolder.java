/*
 * Caches a home row's views plus the key of its entry.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HomeListHolder {
	public ImageView icon;
	public TextView titleView;
	public TextView descView;
	public String key;
}
