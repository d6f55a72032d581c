/*
 * Handles one chosen lock: it reserves that lock on the server and plans and runs a driving route
 * to it with AMap navigation. onCreate reads the extras lock (a Lock.locks), bluetooth (the lock's
 * address), and wd and mdd (NaviLatLng start and end). It then starts rent() and asks AMapNavi for
 * a route. onCalculateRouteSuccess starts navigation once the route is ready. The map view
 * receives every lifecycle call the activity gets, and onDestroy also stops and releases the
 * navigator.
 */
package com.sellelio.capacitylock.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sellelio.capacitylock.bean.Lock;
import com.sellelio.capacitylock.util.Constants;
import com.sellelio.capacitylock.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定所选地锁，并从当前位置（wd）导航到地锁（mdd）
 */
public class NavigationActivity extends BaseActivity implements AMapNaviListener {

	private AMapNaviView id_navi_view;
	private AMapNavi aMapNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		id_navi_view = findViewById(R.id.id_navi_view);
		// The AMap view must get onCreate with the saved state before it is used, and then each
		// lifecycle call below.
		id_navi_view.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Lock.locks lock = (Lock.locks) intent.getSerializableExtra("lock");
		back();
		dismissRightMenu();
		settitle(lock.getLockName());
		// The reservation runs alongside route planning; a failed rent only shows a toast and does
		// not stop navigation.
		rent(lock.getLockName(), intent.getStringExtra("bluetooth"));

		aMapNavi = AMapNavi.getInstance(getApplicationContext());
		// Registering this activity as the listener is what delivers the route result to
		// onCalculateRouteSuccess or onCalculateRouteFailure.
		aMapNavi.setAMapNaviListener(this);
		List<NaviLatLng> from = new ArrayList<NaviLatLng>();
		from.add((NaviLatLng) intent.getSerializableExtra("wd"));
		List<NaviLatLng> to = new ArrayList<NaviLatLng>();
		to.add((NaviLatLng) intent.getSerializableExtra("mdd"));
		// The route has one start point, one end point, no waypoints (null) and the default
		// driving strategy. The result arrives later through the listener.
		aMapNavi.calculateDriveRoute(from, to, null, AMapNavi.DrivingDefault);
	}

	// 向服务器预定地锁，成功后记下地锁名和蓝牙地址，供主界面连接和结算
	private void rent(final String lock_name, final String lock_mac) {
		final SharedPreferences share = MyApplication.getSharedPreferences();
		// userid comes from the login; with no login an empty userid is sent.
		String userid = share.getString("userid", "");
		// The server identifies the lock by its Bluetooth address passed as id, the same value the
		// settle test rents directly.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constants.web_url + "/CarLock/lock/rent?userid=" + Uri.encode(userid) + "&id=" + Uri.encode(lock_mac),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Success is any body that contains "0001", unlike login, which parses
						// JSON. The server answers exactly "0001" in the settle test.
						if (response.contains("0001")) {
							SharedPreferences.Editor edit = share.edit();
							// Storing lock_name and lock_mac is what makes the main screen show
							// the settle button and connect to this lock.
							edit.putString("lock_name", lock_name);
							edit.putString("lock_mac", lock_mac);
							edit.commit();
							Toast.makeText(getApplicationContext(), "预定成功", Toast.LENGTH_SHORT).show();
						} else {
							// A refusal leaves the stored keys untouched, so an earlier
							// reservation stays in place.
							Toast.makeText(getApplicationContext(), "预定失败，地锁已被占用或您已预定地锁", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "预定失败", Toast.LENGTH_SHORT).show();
					}
				});
		MyApplication.getHttpQueues().add(stringRequest);
	}

	@Override
	public void onCalculateRouteSuccess() {
		// EmulatorNaviMode simulates driving along the calculated route.
		aMapNavi.startNavi(AMapNavi.EmulatorNaviMode);
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
		// errorInfo is not inspected; every failure shows the same toast and the screen stays
		// open.
		Toast.makeText(getApplicationContext(), "路线规划失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		id_navi_view.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		id_navi_view.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is destroyed first; then navigation is stopped and the navigator released, so
		// no guidance continues after the screen is gone.
		id_navi_view.onDestroy();
		aMapNavi.stopNavi();
		aMapNavi.destroy();
	}

	@Override
	public void finish() {
		super.finish(true);
	}
}
