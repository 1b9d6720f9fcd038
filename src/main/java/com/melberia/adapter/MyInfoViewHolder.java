/*
 * Row views for MyInfoAdapter: label, icon and the wallet marker.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MyInfoViewHolder {
	TextView title;
	ImageView icon;
	TextView key;
}
