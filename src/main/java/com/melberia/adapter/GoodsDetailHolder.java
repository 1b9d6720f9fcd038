package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of a dish row of the merchant's goods list.
 */
final class GoodsDetailHolder {
	ImageView picView;
	TextView nameView;
	TextView priceView;
	TextView vipPriceView;
	TextView stockView;
	TextView recommendView;
	TextView promotionView;
	TextView descView;

	/**
	 * The byte argument is ignored.
	 */
	GoodsDetailHolder(byte ignored) {
	}
}
