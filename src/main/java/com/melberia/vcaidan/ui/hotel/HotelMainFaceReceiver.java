/*
 * Reacts to a broadcast that carries a "face" string by reloading the shop image in the menu
 * header. This happens only when settings allow it and the value differs from the cached shop's
 * face.
 */
package com.melberia.vcaidan.ui.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.ImageLoadTask;
import com.melberia.vcaidan.R;

final class HotelMainFaceReceiver extends BroadcastReceiver {
    final HotelMainActivity mainActivity;

    HotelMainFaceReceiver(HotelMainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String face = intent.getStringExtra("face");
        ImageView faceView = (ImageView) mainActivity.menuHeaderView.findViewById(R.id.hotelface);
        // This needs a non-empty face, an enabled cachedSetting and a cachedShop. Otherwise the
        // header image is left unchanged.
        if (!CommonUtils.isEmpty(face) && AppUtil.cachedSetting != null && AppUtil.cachedSetting.enabled && AppUtil.cachedShop != null) {
            // The comparison ignores case, so a face that differs from cachedShop.face only in
            // letter case triggers no reload.
            if (!face.equalsIgnoreCase(AppUtil.cachedShop.face)) {
                // The new face is loaded into the header ImageView with the arguments "72" and 3,
                // not the "150" and 0 used on the login screen.
                new ImageLoadTask().loadByType(mainActivity.context, faceView, face,
                        "72", 3);
                ((ImageView) mainActivity.menuHeaderView.findViewById(R.id.hotelface)).setImageDrawable(null);
            }
        }
    }
}
