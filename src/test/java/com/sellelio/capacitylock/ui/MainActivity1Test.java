/*
 * Checks MainActivity1, which connects to the bonded lock and sends it text commands over
 * Bluetooth. The adapter has LOCK_MAC bonded and Bluetooth enabled. Pressing config must return
 * quickly while the connect is held; the first 13 bytes sent are then the connect command, and
 * open and close add 13 bytes each. Leaving the screen must stop its reader and leave Bluetooth
 * enabled.
 */
package com.sellelio.capacitylock.ui;

import static com.sellelio.capacitylock.ui.Host.LOCK_MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

	@Test
	public void connectsToTheFixedLockAndSendsItsCommands() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice lock = adapter.getRemoteDevice(LOCK_MAC);
		shadowOf(adapter).setBondedDevices(Collections.singleton(lock));
		shadowOf(adapter).setEnabled(true);
		ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
		MainActivity1 activity = controller.get();
		BluetoothSocket socket = Host.lockSocket();
		DataInputStream sink = new DataInputStream(shadowOf(socket).getOutputStreamSink());

		// The connect runs beside the screen, which stays free while the lock answers.
		assertTrue(Host.millisWhileConnectHeld(() -> activity.findViewById(R.id.config).performClick()) < 1000);
		// The 39 bytes are three 13-byte commands in order, e, A and a, each followed by
		// zylmzylm-001 and decoded as GB2312.
		byte[] sent = new byte[39];
		// readFully blocks until the app has written these bytes, so it also waits for the
		// background connect to finish.
		sink.readFully(sent, 0, 13);
		activity.findViewById(R.id.open).performClick();
		activity.findViewById(R.id.close).performClick();
		sink.readFully(sent, 13, 26);
		assertEquals("ezylmzylm-001Azylmzylm-001azylmzylm-001", new String(sent, "GB2312"));

		// Leaving the screen stops its reader and leaves Bluetooth as it was.
		Host.leaveAndCheckTheReaderStopped(controller, socket);
		assertTrue(adapter.isEnabled());
	}
}
