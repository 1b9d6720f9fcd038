/*
 * Click handler that closes the photo viewer activity by finishing it.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class PhotoCloseListener implements View.OnClickListener {
			final FriendMyPhotoActivity activity;

			PhotoCloseListener(FriendMyPhotoActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
					activity.finish();

			}
		}
