// Stands in for the Baidu location SDK's LocationClient: reports the device's last known fix from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** The stand-in needs no key. */
	public void setAK(String key) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			requestLocation();
		}
	}

	public void stop() {
		started = false;
	}

	/** Reports on the main thread, unless the client was stopped before then. */
	public void requestLocation() {
		mainHandler.post(() -> {
			if (!started)
				return;
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<>(listeners))
				listener.onReceiveLocation(location);
		});
	}

	/** The newest last known fix over all providers (GPS only when the option opens it). */
	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider))
				continue;
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime()))
					best = fix;
			} catch (SecurityException e) {
				// no location permission for this provider
			}
		}
		Address address = null;
		if (best != null && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty())
					address = found.get(0);
			} catch (IOException e) {
				// no address: city and address stay null
			}
		}
		return new BDLocation(best, address);
	}
}
