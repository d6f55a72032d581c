package com.sellelio.capacitylock.ui;

import static com.sellelio.capacitylock.ui.Host.LOCK_MAC;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.DataInputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

	@Test
	public void connectsToTheFixedLockAndSendsItsCommands() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice lock = adapter.getRemoteDevice(LOCK_MAC);
		shadowOf(adapter).setBondedDevices(Collections.singleton(lock));
		shadowOf(adapter).setEnabled(true);
		MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();

		activity.findViewById(R.id.config).performClick();
		activity.findViewById(R.id.open).performClick();
		activity.findViewById(R.id.close).performClick();
		byte[] sent = new byte[39];
		new DataInputStream(shadowOf(activity.socket).getOutputStreamSink()).readFully(sent);
		assertEquals("ezylmzylm-001Azylmzylm-001azylmzylm-001", new String(sent, "GB2312"));
	}
}
