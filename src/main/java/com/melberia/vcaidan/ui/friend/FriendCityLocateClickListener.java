/*
 * Handles the locate click in FriendCityActivity. With no usable city in LocationModel, it shows a
 * relocating message and progress and restarts location. With one, it saves the matching city code
 * as the cached setting's limit. It then stops the location client, stores the binding flags
 * through CommonUtils and finishes.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;

import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.UserSettingDao;
import com.melberia.model.DictNode;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

final class FriendCityLocateClickListener implements View.OnClickListener {
    FriendCityLocateClickListener(FriendCityActivity activity) {
        this.activity = activity;
    }

    final FriendCityActivity activity;

    @Override
    public final void onClick(View v) {
        // A cityCode of 0 or below, or an empty city name, is enough on its own to force
        // relocation.
        if (LocationModel.cityCode <= 0 || CommonUtils.isEmpty(LocationModel.city)) {
            activity.locationButton.setText("\u6B63\u5728\u91CD\u65B0\u5B9A\u4F4D...");
            activity.progressBar.setVisibility(View.VISIBLE);
            // BindLocationSuccessed is cleared before relocating and is set true only on the
            // branch that finishes the activity.
            CommonUtils.putBoolean(activity.context, "BindLocationSuccessed", false);
            activity.startLocation();
        } else {
            DictNode city = CityCodeDao.findCityByValue(activity.context, LocationModel.city);
            // The setting is written only for a found city with a positive code; otherwise the
            // limit is left as it was, but the flags are still set and the activity still closes.
            if (AppUtil.cachedSetting != null && city != null && city.code > 0) {
                AppUtil.cachedSetting.limit = city.code;
                UserSettingDao.updateUserSetting(activity.context, AppUtil.cachedSetting);
            }

            ((Location)activity.context.getApplicationContext()).mLocationClient.stop();
            CommonUtils.putBoolean(activity.context, "BindLocationSuccessed", true);
            // With UseSettingLocation false, FriendCityLocationReceiver shows the located city
            // instead of the setting's limit.
            CommonUtils.putBoolean(activity.context, "UseSettingLocation", false);
            activity.finish();
        }

    }
}
