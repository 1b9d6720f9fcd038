package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of a dish row of the menu between recycles.
 */
final class GoodsItemHolder {
	TextView nameView;
	TextView picView;
	TextView discountView;
	TextView recommendView;
	TextView zanView;
	TextView priceView;
	TextView unitView;
	TextView accountView;
	TextView remarkView;
	TextView originalPriceView;
	TextView vipView;
	ImageView subButton;
	ImageView addButton;
}
