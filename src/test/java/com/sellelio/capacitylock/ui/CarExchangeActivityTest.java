/*
 * Drives CarExchangeActivity, the map of locks, against the local CarLock server. Before each test
 * the user is logged in, the screen is built, and the test waits until the list has an adapter.
 * The server holds three locks, zylm-001 to zylm-003; zylm-001 sits at 30.5, 114.3 with the
 * Bluetooth address LOCK_MAC. The tests check the markers and rows for these locks, the navigation
 * intents, the info window and search over sample markers. Device positions are fed in through
 * LocationManager.
 */
package com.sellelio.capacitylock.ui;

import static com.sellelio.capacitylock.ui.Host.LOCK_MAC;
import static com.sellelio.capacitylock.ui.Host.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.sellelio.capacitylock.bean.Lock;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CarExchangeActivityTest {
	private ActivityController<CarExchangeActivity> controller;
	private CarExchangeActivity activity;
	private ListView list;

	@Before
	public void openTheMap() throws Exception {
		Host.logIn(USER);
		// setup() takes the screen through create, start, resume and becoming visible.
		controller = Robolectric.buildActivity(CarExchangeActivity.class).setup();
		activity = controller.get();
		list = (ListView) activity.findViewById(R.id.id_lv);
		// Host.until idles the main looper between checks, so the delivered server answer can
		// reach the activity.
		Host.until(() -> list.getAdapter() != null);
	}

	@After
	public void closeTheMap() {
		// A full teardown after every test means each test starts from a freshly built screen.
		controller.pause().stop().destroy();
	}

	private void locate(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// simulateLocation hands the fix to registered listeners; idling the main looper lets the
		// activity handle it before the next assertion.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Marker marker(String title) {
		// Looks markers up by title; if none matches, the test fails with that title as the
		// message.
		for (Marker marker : CarExchangeActivity.aMap.getMapScreenMarkers()) {
			if (marker.getTitle().equals(title)) {
				return marker;
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Checks the intent that a lock choice starts: NavigationActivity, the lock's Bluetooth
	 * address, its Lock.locks entry, mdd at the lock's 30.5, 114.3, and wd at the 31.0, 115.0 fix
	 * set by locate.
	 */
	private static void assertNavigatesToFirstLock(Intent intent) {
		assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(LOCK_MAC, intent.getStringExtra("bluetooth"));
		assertEquals("zylm-001", ((Lock.locks) intent.getSerializableExtra("lock")).getLockName());
		NaviLatLng lock = (NaviLatLng) intent.getSerializableExtra("mdd");
		NaviLatLng me = (NaviLatLng) intent.getSerializableExtra("wd");
		assertEquals(30.5, lock.getLatitude(), 1e-9);
		assertEquals(114.3, lock.getLongitude(), 1e-9);
		assertEquals(31.0, me.getLatitude(), 1e-9);
		assertEquals(115.0, me.getLongitude(), 1e-9);
	}

	@Test
	public void theServersLocksAreMarkersAndAListThatShowsAndHides() {
		// Three server locks give three markers and three rows; each marker carries its Lock.locks
		// entry as its object.
		assertEquals(3, CarExchangeActivity.aMap.getMapScreenMarkers().size());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("zylm-003", ((Lock.locks) marker("zylm-003").getObject()).getLockName());
		TextView show = (TextView) activity.findViewById(R.id.id_show_list);
		// The list starts hidden. Each click on id_show_list flips its visibility and switches the
		// label between 显示列表 and 隐藏列表.
		assertEquals(View.GONE, list.getVisibility());
		show.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("隐藏列表", show.getText().toString());
		show.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("显示列表", show.getText().toString());
	}

	@Test
	public void aListRowOrAMarkersGoButtonOpensNavigationToThatLock() {
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("zylm-001", ((TextView) row.findViewById(R.id.id_lock_info)).getText().toString());
		// Before a location fix there is no start to navigate from.
		row.findViewById(R.id.id_lock_info).performClick();
		activity.onMarkerClick(marker("zylm-001"));
		activity.findViewById(R.id.id_go).performClick();
		// Three attempts were made, yet no activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// After the fix arrives, the same row click now starts navigation.
		locate(31.0, 115.0);
		row.findViewById(R.id.id_lock_info).performClick();
		assertNavigatesToFirstLock(shadowOf(activity).getNextStartedActivity());

		// Clicking the marker and then the go button gives the same intent as the row.
		activity.onMarkerClick(marker("zylm-001"));
		activity.findViewById(R.id.id_go).performClick();
		assertNavigatesToFirstLock(shadowOf(activity).getNextStartedActivity());

		// A sample marker of the search holds no lock to navigate to.
		activity.findViewById(R.id.id_search).performClick();
		activity.onMarkerClick(marker("软件园A9"));
		activity.findViewById(R.id.id_go).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tappingTheMapHidesTheInfoWindowAndTheMapFollowsTheDevice() {
		Marker marker = marker("zylm-002");
		// onMarkerClick shows the info window with the lock's name in id_map_tv. onMapClick hides
		// it, and id_map_tv is then gone from the view tree.
		activity.onMarkerClick(marker);
		assertTrue(marker.isInfoWindowShown());
		assertEquals("zylm-002", ((TextView) activity.findViewById(R.id.id_map_tv)).getText().toString());
		activity.onMapClick(new LatLng(30, 114));
		assertFalse(marker.isInfoWindowShown());
		assertEquals(null, activity.findViewById(R.id.id_map_tv));

		// The map's own location follows a device fix: after locate, getMyLocation reports
		// latitude 31.0.
		locate(31.0, 115.0);
		assertEquals(31.0, CarExchangeActivity.aMap.getMyLocation().getLatitude(), 1e-9);
	}

	@Test
	public void searchAddsTheSampleMarkersAndSearchDataIgnoresCase() {
		activity.findViewById(R.id.id_search).performClick();
		List<Marker> markers = CarExchangeActivity.aMap.getMapScreenMarkers();
		// 13 markers: the server's 3 plus the 10 that search adds.
		assertEquals(13, markers.size());
		// searchData ignores case: the lower-case 软件园a9 still matches all 10 search markers, ZYLM
		// matches all three locks, and Zylm-002 matches one.
		assertEquals(10, activity.searchData("软件园a9", markers).size());
		assertEquals(3, activity.searchData("ZYLM", markers).size());
		assertEquals(1, activity.searchData("Zylm-002", markers).size());
	}
}
