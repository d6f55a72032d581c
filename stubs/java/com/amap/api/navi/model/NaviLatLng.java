// Stand-in for the AMap navigation SDK's NaviLatLng: a point a route starts or ends at.
package com.amap.api.navi.model;

import java.io.Serializable;

public class NaviLatLng implements Serializable {
	private final double latitude;
	private final double longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
