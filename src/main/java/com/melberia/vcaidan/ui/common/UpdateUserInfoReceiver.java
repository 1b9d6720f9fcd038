/*
 * Applies a changed face or signature from the broadcast to the placeholder view and to the
 * selected friend, saving the friend through UserDao after each change. Nothing happens while
 * placeholderView is null.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.dao.UserDao;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

/**
 * 接收用户数据改变广播
 */
final class UpdateUserInfoReceiver extends BroadcastReceiver {
    final MainActivity activity;

    UpdateUserInfoReceiver(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String face = intent.getStringExtra("face");
        String signature = intent.getStringExtra("TagOrSign");
        if(activity.placeholderView!=null) {
            ImageView headImg = ((ImageView) activity.placeholderView.findViewById(R.id.ring_user_head));
            // A new face must be non-empty and differ from the stored one ignoring case, and
            // selectedFriend must be set whenever either extra is non-empty.
            if (!CommonUtils.isEmpty(face) && !face.equalsIgnoreCase(activity.selectedFriend.face)) {
                if(!CommonUtils.isEmpty(face)) {
                    // The image is loaded only when the cached setting exists and is enabled;
                    // otherwise the default face background is set.
                    if(AppUtil.cachedSetting!=null && AppUtil.cachedSetting.enabled) {
                        (new ImageLoadTask()).loadByType(activity.context, headImg, face, "72", 3);
                    }else{
                        headImg.setBackgroundResource(R.drawable.default_face_bg_corner);
                    }
                    // The bitmap is cleared after the load is started, and the stored face changes
                    // even when no image was loaded.
                    headImg.setImageBitmap(null);
                    activity.selectedFriend.face = face;
                    UserDao.updateUser(context, activity.selectedFriend);
                }
            }
            // The signature follows the same rule against tagOrSign, so a face and a signature
            // change in one broadcast save the friend twice.
            if (!CommonUtils.isEmpty(signature) && !signature.equalsIgnoreCase(activity.selectedFriend.tagOrSign)) {
                ((TextView) activity.placeholderView.findViewById(R.id.ring_user_signature)).setText(signature);
                activity.selectedFriend.tagOrSign = signature;
                UserDao.updateUser(context, activity.selectedFriend);
            }
        }
    }
}
