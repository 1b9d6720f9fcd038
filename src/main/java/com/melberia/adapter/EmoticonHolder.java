/*
 * Holds the single ImageView of an emoticon cell for reuse.
 */
package com.melberia.adapter;

import android.widget.ImageView;

final class EmoticonHolder
{

	public ImageView icon;
}
