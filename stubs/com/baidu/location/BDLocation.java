// Stands in for the Baidu location SDK's BDLocation: one fix taken from android.location.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	/** No fix on the device; the app's listener falls back to its defaults on 166. */
	public static final int TypeNoFix = 166;

	private final Location fix;
	private final Address address;

	/** fix null means no fix; address null when no Geocoder answered. */
	BDLocation(Location fix, Address address) {
		this.fix = fix;
		this.address = address;
	}

	public int getLocType() {
		if (fix == null)
			return TypeNoFix;
		return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public double getLatitude() {
		return fix == null ? 0 : fix.getLatitude();
	}

	public double getLongitude() {
		return fix == null ? 0 : fix.getLongitude();
	}

	public String getTime() {
		return fix == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
	}

	public float getRadius() {
		return fix == null ? 0 : fix.getAccuracy();
	}

	public float getSpeed() {
		return fix == null ? 0 : fix.getSpeed();
	}

	public int getSatelliteNumber() {
		return fix == null || fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
	}

	public String getCity() {
		return address == null ? null : address.getLocality();
	}

	public String getAddrStr() {
		return address == null ? null : address.getAddressLine(0);
	}

	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}
}
