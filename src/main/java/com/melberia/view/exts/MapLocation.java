package com.melberia.view.exts;

import android.content.Context;

/**
 * The swipe row under the name the live list, ChatMessage and AppUtil use.
 */
public class MapLocation extends SwipeListItemView {
	public MapLocation(Context context) {
		super(context);
	}
}
