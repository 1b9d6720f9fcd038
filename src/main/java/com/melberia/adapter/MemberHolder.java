/*
 * Caches a member row's avatar and name views for recycling.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MemberHolder {
	ImageView avatar;
	TextView name;
}
