/*
 * Holds the avatar and three text views of a friend row for reuse.
 */
package com.melberia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendHolder{

	 public ImageView avatar;
	 public TextView secondaryName;
	 public TextView nameText;
	 public TextView signatureText;
}
