/*
 * Broadcast receiver that adds the card sent in the intent's "bankModel" extra to the bank list
 * adapter and redraws the list.
 */
package com.melberia.vcaidan.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melberia.model.CardInfo;

	final class BankListBankAddReceiver extends BroadcastReceiver {

		final BankListActivity activity;

		BankListBankAddReceiver(BankListActivity bankListActivity) {
			activity = bankListActivity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			CardInfo newBank = (CardInfo) intent
					.getSerializableExtra("bankModel");
			// An intent without that extra, or with a null value, leaves the list unchanged and
			// skips the redraw.
			if (null != newBank) {
				activity.adapter.items.add(newBank);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
