// Stand-in for the AMap navigation SDK's AMapNavi (the routing service and the guidance are not served in
// this form): a drive route can be calculated when both ends hold a point, and guidance then starts.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

public class AMapNavi {
	public static final int DrivingDefault = 0;
	public static final int EmulatorNaviMode = 2;
	private static AMapNavi instance;

	private AMapNaviListener listener;
	private boolean navigating;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		boolean found = holdsPoint(from) && holdsPoint(to);
		// Answers the listener at once, throwing if none is set, and ignores the waypoints and
		// strategy; AMapNavi calculates routes asynchronously.
		if (found) {
			listener.onCalculateRouteSuccess();
		} else {
			listener.onCalculateRouteFailure(-1);
		}
		return found;
	}

	private static boolean holdsPoint(List<NaviLatLng> points) {
		return points != null && !points.isEmpty() && !points.contains(null);
	}

	public boolean startNavi(int naviMode) {
		navigating = true;
		return true;
	}

	public void stopNavi() {
		navigating = false;
	}

	public synchronized void destroy() {
		listener = null;
		navigating = false;
		instance = null;
	}
}
