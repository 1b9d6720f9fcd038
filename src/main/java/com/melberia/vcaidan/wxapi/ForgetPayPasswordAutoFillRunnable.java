/*
 * Runnable that sends message 2 to the forget-password activity's handler, which fills in the
 * verification code.
 */
package com.melberia.vcaidan.wxapi;

	final class ForgetPayPasswordAutoFillRunnable implements Runnable {

		final ForgetPayPasswordAutoReadRunnable reader;

		ForgetPayPasswordAutoFillRunnable(
				ForgetPayPasswordAutoReadRunnable forgetPayPasswordAutoReadRunnable) {
			reader = forgetPayPasswordAutoReadRunnable;
		}

		@Override
		public final void run() {
			// The reader is used only to reach its activity.
			reader.activity.handler
					.sendEmptyMessage(2);
		}
	}
