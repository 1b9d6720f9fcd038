/*
 * Restarts verification when the expired countdown button is tapped: it resets the clock to 02:00
 * and secondsLeft to 0, disables the button and removes its background, then starts a new
 * countdown and sends a new code.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.melberia.vcaidan.R;

final class ResendCodeClickListener implements View.OnClickListener {

    ResendCodeClickListener(final FriendBindWaitingHandler handler) {
        super();
        owner = handler;
    }

    @Override
    public final void onClick(View view) {
        owner.activity.minutes = 2;
        owner.activity.elapsed = 0;
        owner.activity.countdownButton.setEnabled(false);
        owner.activity.countdownButton.setTextColor(owner.activity.context
			.getResources().getColor(R.color.defaultSubmitText));
        owner.activity.countdownButton.setBackgroundDrawable(null);
        owner.activity.secondsLeft = 0;
        owner.activity.startCountdown();
        owner.activity.sendVerifyCode();
    }

    final FriendBindWaitingHandler owner;
}
