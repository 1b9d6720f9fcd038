package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 * Creates views for the ImageSwitcher
 *
 */
final class ImageSwitcherFactory implements ViewSwitcher.ViewFactory {
			/**
			 * Used only as the Context for the ImageViews this factory creates.
			 */
			final FriendMyPhotoActivity activity;

			ImageSwitcherFactory(FriendMyPhotoActivity activity) {
				this.activity = activity;
			}

			/**
			 * Creates a view to display in the ImageSwitcher
			 *
			 * @return a new view to display
			 */
			@Override
			public View makeView() {
				// Instantiates a new ImageView
				ImageView imageView = new ImageView(activity);
				// Sets the scale type of the view
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				// Lets the image fill its parent
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

				return imageView;
			}

}
