// Stand-in for the AMap map SDK's AMap (the real one draws through a native renderer). It keeps the
// markers, the listeners and the my-location layer; the map's own taps are the host's part, which calls
// the registered listeners as the map would.
package com.amap.api.maps;

import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final ViewGroup mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private MyLocationStyle myLocationStyle;
	private float myLocationRotateAngle;
	private int myLocationType;
	private CameraUpdate camera;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private Marker infoWindowMarker;
	private View infoWindow;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap(ViewGroup mapView) {
		this.mapView = mapView;
	}

	/**
	 * Only the title and position are copied, so the icon is never used, unlike AMap, which draws
	 * the marker with it.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this);
		marker.setTitle(options.getTitle());
		marker.setPosition(options.getPosition());
		markers.add(marker);
		return marker;
	}

	/**
	 * Gives every added marker, unlike AMap, which gives only those on screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void showInfoWindow(Marker marker) {
		hideInfoWindow(infoWindowMarker);
		// Throws if no adapter is set, unlike AMap, which then shows its own title window.
		infoWindow = infoWindowAdapter.getInfoWindow(marker);
		if (infoWindow == null) {
			infoWindow = infoWindowAdapter.getInfoContents(marker);
		}
		mapView.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		infoWindowMarker = marker;
	}

	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			mapView.removeView(infoWindow);
			infoWindow = null;
			infoWindowMarker = null;
		}
	}

	public boolean isInfoWindowShown(Marker marker) {
		return marker != null && marker == infoWindowMarker;
	}

	public void setLocationSource(LocationSource locationSource) {
		this.locationSource = locationSource;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(myLocationListener);
		} else {
			locationSource.deactivate();
		}
	}

	// The map takes its location source up again when its view resumes.
	void resume() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(myLocationListener);
		}
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The style, angle, type and camera are only stored here, unlike AMap, which redraws the map
	 * with them.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationRotateAngle(float angle) {
		myLocationRotateAngle = angle;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
