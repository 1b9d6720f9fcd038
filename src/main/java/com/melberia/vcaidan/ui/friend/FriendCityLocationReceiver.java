/*
 * Updates FriendCityActivity's location button when a location broadcast arrives. It first shows
 * LocationModel.city and hides the progress bar. The text is then replaced by one of three names:
 * the city for the cached setting's limit when UseSettingLocation is on, the name for
 * LocationModel.cityCode, or a failure message that also clears BindLocationSuccessed.
 */
package com.melberia.vcaidan.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.exts.LocationModel;
import com.melberia.dao.CityCodeDao;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;

final class FriendCityLocationReceiver extends BroadcastReceiver {
    FriendCityLocationReceiver(FriendCityActivity activity) {
        this.activity = activity;
    }

    final FriendCityActivity activity;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // This raw text is always overwritten by one of the branches below.
        activity.locationButton.setText(LocationModel.city);
        activity.progressBar.setVisibility(View.INVISIBLE);
        if (AppUtil.cachedSetting != null && CommonUtils.getBoolean(activity.context, "UseSettingLocation")) {
            String cityName = CityCodeDao.getCityValue(activity.context, AppUtil.cachedSetting.limit);
            activity.locationButton.setText(cityName);
        } else {
            String cityName = CityCodeDao.getCityValue(activity.context, LocationModel.cityCode);
            // A positive code and a non-empty looked-up name are both required; for example, code
            // 0 falls to the failure text even if a name came back.
            if (LocationModel.cityCode > 0 && !CommonUtils.isEmpty(cityName)) {
                activity.locationButton.setText(cityName);
            } else {
                activity.locationButton.setText("\u5B9A\u4F4D\u5931\u8D25");
                CommonUtils.putBoolean(activity.context, "BindLocationSuccessed", false);
            }
        }
    }
}
