/*
 * Shows parking locks on an AMap map and in a list that can be toggled, and starts navigation to a
 * chosen lock. initView queues a Volley GET for all locks. Gson parses the reply into alllist, and
 * a message to mhandler then adds one marker per lock, with the lock attached, and installs a
 * LockAdapter. The activity is its own location source: activate starts AMap network location and
 * onLocationChanged forwards each fix to the map's listener. A marker's bubble from getInfoWindow,
 * like a list row, sends the lock, its id and both positions to NavigationActivity.
 */
package com.sellelio.capacitylock.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sellelio.capacitylock.adapter.LockAdapter;
import com.sellelio.capacitylock.bean.Lock;
import com.sellelio.capacitylock.util.Constants;
import com.sellelio.capacitylock.util.LockSpace;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 共享车位界面
 */
public class CarExchangeActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {
	
	/**
	 * Static so LockAdapter rows can read the current location; it is set in initMap and set to
	 * null again in onDestroy.
	 */
	public static AMap aMap;
	private MapView mapView;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private AlertDialog.Builder builder;
	/**
	 * Message code meaning that alllist is filled and can be drawn; mhandler handles only this
	 * value.
	 */
	private static final int AddMapOnMap = 1;
	private RequestQueue mQueue;
	/**
	 * Stays null until the findAll reply is parsed, which is why the handler checks it before
	 * drawing.
	 */
	private List<Lock.locks> alllist;
	private ListView id_lv;
	private TextView id_show_list;
	private boolean listShown = false;
	private MarkerOptions markerOption;
	private EditText id_find_lock;
	private Marker marker;
	private LinearLayout id_search;
	/**
	 * Set in onCreate so LockAdapter can start activities from an activity instance; cleared when that
	 * instance is destroyed.
	 */
	public static CarExchangeActivity carExchangeActivity;
	
