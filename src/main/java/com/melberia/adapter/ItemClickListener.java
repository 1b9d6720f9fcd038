/*
 * Click callback taking the view alone, or with position and order.
 */
package com.melberia.adapter;

import android.view.View;

import com.melberia.model.OrderInfo;

public abstract interface ItemClickListener {
	public abstract void Click(View v);

	public abstract void Click(View v, int position, OrderInfo info);
}
