/*
 * Exercises MainActivity against the local server and a Robolectric Bluetooth adapter where the
 * lock LOCK_MAC, named zylm-001, is bonded and Bluetooth is on. Tests reserve the lock by writing
 * lock_name and lock_mac into log_info, then press config to connect. They check the title, the
 * bytes written to the lock's socket, the replies stored under smsg, the settle dialog and which
 * rows need a login. cancelRental frees any rental on the server after each test, so one test's
 * rent cannot make the next fail.
 */
package com.sellelio.capacitylock.ui;

import static com.sellelio.capacitylock.ui.Host.LOCK_MAC;
import static com.sellelio.capacitylock.ui.Host.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private BluetoothDevice lock;

	@Before
	public void bondTheLock() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		lock = adapter.getRemoteDevice(LOCK_MAC);
		shadowOf(lock).setName("zylm-001");
		shadowOf(adapter).setBondedDevices(Collections.singleton(lock));
		shadowOf(adapter).setEnabled(true);
	}

	@After
	public void cancelRental() throws Exception {
		// This goes straight to the server instead of through the app's settle, so cleanup does
		// not depend on the screen's state.
		Host.call("/CarLock/lock/cancel?userid=" + USER);
	}

	private void start() {
		// Tests that need the preferences read at creation prepare them before calling this.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void reserveLock() {
		Host.logIn(USER);
		// These are the same keys NavigationActivity stores after a successful rent, written
		// without contacting the server, so the server knows of no rental.
		Host.prefs().edit().putString("lock_name", "zylm-001").putString("lock_mac", LOCK_MAC).commit();
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.id_blue_connect_state)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void connect() throws Exception {
		reserveLock();
		start();
		click(R.id.config);
		// The connected title uses full-width parentheses and the disconnected one uses plain
		// ones; the assertions match each exactly.
		Host.until(() -> title().equals("车位联盟（zylm-001）"));
		assertEquals("ezylmzylm-001", sent(13));
	}

	// What the app wrote to the lock's socket.
	private String sent(int length) throws Exception {
		byte[] bytes = new byte[length];
		// Each call reads the next bytes from the same sink in order, so consecutive sent(13)
		// calls return consecutive commands.
		new DataInputStream(shadowOf(Host.lockSocket()).getOutputStreamSink()).readFully(bytes);
		return new String(bytes, "GB2312");
	}

	@Test
	public void startShowsLoginStateTitleAndNetworkWarning() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, BaseActivity.checkIsConnectWeb returns false, which brings up
		// the network warning toast at start.
		shadowOf(manager).setActiveNetworkInfo(null);
		start();
		assertEquals("网络状况可能出现了一点问题", ShadowToast.getTextOfLatestToast());
		assertEquals("登陆", ((TextView) activity.findViewById(R.id.id_login)).getText().toString());
		assertEquals("车位联盟(未连接)", title());
		// Without a reserved lock, the settle button id_unlock is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.id_unlock).getVisibility());

		reserveLock();
		// Logging in and reserving only show up on the next resume.
		controller.pause().resume();
		assertEquals("已登陆", ((TextView) activity.findViewById(R.id.id_login)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_unlock).getVisibility());
	}

	@Test
	public void configConnectsToTheReservedLockAndDisconnects() throws Exception {
		connect();
		// A second config on a connected screen disconnects: socket becomes null and the title
		// returns to 未连接.
		click(R.id.config);
		assertNull(activity.socket);
		assertEquals("车位联盟(未连接)", title());
	}

	@Test
	public void aFirstPairingConnectsWithoutHoldingTheScreen() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
		// With nothing bonded and setCreatedBond(true), config has to start pairing; the test then
		// waits for the bond state to reach BOND_BONDED.
		shadowOf(lock).setCreatedBond(true);
		reserveLock();
		start();
		click(R.id.config);
		Host.until(() -> lock.getBondState() == BluetoothDevice.BOND_BONDED);
		Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED).putExtra(BluetoothDevice.EXTRA_DEVICE, lock);
		// The app connects when it receives the bond-state broadcast. Timing this while the
		// connect is held checks that the receiver does not block the main thread for the 2 s.
		assertTrue(Host.millisWhileConnectHeld(() -> {
			activity.sendBroadcast(bonded);
			shadowOf(Looper.getMainLooper()).idle();
		}) < 1000);
		assertEquals("ezylmzylm-001", sent(13));
	}

	@Test
	public void aDroppedLinkShowsDisconnectedAndAFailedConnectIsCleanedUp() throws Exception {
		connect();
		// ACTION_ACL_DISCONNECTED for the lock must clear the socket and reset the title once the
		// broadcast is handled on the main looper.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, lock));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.socket);
		assertEquals("车位联盟(未连接)", title());

		// The lock is out of reach now: the connect fails, the wait popup goes and the next tap tries again.
		click(R.id.config);
		Host.until(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(activity.socket);
		// getLatestPopupWindow returns the most recently created popup, here the one shown while
		// connecting.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void leavingStopsTheReaderAndLeavesBluetoothOn() throws Exception {
		connect();
		// The activity's own socket is the same shadow socket that Host.lockSocket() returns.
		Host.leaveAndCheckTheReaderStopped(controller, activity.socket);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void configNeedsLoginAReservedLockAndBluetooth() throws Exception {
		start();
		click(R.id.config);
		// The checks run in order: login, then a reserved lock, then Bluetooth. Each failing check
		// shows its toast and stops there.
		assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
		Host.logIn(USER);
		click(R.id.config);
		assertEquals("您还未绑定一个地锁", ShadowToast.getTextOfLatestToast());

		// With Bluetooth off, the first tap turns it on and connects nothing yet.
		reserveLock();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		click(R.id.config);
		Host.until(adapter::isEnabled);
		// The tap only enabled Bluetooth, so no socket exists yet.
		assertNull(activity.socket);
	}

	@Test
	public void openAndCloseSendTheirCommandsWithASound() throws Exception {
		start();
		click(R.id.open);
		// Without a connection, open shows 蓝牙未连接 and writes nothing.
		assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());

		connect();
		click(R.id.open);
		// open sends A and close sends a, each followed by zylmzylm-001.
		assertEquals("Azylmzylm-001", sent(13));
		click(R.id.close);
		assertEquals("azylmzylm-001", sent(13));
		// soundPool is private, so reflection reads it to check that the command clicks played
		// ativando.
		java.lang.reflect.Field sound = MainActivity.class.getDeclaredField("soundPool");
		sound.setAccessible(true);
		assertTrue(shadowOf((SoundPool) sound.get(activity)).wasResourcePlayed(R.raw.ativando));

		// Writing to an unconnected PipedOutputStream throws IOException, so sendString has to
		// report false instead of throwing.
		shadowOf(activity.socket).setOutputStream(new PipedOutputStream());
		assertFalse(activity.sendString("Azylmzylm-001"));
	}

	@Test
	public void lockRepliesAreStoredAndAnEWarns() throws Exception {
		connect();
		// Bytes fed into the socket's input reach the app's reader, which stores the reply text
		// under smsg.
		shadowOf(activity.socket).getInputStreamFeeder().write("A1".getBytes("GB2312"));
		Host.until(() -> "A1".equals(Host.prefs().getString("smsg", "")));
		// After a normal reply, the latest popup is still the connecting popup, which is no longer
		// showing.
		PopupWindow connecting = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertFalse(connecting.isShowing());

		// A reply of e opens a new warning popup.
		shadowOf(activity.socket).getInputStreamFeeder().write("e".getBytes("GB2312"));
		Host.until(() -> "e".equals(Host.prefs().getString("smsg", "")));
		PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(warning.isShowing());
		assertTrue(warning != connecting);

		// Each reply is judged on its own: one after the warning does not warn again.
		warning.dismiss();
		shadowOf(activity.socket).getInputStreamFeeder().write("A2".getBytes("GB2312"));
		Host.until(() -> "A2".equals(Host.prefs().getString("smsg", "")));
		assertFalse(warning.isShowing());
	}

	@Test
	public void settleFreesTheLockOnTheServerAndForgetsIt() throws Exception {
		reserveLock();
		// The rent goes directly to the server so that settle has a rental to free; "0001" is the
		// success answer.
		assertEquals("0001", Host.call("/CarLock/lock/rent?userid=" + USER + "&id=" + LOCK_MAC));
		start();
		click(R.id.id_unlock);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("结算？", shadowOf(dialog).getMessage().toString());
		// Confirming 结算？ calls the server. On success lock_mac is set to an empty string, not
		// removed, since the default x is not returned, and id_unlock is hidden.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> "结算成功,感谢使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Host.prefs().getString("lock_mac", "x"));
		assertEquals(View.GONE, activity.findViewById(R.id.id_unlock).getVisibility());

		// Nothing is held on the server any more: a second settle fails and keeps the button.
		reserveLock();
		controller.pause().resume();
		click(R.id.id_unlock);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> "结算失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed settle keeps lock_mac and the settle button.
		assertEquals(LOCK_MAC, Host.prefs().getString("lock_mac", ""));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.id_unlock).getVisibility());
	}

	@Test
	public void rowsOpenTheirScreensOnlyWhenLoggedIn() {
		start();
		// rows[i] opens screens[i]: function introduction, car space reservation and personal
		// center.
		int[] rows = {R.id.id_parking_space_state, R.id.id_car_space_reservation, R.id.id_personal_center};
		Class<?>[] screens = {FunctionIntroduceActivity.class, CarSpaceReservationActivity.class, PersonalCenterActivity.class};
		for (int row : rows) {
			click(row);
			// While logged out, each row only shows the toast and starts nothing.
			assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		Host.logIn(USER);
		for (int i = 0; i < rows.length; i++) {
			click(rows[i]);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// The login row opens LoginActivity even when the user is already logged in.
		click(R.id.id_login);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
