/*
 * Caches a category row's name and count views for reuse.
 */
package com.melberia.adapter;

import android.widget.TextView;

final class GoodsTypeHolder {
	TextView nameView;
	TextView accountView;
}
