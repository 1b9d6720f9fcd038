/*
 * Click handler that closes the owning activity's agreement dialog when tapped.
 */
package com.melberia.vcaidan.wxapi;

import android.view.View;

	final class AddPayMethodDialogDismissListener implements View.OnClickListener {

		final AddPayMethodActivity activity;

		AddPayMethodDialogDismissListener(
				AddPayMethodActivity addPayMethodActivity) {
			activity = addPayMethodActivity;
		}

		@Override
		public final void onClick(View v) {
			// The agreement dialog must already exist when the click arrives.
			activity.agreementDialog.dismiss();
		}
	}
