// Stand-in for the AMap map SDK's BitmapDescriptor: the image resource a marker or the location dot is drawn with.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
