/*
 * Click handler that closes the nearby-friends activity by finishing it.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

final class NearCloseListener implements View.OnClickListener {
			final FriendNearActivity activity;

			NearCloseListener(FriendNearActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		}
