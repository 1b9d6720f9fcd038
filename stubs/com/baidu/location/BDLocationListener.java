// Stands in for the Baidu location SDK's BDLocationListener (callback of LocationClient).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
