/*
 * Caches a coupon row's views for CouponAdapter.getView to reuse, keeping a link to the adapter
 * that built it.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CouponHolder
{
	private CouponHolder(CouponAdapter coupon2)
	{
		super();
		this.owner = coupon2;
	}

	CouponHolder(CouponAdapter coupon2, byte byte0)
	{
		this(coupon2);
	}

	final CouponAdapter owner;
	
    ImageView image;
    TextView info;
    TextView hotelInfo;
    TextView rightCorner;
}
