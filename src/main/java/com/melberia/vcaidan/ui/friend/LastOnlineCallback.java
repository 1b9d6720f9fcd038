/*
 * Shows when the chat partner was last online. A successful response with a non-empty hint,
 * arriving while the activity is not finishing, is parsed as a date and written into statusText.
 * The hint is also stored on userModel and the user saved. statusText is then animated. Start,
 * error and finish events do nothing.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.melberia.dao.UserDao;
import com.melberia.model.ApiResponse;
import com.melberia.utils.AnimationHelper;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.RequestListener;

import java.util.Date;

final class LastOnlineCallback implements RequestListener {
    final FriendChatsActivity activity;

    LastOnlineCallback(FriendChatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The isFinishing check stops a late response from updating a closing screen.
        if(response.success && !CommonUtils.isEmpty(response.hint) && !this.activity.isFinishing()) {
            Date lastOnline = CommonUtils.parseDate(response.hint, null);
            if(this.activity.statusText != null) {
                this.activity.statusText.setText("最后上线 于" + CommonUtils.formatDay(lastOnline));
            }

            if(this.activity.userModel != null) {
                this.activity.userModel.nickname = response.hint.toString();
                UserDao.updateUser(this.activity.context, this.activity.userModel);
            }

            // dates starting with 1900 mean the user was never online
            if(response.hint != null && !response.hint.startsWith("1900")) {
                // The AnimationHelper is created on first use and kept on the activity for later
                // responses.
                if(this.activity.animator == null) {
                    this.activity.animator = new AnimationHelper();
                }

                AnimationHelper animator = this.activity.animator;
                // 2 is Animation.RELATIVE_TO_PARENT and 1 is RELATIVE_TO_SELF: x stays fixed while
                // the view slides up from half its own height below into place.
                TranslateAnimation translate = new TranslateAnimation(2, 0.0F, 2, 0.0F, 1, 0.5F, 1, 0.0F);
                AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
                AnimationSet set;
                (set = new AnimationSet(false)).addAnimation(translate);
                set.addAnimation(fade);
                AnimationHelper.startAnimation(this.activity.statusText, set, 300L, 0L);
            }
        }

    }

    @Override
    public final void onError(String message) {
    }

    @Override
    public final void onFinish() {
    }
}
