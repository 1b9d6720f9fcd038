/*
 * Holds the name TextView of a cuisine row so CuisineAdapter can rebind reused views without
 * lookups.
 */
package com.melberia.adapter;

import android.widget.TextView;

final class CuisineHolder
{
	private CuisineHolder(CuisineAdapter cuisineadapter)
	{
		super();
		this.owner = cuisineadapter;
	}

	CuisineHolder(CuisineAdapter cuisineadapter, byte byte0)
	{
		this(cuisineadapter);
	}

    TextView cuisineName;
    final CuisineAdapter owner;
}
