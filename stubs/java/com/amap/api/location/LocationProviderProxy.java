// Stand-in for the AMap location SDK's LocationProviderProxy: its network positioning is the device's network provider.
package com.amap.api.location;

import android.location.LocationManager;

public class LocationProviderProxy {
	public static final String AMapNetwork = LocationManager.NETWORK_PROVIDER;
}
