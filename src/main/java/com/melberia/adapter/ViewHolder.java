/*
 * Caches one nearby-friend row's five child views so recycled rows skip repeated lookups.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public ImageView head;
    public TextView name;
    public TextView distance;
    public TextView time;
    public TextView signature;

    ViewHolder() {
    }
}
