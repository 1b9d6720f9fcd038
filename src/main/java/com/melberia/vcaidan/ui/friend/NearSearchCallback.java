/*
 * Handles the nearby-user search reply. On success it replaces or appends the adapter's users,
 * records the page size and sets the footer text by whether a full page of 20 arrived. Every
 * outcome sets hasMore back to true, which re-enables NearScrollListener's paging.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melberia.model.ApiResponse;
import com.melberia.model.UserInfo;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.util.List;

final class NearSearchCallback implements RequestListener {
	final FriendNearActivity activity;

	NearSearchCallback(FriendNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		// Only the first page shows the blocking loading dialog.
		if (activity.pageIndex == 1) {
			LoadingDialog.show(activity.context, "正在搜索中，请稍后...", true);
		}
	}

	@Override
	public void onSuccess(ApiResponse result) {
		activity.hasMore = true;
		// A failed response shows its message and leaves the list unchanged.
		if (!result.success) {
			result.showMessage(activity.context, Toast.LENGTH_SHORT);
			return;
		}

		// An empty hint carries no users, so the list and footer stay as they are.
		if (!CommonUtils.isEmpty(result.hint)) {
			List<UserInfo> buddyUsers;
			buddyUsers = UserInfo
					.listFromJson(result.hint);
			// Page 1 swaps in the new list, and later pages append to the existing one.
			if (activity.pageIndex == 1) {
				activity.adapter.items.clear();
				activity.adapter.items = buddyUsers;
			} else {
				activity.adapter.items.addAll(buddyUsers);
			}

			activity.adapter.notifyDataSetChanged();

			activity.pageCount = buddyUsers.size();
			TextView textView = (TextView) (activity.footerView
					.findViewById(R.id.TextView_tip));
			textView.setVisibility(View.VISIBLE);

			// Exactly 20 users means another page may exist, while fewer means everything has
			// loaded.
			if (activity.pageCount == 20) {
				textView.setText("上拉加载更多...");
				activity.dialogHelper.fadeIn(activity.footerView, 400, 0);
			} else {
				textView.setText("已加载全部");
				activity.dialogHelper.fadeOut(activity.footerView, 400, 500);
			}
			// Reaching 100 users overrides the load-more text and ends paging.
			if (activity.adapter.items.size() == 100) {
				textView.setText("已加载全部");
				activity.dialogHelper.fadeOut(activity.footerView, 400, 500);
			}

		}
	}

	@Override
	public void onError(String errMsg) {
		DialogHelper.showToast(activity.context, CommonUtils
				.isEmpty(errMsg) ? "操作失败，请稍后重试~"
				: errMsg);
		activity.hasMore = true;
	}

	@Override
	public void onFinish() {
		activity.hasMore = true;
	}
}
