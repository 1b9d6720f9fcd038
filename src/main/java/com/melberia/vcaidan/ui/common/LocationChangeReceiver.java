/*
 * On a location broadcast, sets MainActivity's title button to a city name. It uses the cached
 * setting's city when the UseSettingLocation preference is on, and otherwise the located city
 * code. If the location failed, it shows a failure label and toggles the local tip button against
 * the network tip.
 */
package com.melberia.vcaidan.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.exts.LocationModel;

final class LocationChangeReceiver extends BroadcastReceiver {
	final MainActivity activity;
	
	LocationChangeReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The setting branch needs both a cached setting and the preference; if either is missing,
		// the located city code is used instead.
		if (com.melberia.utils.AppUtil.cachedSetting != null && com.melberia.utils.CommonUtils.getBoolean(activity.context, "UseSettingLocation")) {
			activity.titleButton.setText(com.melberia.dao.CityCodeDao.getCityValue(activity.context, com.melberia.utils.AppUtil.cachedSetting.limit));
		} else {
			String cityValue = com.melberia.dao.CityCodeDao.getCityValue(activity.context, LocationModel.cityCode);
			// A non-positive city code and an empty lookup result both count as a failed location.
			if(LocationModel.cityCode <= 0 || com.melberia.utils.CommonUtils.isEmpty(cityValue)){
				activity.titleButton.setText("定位失败");
				// The tips change only for a logged-in user with a connected network; otherwise
				// only the title text is set.
				if(com.melberia.utils.AppUtil.cachedUser != null && com.melberia.utils.NetworkUtils.isAnyNetworkConnected(activity.context)){
					// The local tip is shown only while the network tip is hidden, so after this
					// step the two are not both visible.
					if (activity.netTipButton.getVisibility() == View.GONE) {
						activity.localTipButton.setVisibility(View.VISIBLE);
					}else{
						activity.localTipButton.setVisibility(View.GONE);
					}
				}
			}else{
				activity.titleButton.setText(cityValue);
			}
		}
	}
}
