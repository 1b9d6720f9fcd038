/*
 * Holds the eight views of one hotel row, found once in HotelAdapter.getView and kept in the row's
 * tag.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class HotelViewHolder {
	public ImageView image;
	public TextView name;
	public TextView takeaway;
	public TextView avgPrice;
	public TextView address;
	public TextView distance;
	public RatingBar ratingBar;
	//是否有优惠。
	public TextView hasGoods;
}
