/*
 * Receives a drawn friend avatar and applies it as the ImageView background only if the view's tag
 * still equals the URL this load was started for.
 */
package com.melberia.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melberia.utils.ImageLoadCallback;

final class FriendAvatarCallback implements ImageLoadCallback{

	FriendAvatarCallback(FriendListAdapter friendlistadapter, String s) {
		super();
		owner = friendlistadapter;
		imageUrl = s;
	}

	@Override
	public void onImageLoaded(ImageView imageview)
	{
		
	}

	@Override
	public void onImageDrawn(ImageView imageview, Drawable drawable)
	{
		if(drawable != null)
		{
			String s = (String) imageview.getTag();
			// A view since rebound to another friend is left to that friend's own load.
			if(imageUrl.equals(s))
			{
				imageview.setBackgroundDrawable(drawable);
			}
			// The foreground bitmap is cleared whenever a drawable arrives, whether or not the tag
			// matched.
			imageview.setImageBitmap(null);
		}
	}

	final FriendListAdapter owner;
	private final String imageUrl;
}
