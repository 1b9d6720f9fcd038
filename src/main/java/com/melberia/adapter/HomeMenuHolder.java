/*
 * Caches a menu row's views and its entry's hint key, kept on the row tag.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HomeMenuHolder {
	public TextView title;
    public ImageView icon;
    public TextView desc;
    public TextView numTip;
    public String key;
}
