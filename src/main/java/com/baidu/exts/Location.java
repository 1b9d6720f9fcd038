/*
 * Android application class that sets itself up on its first onCreate in the process. That setup
 * installs the crash handler, builds a LocationClient whose key is read from meta-data, registers
 * a MyLocationListenner on it and creates a GeofenceClient. The static isInit flag guards this
 * setup. MyLocationListenner casts the application context back to this class to reach
 * mLocationClient and stop it. A Volley request queue is created on demand, and low memory empties
 * AppUtil.cache.
 */
package com.baidu.exts;

import android.os.Vibrator;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.melberia.crash.CrashHandler;
import com.melberia.utils.AppUtil;
import com.melberia.utils.LogUtils;

import java.util.Calendar;

public class Location extends FrontiaApplication {
	
    public LocationClient mLocationClient = null;
    public GeofenceClient mGeofenceClient;
    public MyLocationListenner myListener = null;
    public Vibrator mVibrator01;
    public NotifyLister mNotifyer = null;
    public TextView mTv;
    private CrashHandler crashHandler = null;
    private RequestQueue mQueue;
    
    /**
     * Built from the application context on the first call, then the same queue is returned on
     * every later call.
     */
    public RequestQueue getQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mQueue;
    }
    /**
     * 是否初始化
     */
    public static boolean isInit = false;
    
    @Override
    public void onCreate() {
        // The static flag makes a second onCreate in the same process skip everything,
        // super.onCreate included.
        if (!isInit) {
            isInit = true;
            super.onCreate();
        	String startMsg = "Application pid=" + android.os.Process.myPid()
					+ " start application at " + Calendar.getInstance().getTimeInMillis();
        	LogUtils.log();
            // 注册崩溃处理
            crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            
            /***
             * 初始化定位sdk
             */
            myListener = new MyLocationListenner(this);
            mLocationClient = new LocationClient(getApplicationContext());
            // The key comes from the meta-data entry named "lbs_key".
            mLocationClient.setAK(Utils.getMetaValue(this, "lbs_key"));
            // Fixes reach myListener once the client is started; nothing in this method starts it.
            mLocationClient.registerLocationListener(myListener);
            mGeofenceClient = new GeofenceClient(this);
            
	       	String endMsg = "Application pid=" + android.os.Process.myPid()
					+ " end application at " + Calendar.getInstance().getTimeInMillis();
	       	LogUtils.log();
        }
    }
    
    /**
     * 位置提醒回调，触发时振动
     */
    public class NotifyLister extends BDNotifyListener{
    	@Override
    	public void onNotify(BDLocation mlocation, float distance){
    		// Vibrates for 1000 ms on each notification.
    		mVibrator01.vibrate(1000);
    	}
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory only empties AppUtil.cache; the location clients are left as they are.
        AppUtil.cache.clear();
    }
}
