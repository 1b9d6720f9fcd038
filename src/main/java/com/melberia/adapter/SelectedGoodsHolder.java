/*
 * Caches the seven views of one selected-goods row for reuse.
 */
package com.melberia.adapter;

import android.widget.TextView;

final class SelectedGoodsHolder {
	TextView itemName;
	TextView priceView;
	TextView picView;
	TextView unitView;
	TextView discountView;
	TextView remarkView;
	TextView numView;
}
