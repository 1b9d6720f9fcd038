/*
 * Checks connectivity through ConnectivityManager. ensureConnected looks at the Wi-Fi and mobile
 * networks, may ask WifiManager to reconnect and wait for it, then defers to isAnyNetworkConnected
 * for its answer. getNetworkType maps the active network to a small code, and no state is kept
 * between calls.
 */
package com.melberia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * 网络检测类
 */
public final class NetworkUtils {
	public static boolean ensureConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// True when Wi-Fi is connected, or when a mobile network exists and is connected. The
		// mobile info is null-checked because getNetworkInfo gives null for a network type the
		// device lacks.
		if (wifiNetInfo.isConnected() || (mobNetInfo != null && mobNetInfo.isConnected())) {//有连接
			if (wifiNetInfo.isConnected()) { //wifi已连接
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				String wifiInfo = "WIFI已连接 -> 状态码：" + wifiNetInfo.getState();
				DialogHelper.placeholder();
				// A reconnect runs when the network is not in CONNECTED state or when the Wi-Fi
				// radio is not reported as enabled.
				if (wifiNetInfo.getState() != NetworkInfo.State.CONNECTED || wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
					// wifi状态不好时，就重连
					DialogHelper.placeholder();
					wifi.reconnect();
					// Polls every 100 ms until WifiManager reports the radio enabled, blocking the
					// calling thread meanwhile; an interrupt is printed and the loop goes on.
					while (wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
						try {
							Thread.sleep(100);
							String info = "重新激活连接WIFI中... " + wifiNetInfo.getState();
							DialogHelper.placeholder();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (mobNetInfo != null && mobNetInfo.isConnected()) {
				String mobileInfo = "移动数据已打开 -> 状态码：" + mobNetInfo.getState();
				DialogHelper.placeholder();
			}
			// Even after the checks above, the result comes from a fresh scan of all networks
			// rather than from wifiNetInfo or mobNetInfo.
			return isAnyNetworkConnected(context);
		} else {//无连接
			DialogHelper.placeholder();
			return false;
		}
	}

	/**
	 * 检测是否有可用的网络连接
	 */
	@SuppressWarnings("deprecation")
	public static boolean isAnyNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] ni = connectivity.getAllNetworkInfo();
		if (ni != null) {
			// Returns at the first network in CONNECTED state; a null array, or no such network,
			// gives false.
			for (int i = 0; i < ni.length; i++)
				if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
		}
		return false;
    }
	
	/**
	 * 获取当前设备网络状态类型（返回-1为无网络连接或其它网络类型）</br></br>
	 * 返回值对应关系如下：</br>
	 * 1 – WIFI</br>
	 * 2 – 其它移动网络</br>
	 * 3 – CMNET</br>
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {  
        int netType = -1;  
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
        // No active network gives -1.
        if(networkInfo==null){  
            return netType;  
        }  
        int nType = networkInfo.getType();  
        if(nType==ConnectivityManager.TYPE_MOBILE){  
            // The APN is compared ignoring case, so "CMNET" gives 3 and any other mobile APN, or
            // none (newer Android often reports none), gives 2.
            if("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())){  
                netType = 3;  
            }else{  
                netType = 2;  
            }  
        }else if(nType==ConnectivityManager.TYPE_WIFI){  
            netType = 1;  
        }  
        return netType;  
    }
}
