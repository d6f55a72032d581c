/*
 * Drives NavigationActivity with the intent the map would send and checks the reservation round
 * trip through Host. A free lock is reserved and stored in preferences for MainActivity. A taken
 * lock, or a second lock for one user, is refused and nothing is stored. No route is planned
 * without the user's own position.
 */
package com.sellelio.capacitylock.ui;

import static com.sellelio.capacitylock.ui.Host.LOCK_MAC;
import static com.sellelio.capacitylock.ui.Host.OTHER_USER;
import static com.sellelio.capacitylock.ui.Host.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;
import com.sellelio.capacitylock.bean.Lock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	/**
	 * Runs after every test, even a failed one, so each test starts with both users holding no
	 * rental. A user who holds none just gets the server's refusal.
	 */
	@After
	public void cancelRentals() throws Exception {
		Host.call("/CarLock/lock/cancel?userid=" + USER);
		Host.call("/CarLock/lock/cancel?userid=" + OTHER_USER);
	}

	// The intent the map gives: the lock, its MAC, its position (mdd) and mine (wd).
	private static NavigationActivity navigateTo(String mac, String name, NaviLatLng me) {
		Lock.locks lock = new Gson().fromJson("{\"id\":\"" + mac + "\",\"lockName\":\"" + name + "\",\"latitude\":30.5,\"longitude\":114.3}", Lock.locks.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
				.putExtra("lock", lock).putExtra("bluetooth", mac)
				.putExtra("mdd", new NaviLatLng(30.5, 114.3)).putExtra("wd", me);
		// setup() takes the activity through create, start and resume, so whatever it starts on
		// launch is already under way when this returns.
		return Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
	}

	@Test
	public void choosingAFreeLockReservesItForTheMainScreen() throws Exception {
		Host.logIn(USER);
		NavigationActivity navigation = navigateTo(LOCK_MAC, "zylm-001", new NaviLatLng(31, 115));
		assertEquals("zylm-001", ((TextView) navigation.findViewById(R.id.id_title)).getText().toString());
		// The reservation answer comes later, so the test waits for its toast before it reads
		// preferences.
		Host.until(() -> "预定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("zylm-001", Host.prefs().getString("lock_name", ""));
		assertEquals(LOCK_MAC, Host.prefs().getString("lock_mac", ""));
		// Only one toast was shown: the route from a known position failed nowhere, so no 路线规划失败
		// joined the success toast.
		assertEquals(1, ShadowToast.shownToastCount());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.id_unlock).getVisibility());
		// The server now holds it: settling through it frees it.
		assertEquals("0001", Host.call("/CarLock/lock/cancel?userid=" + USER));
	}

	@Test
	public void aTakenLockOrASecondLockIsRefusedAndNothingStored() throws Exception {
		// OTHER_USER takes LOCK_MAC first, so USER's reservation of it below must be refused.
		assertEquals("0001", Host.call("/CarLock/lock/rent?userid=" + OTHER_USER + "&id=" + LOCK_MAC));
		Host.logIn(USER);
		navigateTo(LOCK_MAC, "zylm-001", new NaviLatLng(31, 115));
		Host.until(() -> "预定失败，地锁已被占用或您已预定地锁".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Host.prefs().contains("lock_mac"));

		Host.logIn(OTHER_USER);
		navigateTo("00:08:07:03:07:B5", "zylm-002", new NaviLatLng(31, 115));
		// The test waits on the count rather than the text, because this refusal reads the same as
		// the first one. A count of 2 means this attempt's toast has arrived.
		Host.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("预定失败，地锁已被占用或您已预定地锁", ShadowToast.getTextOfLatestToast());
		assertFalse(Host.prefs().contains("lock_mac"));
	}

	@Test
	public void withoutMyPositionNoRouteIsFound() {
		Host.logIn(USER);
		navigateTo(LOCK_MAC, "zylm-001", null);
		// With wd null the route has no start point, so planning fails within setup. That is why
		// no wait comes before this check.
		assertTrue(ShadowToast.showedToast("路线规划失败"));
	}
}
