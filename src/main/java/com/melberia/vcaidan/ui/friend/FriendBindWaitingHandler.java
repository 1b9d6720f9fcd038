/*
 * Updates the bind-waiting screen on the UI thread from messages posted by the countdown task and
 * others. Message 1 ticks the mm:ss countdown and the progress bar, 2 fills in a code read
 * automatically, 3 warns that there is no network, and 4 sends the code. At 00:00 it stops the
 * timer and turns the countdown button into a resend control, whose listener restarts the
 * countdown.
 */
package com.melberia.vcaidan.ui.friend;

import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

final class FriendBindWaitingHandler implements Handler.Callback {

    FriendBindWaitingHandler(final FriendBindWaitingMsgActivity final1) {
        activity = final1;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
        case 1:
            // minutes and elapsed hold the minutes and seconds left. Values below 10 get a leading
            // "0", so the label reads "01:05".
            activity.progressBar.setProgress(activity.state);
            // Only 00:00 counts as expired; with minutes at 0 and seconds left, just the seconds
            // go down.
            if (activity.minutes == 0) {
				if (activity.elapsed == 0) {
					activity.countdownButton.setText("重发");
					DialogHelper.showToast(activity.context,"检测短信超时，请重新再试");
					// Cancelling and nulling both stops further ticks; the null checks let this
					// run even if neither was started.
					if (activity.countdownTask != null) {
						activity.countdownTask.cancel();
						activity.countdownTask = null;
					}
					if (activity.countdownTimer != null) {
						activity.countdownTimer.cancel();
						activity.countdownTimer = null;
					}
					activity.countdownButton.setEnabled(true);
		            activity.countdownButton.setTextColor(activity.context.getResources().getColorStateList(R.drawable.textcolor_whiteandblack_selector));
		            activity.countdownButton.setBackgroundDrawable(activity.context.getResources().getDrawable(R.drawable.msg_verificated_selector));
		            // The resend listener resets the clock to 02:00 and starts a new countdown and
		            // code.
		            activity.countdownButton.setOnClickListener(new ResendCodeClickListener(this));
				} else {
			      activity.elapsed = activity.elapsed - 1;
			      if (activity.elapsed >= 10) {
			        activity.countdownButton.setText("0" + activity.minutes + ":" + activity.elapsed);
			        break;
			      }
			      activity.countdownButton.setText("0" + activity.minutes + ":0" + activity.elapsed);
			      break;
				}
			} else {
				// A minute is borrowed when the seconds reach 0, for example 02:00 becomes minutes
				// 1 and seconds 59, shown as "01:59".
				if (activity.elapsed == 0) {
					activity.elapsed = 59;
					activity.minutes = activity.minutes - 1;
					if (activity.minutes >= 10) {
						activity.countdownButton.setText(activity.minutes
								+ ":" + activity.elapsed);
					} else {
						activity.countdownButton.setText("0"
								+ activity.minutes + ":" + activity.elapsed);
					}
				} else {
					// For example 01:10 becomes 01:09: seconds 9 and minutes 1 are both below 10,
					// so both get a leading "0".
					activity.elapsed = activity.elapsed - 1;
					if (activity.elapsed >= 10) {
						if (activity.minutes >= 10) {
							activity.countdownButton.setText(activity.minutes
									+ ":" + activity.elapsed);
						} else {
							activity.countdownButton.setText("0"
									+ activity.minutes + ":"
									+ activity.elapsed);
						}
					} else if (activity.minutes >= 10) {
						activity.countdownButton.setText(activity.minutes
								+ ":0" + activity.elapsed);
					} else {
						activity.countdownButton.setText("0"
								+ activity.minutes + ":0" + activity.elapsed);
					}
				}
			}
        break;
        // Unlike the timeout path, the task and timer are cancelled here but the fields keep their
        // references; the cursor is placed at the end of the filled code.
        case 2:
			((EditText) activity.findViewById(R.id.ET_valueCode)).setText(activity.verifyMessage);
			((EditText) activity.findViewById(R.id.ET_valueCode)).setSelection(activity.verifyMessage.length()); 
			DialogHelper.showToast(activity.context, "自动获取验证码成功！");
			if (activity.countdownTask != null) {
			  activity.countdownTask.cancel();
			}
			if (activity.countdownTimer != null) {
			  activity.countdownTimer.cancel();
			}
		break;
		case 3:
			DialogHelper.showToast(activity.context, "目前尚未联网，请打开网络连接再试~");
		break;
		case 4:
			activity.sendVerifyCode();
        break;
        default:
        break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    final FriendBindWaitingMsgActivity activity;
}
