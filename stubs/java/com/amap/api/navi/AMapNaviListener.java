// Stand-in for the AMap navigation SDK's AMapNaviListener: only the route results NavigationActivity reads.
package com.amap.api.navi;

public interface AMapNaviListener {
	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorInfo);
}
