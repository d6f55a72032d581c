// Stand-in for the AMap location SDK's LocationManagerProxy (the location is the device's part): it hands
// each request on to Android's own LocationManager and gives every fix to the listener as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		LocationListener request = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		requests.put(listener, request);
		locationManager.requestLocationUpdates(provider, minTime, minDistance, request);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener request = requests.remove(listener);
		if (request != null) {
			locationManager.removeUpdates(request);
		}
	}

	public void destroy() {
		for (LocationListener request : requests.values()) {
			locationManager.removeUpdates(request);
		}
		requests.clear();
	}
}
