/*
 * Handles location SDK callbacks by writing the fix into the static LocationModel fields. When the
 * type is 166, it uses the cached profile's coordinates if that profile has a city, and otherwise
 * a fixed default in Guangzhou. A fix counts as usable only when both coordinates are above 1. A
 * usable or unchanged fix in onReceiveLocation stops the client, broadcasts
 * "MSG.didUpdateLocation" and saves the coordinates into the cached profile through FriendDao. A
 * changed usable fix also posts the new coordinates with HttpPostTask. onReceivePoi updates the
 * same fields and posts coordinates, but it never stops the client or broadcasts.
 */
package com.baidu.exts;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.FriendDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.DictNode;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LogUtils;

public class MyLocationListenner implements BDLocationListener {

	/**
	 * Its application context must be a Location, since both stop calls cast to it to reach
	 * mLocationClient.
	 */
	private Context mContext;
	public MyLocationListenner(Context context) {
		mContext = context;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		AppUtil.getCachedProfile(mContext);
		if (location != null) {
			// 定位服务失败：使用缓存坐标，否则使用默认位置
			if(location.getLocType() == 166) {
				// The cached coordinates are used only if the profile has a city code above 0;
				// with city 0 the result is lat 23.13, lng 113.35, cityCode 440100.
				if(AppUtil.cachedProfile != null && (AppUtil.cachedProfile.city > 0)) {
					LocationModel.lat = (float)AppUtil.cachedProfile.latitude;
					LocationModel.lng = (float)AppUtil.cachedProfile.longitude;
					LocationModel.cityCode = AppUtil.cachedProfile.city;
					// If the code is not found in the city table, the name becomes "未知".
					DictNode node = CityCodeDao.findCityByCode(mContext, LocationModel.cityCode);
					if(node != null)
						LocationModel.city = node.value;
					else
						LocationModel.city = "未知";
				} else {
					LocationModel.lat = 23.13F;
					LocationModel.lng = 113.35F;
					LocationModel.cityCode = 440100;
					LocationModel.city = "广州市";
				}
			} else{
				// Compares at float precision after casting, so a new latitude of 23.1300001
				// equals a stored 23.13f and counts as unchanged; the >1 checks keep a zero fix
				// out of this branch.
				if(LocationModel.lat == (float)location.getLatitude() && LocationModel.lng == (float)location.getLongitude() && location.getLatitude() > 1 && location.getLongitude() > 1){
					// An unchanged fix is still treated as a success: the flag is set, listeners
					// are notified, the profile gets the stored address and coordinates, and the
					// client is stopped.
					CommonUtils.putBoolean(mContext, "BindLocationSuccessed", true);
					CommonUtils.sendBroadcast(mContext, "MSG.didUpdateLocation");
					String logMsg = "位置没有变化: Lat: " + LocationModel.lat + " Lng: " + LocationModel.lng;
					LogUtils.log();
					if(AppUtil.cachedProfile != null && (AppUtil.cachedProfile.userId > 0)) {
						AppUtil.cachedProfile.address = LocationModel.addr;
						AppUtil.cachedProfile.latitude = LocationModel.lat;
						AppUtil.cachedProfile.longitude = LocationModel.lng;
						FriendDao.updateFriend(mContext, AppUtil.cachedProfile);
					}
					((Location)this.mContext.getApplicationContext()).mLocationClient.stop();
				} else {
					// Fields are overwritten only when the fix passes the validity check, so a
					// rejected fix keeps the old coordinates.
					boolean validFix = (float)location.getLatitude() > 1 && (float)location.getLongitude() > 1;
					if(validFix) {
						LocationModel.getTime = location.getTime();
				        LocationModel.type = location.getLocType();
				        LocationModel.lat = (float)location.getLatitude();
				        LocationModel.lng = (float)location.getLongitude();
				        LocationModel.radius = location.getRadius();
				        // The SDK city name is stored here and later used to look up cityCode by
				        // name.
				        LocationModel.city = location.getCity();
					}
			        // These two branches run even when validFix is false, so a rejected GPS fix
			        // can still change speed and satellite count.
			        if (location.getLocType() == BDLocation.TypeGpsLocation){
			        	LocationModel.speed = location.getSpeed();
			            LocationModel.sate = location.getSatelliteNumber();
			        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
			        	LocationModel.addr = location.getAddrStr();
			        }
			        
			        if(validFix){
			        	CommonUtils.putBoolean(mContext, "BindLocationSuccessed", true);
			        	String mMsg = "lat：" + LocationModel.lat 
			        			+ " lng：" + LocationModel.lng 
			        			+ " 定位地址：" + LocationModel.addr;
			        	LogUtils.log();
				       	((Location)this.mContext.getApplicationContext()).mLocationClient.stop();
				       	 
				    	// The client is stopped before listeners are notified, so one valid fix
				    	// ends the updates.
				    	CommonUtils.sendBroadcast(mContext, "MSG.didUpdateLocation");
						// If the name is not in the city table, cityCode keeps its previous value,
						// which may be -1.
						DictNode node = CityCodeDao.findCityByValue(mContext, LocationModel.city);
				        if(node != null) {
				        	// The profile's city is filled only while it is 0; an existing code is
				        	// never overwritten.
				        	if(AppUtil.cachedProfile != null && AppUtil.cachedProfile.city == 0)
				        		AppUtil.cachedProfile.city = node.code;
				        	LocationModel.cityCode = node.code;
				        }
				        // Only profiles with userId above 0 are saved; unlike the unchanged
				        // branch, the address is not copied here.
				        if(AppUtil.cachedProfile != null && (AppUtil.cachedProfile.userId > 0)) {
							AppUtil.cachedProfile.latitude = LocationModel.lat;
							AppUtil.cachedProfile.longitude = LocationModel.lng;
							FriendDao.updateFriend(mContext, AppUtil.cachedProfile);
						}
				        // The session token goes in the token slot; the date slot is left empty (no push token).
				        if(AppUtil.cachedUser != null) {
							HttpPostTask post = new HttpPostTask(mContext, null, null);
							post.start("UpdateMyLatLng", RequestBuilder.buildNearbyViewDateRequest(AppUtil.cachedUser.token, LocationModel.lat, LocationModel.lng, ""));
						}
				    } else {
				    	// A rejected fix stores nothing and leaves the client running; listeners
				    	// are still notified when a profile is cached.
				    	if(AppUtil.cachedProfile != null) {
					        String mErrMsg = "定位失败：lat：" + LocationModel.lat 
				        			+ " lng：" + LocationModel.lng;
					        LogUtils.log();
					    	CommonUtils.sendBroadcast(mContext, "MSG.didUpdateLocation");
						}				    	
				    }
				}
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {		
		// Both coordinates at zero means nothing has been stored yet, so the Guangzhou default is
		// set before the fix is examined.
		if(LocationModel.lat == 0 && LocationModel.lng == 0) {
			LocationModel.lat = 23.13F;
			LocationModel.lng = 113.35F;
			LocationModel.cityCode = 440100;
			LocationModel.city = "广州市";
		}
		
		if (poiLocation != null){
			if(poiLocation.getLocType() == 166) {
				// Only this callback shows a toast for type 166; the fallback that follows matches
				// onReceiveLocation.
				LogUtils.showToast(this.mContext, "定位服务失败！");
				if(AppUtil.cachedProfile != null && (AppUtil.cachedProfile.city > 0)) {
					LocationModel.lat = (float)AppUtil.cachedProfile.latitude;
					LocationModel.lng = (float)AppUtil.cachedProfile.longitude;
					LocationModel.cityCode = AppUtil.cachedProfile.city;
					DictNode node = CityCodeDao.findCityByCode(mContext, LocationModel.cityCode);
					if(node != null)
						LocationModel.city = node.value;
					else
						LocationModel.city = "未知";
				} else {
					LocationModel.lat = 23.13F;
					LocationModel.lng = 113.35F;
					LocationModel.cityCode = 440100;
					LocationModel.city = "广州市";
				}
			} else{
				// An unchanged fix only logs, and a failed fix (coordinates not above 1) keeps the
				// stored ones; the client keeps running.
				if(LocationModel.lat == (float)poiLocation.getLatitude() && LocationModel.lng == (float)poiLocation.getLongitude()) {
					String logMsg = "位置没有变化: Lat: " + LocationModel.lat + " Lng: " + LocationModel.lng;
					LogUtils.log();
				} else if ((float)poiLocation.getLatitude() > 1 && (float)poiLocation.getLongitude() > 1) {
					LocationModel.getTime = poiLocation.getTime();
			        LocationModel.type = poiLocation.getLocType();
			        LocationModel.lat = (float)poiLocation.getLatitude();
			        LocationModel.lng = (float)poiLocation.getLongitude();
			        LocationModel.radius = poiLocation.getRadius();
			        if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation){
			        	LocationModel.addr = poiLocation.getAddrStr();
			        }
			        // The previous poi string is kept when this fix carries none.
			        if(poiLocation.hasPoi()){
			        	LocationModel.poi = poiLocation.getPoi();
			        }
			        
			        if(LocationModel.lat > 1 && LocationModel.lng > 1){
			        	String logMsg = "lat：" + LocationModel.lat
			        			+ " lng：" + LocationModel.lng 
			        			+ " 定位地址：" + LocationModel.addr;
			        	LogUtils.log();
				        // Token and empty date, as in onReceiveLocation.
				        if(AppUtil.cachedUser != null) {
							// Coordinates are posted for a changed fix, but there is no broadcast,
							// no profile save and no client stop.
							HttpPostTask post = new HttpPostTask(this.mContext, null, null);
							post.start("UpdateMyLatLng", RequestBuilder.buildNearbyViewDateRequest(AppUtil.cachedUser.token, LocationModel.lat, LocationModel.lng, ""));
						}
				    }
				}
			}
		}
	}    
}
