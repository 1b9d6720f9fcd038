/*
 * Holds the distance row's TextView so DistanceAdapter can rebind reused views without looking
 * them up again.
 */
package com.melberia.adapter;

import android.widget.TextView;

final class DistanceHolder
{
	private DistanceHolder(DistanceAdapter distanceadapter)
	{
		super();
		this.owner = distanceadapter;
	}

	DistanceHolder(DistanceAdapter distanceadapter, byte byte0)
	{
		this(distanceadapter);
	}

    TextView distanceText;

	final DistanceAdapter owner;
}
