/*
 * Caches a room edit row's title and remark views.
 */
package com.melberia.adapter;

import android.widget.TextView;

final class RoomsEditHolder {
	public TextView title;
    public TextView desc;
}
