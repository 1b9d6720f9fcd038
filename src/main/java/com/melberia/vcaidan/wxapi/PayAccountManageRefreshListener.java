package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class PayAccountManageRefreshListener implements View.OnClickListener {

		final PayAccountManageActivity activity;

		PayAccountManageRefreshListener(PayAccountManageActivity payAccountManageActivity) {
			activity = payAccountManageActivity;
		}

		/**
		 * One tap both re-queries the wallet and toggles the popup, in that order; a later tap on
		 * the popup's backdrop may close it again.
		 */
		@Override
		public final void onClick(View v) {
			// 重新进行查询。
			activity.queryWallet();
			activity.popupBusy = false;
			activity.togglePopup();
		}
	}
