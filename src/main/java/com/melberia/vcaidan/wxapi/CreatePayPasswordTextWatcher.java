/*
 * Text watcher that, on each text change, reads the password field's current length and passes it
 * to the activity's dot display.
 */
package com.melberia.vcaidan.wxapi;

import android.text.Editable;
import android.text.TextWatcher;

	final class CreatePayPasswordTextWatcher implements TextWatcher {

		final CreatePayPasswordActivity activity;

		private CreatePayPasswordTextWatcher( final CreatePayPasswordActivity createPayPasswordActivity ) {
			activity = createPayPasswordActivity;
		}

		/**
		 * The byte argument is ignored; this constructor only forwards to the private one.
		 */
		CreatePayPasswordTextWatcher( final CreatePayPasswordActivity createPayPasswordActivity, final byte b ) {
			this( createPayPasswordActivity );
		}

		@Override
		public final void afterTextChanged( final Editable s ) {
		}

		@Override
		public final void beforeTextChanged( final CharSequence s, final int start, final int count, final int after ) {
		}

		@Override
		public final void onTextChanged( final CharSequence s, final int start, final int before, final int count ) {
			// The length is read from the field, not from count, so a paste or a deletion of
			// several characters still gives the full total, for example 3 after three digits.
			int tempCount = activity.passwordInput.getText().toString().length();
			CreatePayPasswordActivity.showPasswordDots( activity, tempCount );
		}
	}
