/*
 * Holds one profile row's title, icon and badge views.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MyInfoHolder {
	TextView title;
	ImageView icon;
	TextView badge;
}
