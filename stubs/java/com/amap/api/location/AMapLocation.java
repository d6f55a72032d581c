// Stand-in for the AMap location SDK's AMapLocation: a position fix from the device's location service.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