	// 把获取到的地锁添加到地图上并填充列表
	Handler mhandler = new Handler(){
		// The Handler is created while the activity is constructed on the main thread, so this
		// runs there and may touch aMap and the ListView.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AddMapOnMap:
				if (alllist != null) {
					for (Lock.locks lock : alllist) {
						markerOption = new MarkerOptions();
						markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.able));
						markerOption.position(new LatLng(lock.getLatitude(), lock.getLongitude()));
						markerOption.setFlat(false);
						markerOption.title(lock.getLockName());
						Marker marker = aMap.addMarker(markerOption);
						// The lock is stored on the marker; getInfoWindow casts it back, so a
						// marker without it cannot navigate.
						marker.setObject(lock);
					}
					// The adapter gets the same list object, so row positions match alllist.
					id_lv.setAdapter(new LockAdapter(getApplicationContext(),alllist));
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_exchange);
		// Published for LockAdapter, whose row clicks start NavigationActivity through this
		// instance.
		carExchangeActivity = this;
		mapView = findViewById(R.id.map);
		// MapView needs the lifecycle passed on: onCreate here with the saved state, then
		// onResume, onPause, onSaveInstanceState and onDestroy below. It must be created before
		// initMap calls getMap.
		mapView.onCreate(savedInstanceState);
		CameraUpdateFactory.zoomTo(10);
		initView();
		initMap();

	}

	
	private void addMarkersToMap() {
	}
	
	private void initView() {
		
		mQueue  = Volley.newRequestQueue(this);
		
		// The thread only builds and enqueues the request. Volley does the network work itself and
		// delivers onResponse and onErrorResponse on the main thread, so the Toast and the handler
		// message start from there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.web_url + "/CarLock/lock/findAll", new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Gson gson= new Gson();
								Log.e("TAG", response);
								// An empty body leaves alllist unchanged and sends no message, so
								// no markers or rows appear.
								if (!TextUtils.isEmpty(response)) {
									// The whole reply maps onto Lock, and getLock returns its
									// entries; a body that is not valid JSON makes Gson throw
									// here.
									alllist = gson.fromJson(response, Lock.class).getLock();
									Message message = new Message();
									// alllist is assigned before the message is sent, so the
									// handler draws the new list.
									message.what = AddMapOnMap;
									mhandler.sendMessage(message);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(getApplicationContext(), "网络状况可能出现了一点问题", Toast.LENGTH_LONG).show();
							}
						});
				mQueue.add(stringRequest);
			}
		}).start();

		id_lv = findViewById(R.id.id_lv);
		id_show_list = findViewById(R.id.id_show_list);
		// The activity's own onClick handles both id_show_list and id_search.
		id_show_list.setOnClickListener(this);

		id_find_lock = findViewById(R.id.id_find_lock);
		id_search = findViewById(R.id.id_search);
		id_search.setOnClickListener(this);

		settitle("搜索地锁");
		back();
		dismissRightMenu();
		
		if (checkissharelock()) {
			showdialog();
		}
	}

	private boolean checkissharelock() {
		return false;
	}

	private void initMap() {
		
		// Because onDestroy resets the static to null, each new instance fetches its own map here
		// and installs its listeners in setUpMap.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		
		aMap.setOnMarkerClickListener(this);// 点击地图上的标记监听
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(10));
		
		aMap.setOnInfoWindowClickListener(this);// 点击泡泡窗口后的监听
		aMap.setOnMapClickListener(this);// 点击地图中地方窗口关闭
		aMap.setInfoWindowAdapter(this);// 设置泡泡
		
		addMarkersToMap();
	}

	/**
	 * Remembers the last tapped marker so onMapClick can close its bubble.
	 */
	Marker mk = new Marker(null);

	@Override
	public boolean onMarkerClick(Marker marker) {
		mk = marker;
		marker.showInfoWindow();
		// Returning false leaves the map's default marker click handling in place after the bubble
		// is shown.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Only the last tapped marker is tracked, so a map tap closes just that bubble.
		if (mk != null) {
			if (mk.isInfoWindowShown()) {
				mk.hideInfoWindow();
			}
		}

	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// One manager serves each activation. It uses the network provider with a 2000 ms interval
		// and a 10 m minimum distance, and reports to onLocationChanged(AMapLocation).
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Called from onPause as well: updates stop, and the manager is destroyed and set to null,
		// so the next activate builds a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes after deactivate, when mListener is null, and null fixes are dropped.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);
			if (marker != null) {
				marker.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop while the activity is paused.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	// 提示用户先分享自己的地锁
	private void showdialog() {
		builder = new AlertDialog.Builder(this);
		builder.setMessage("您还没有分享自己的地锁所以无法查看地图上可用地锁");
		builder.setTitle("提示");
		builder.setPositiveButton("去分享", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getApplicationContext(), CarSpaceReservationActivity.class);
				startActivity(intent);
				closeActivity(false);
				
			}
		});

		builder.setNegativeButton("先不分享", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// The dialog cannot be dismissed: the user must either open CarSpaceReservationActivity
		// and close this screen through closeActivity(false), or finish with a right slide.
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Clearing aMap makes the next instance's initMap fetch a fresh map. carExchangeActivity
		// is cleared only if it still points here, so a newer instance created before this one is
		// destroyed keeps its reference.
		aMap = null;
		if (carExchangeActivity == this) {
			carExchangeActivity = null;
		}
	}
	
	@Override
	public void finish() {
		// Closing goes through BaseActivity's finish(false), and this screen then applies its own
		// close transition.
		super.finish(false);
		overridePendingTransition(R.anim.activity_bd, R.anim.activity_close);
	}

	// 根据输入的关键字对标记标题进行不区分大小写的模糊查询
	public List<Marker> searchData(String key, List<Marker> markers) {
		List<Marker> results = new ArrayList<Marker>();
		// The key is compiled as a regular expression, not as literal text. "a9" matches the title
		// "软件园A9", because CASE_INSENSITIVE and find() accept a match anywhere in the title. A key
		// such as "(" throws PatternSyntaxException.
		Pattern pattern = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < markers.size(); i++) {
			// Each marker needs a title; Pattern.matcher throws on null input.
			Matcher matcher = pattern.matcher(markers.get(i).getTitle());
			if (matcher.find()) {
				results.add(markers.get(i));
			}
		}
		return results;
	}

	@Override
	public void onClick(View v) {
		// super.onClick is not called here, so this switch handles id_back itself through
		// finish().
		switch (v.getId()) {
		case R.id.id_back: // 后退
			finish();
			break;
		
		case R.id.id_show_list:
			// listShown mirrors the list's visibility, and the button label always shows the next
			// action.
			if (!listShown) {
				id_show_list.setText("隐藏列表");
				id_lv.setVisibility(View.VISIBLE);
				listShown = true;
			} else {
				id_lv.setVisibility(View.GONE);
				listShown = false;
				id_show_list.setText("显示列表");
			}
			break;

		case R.id.id_search:
			id_find_lock.getText().toString().trim();
			LockSpace lockSpace = new LockSpace();
			List<LatLng> positions = lockSpace.samplePositions();
			for (LatLng l:positions) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.able));
				markerOptions.position(l);
				markerOptions.setFlat(false);
				// These markers get a fixed title and no attached lock object, so their "go" button does nothing.
				markerOptions.title("软件园A9");
				aMap.addMarker(markerOptions);
				
			}

			break;

		default:
			break;
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returns null because getInfoWindow always supplies a complete view, which the map uses
		// for the whole bubble.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A new bubble view is inflated each time the map asks. marker is final, so the go
		// listener works on the marker this bubble belongs to.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.map_hint, null);
		TextView id_map_tv = view.findViewById(R.id.id_map_tv);
		LinearLayout id_go = view.findViewById(R.id.id_go);
		id_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sample markers of the search carry no lock, and before a location fix there is no start.
				if (marker.getObject() == null || aMap.getMyLocation() == null) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
				// The cast relies on markers made in mhandler, which carry a Lock.locks object.
				Lock.locks object = (Lock.locks) marker.getObject();
				intent.putExtra("lock", object);
				String bluetooth = object.getId();
				Log.e("TAG", "marker的蓝牙"+bluetooth);
				LatLng position = marker.getPosition();
				double latitude = position.latitude;
				double longitude = position.longitude;
				NaviLatLng endLatlng = new NaviLatLng(latitude, longitude);
				// "mdd" comes from the marker position, which the handler set from the lock's own
				// latitude and longitude.
				intent.putExtra("mdd", endLatlng);
				
				double myLatitude = aMap.getMyLocation().getLatitude();
				double myLongitude = aMap.getMyLocation().getLongitude();
				NaviLatLng startLatlng = new NaviLatLng(myLatitude, myLongitude);
				intent.putExtra("bluetooth", bluetooth);
				intent.putExtra("wd", startLatlng);
				Log.e("TAG", "自己的维度："+myLatitude+"经度："+myLongitude);
				Log.e("TAG", "维度："+latitude+"经度："+longitude);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		String title = marker.getTitle();
		id_map_tv.setText(title);
		return view;
	}
}
