/*
 * Static helpers the Robolectric tests share. SERVER starts once, when the class first loads, and
 * that also sets web_url. So a test must touch Host, for example by calling prefs() or logIn(),
 * before it builds any activity. logIn writes the keys a real login writes, lockSocket gives the
 * shadow socket used to see and feed the lock's traffic, and until, millisWhileConnectHeld and
 * leaveAndCheckTheReaderStopped coordinate the main looper with background threads.
 */
package com.sellelio.capacitylock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
import android.os.Looper;

import carlock.CarLockServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * What the tests share: the CarLock server stand-in on 127.0.0.1 (web_url points at it before the app reads it),
 * the app's log_info preferences, and waiting on the main looper for Volley's answers and the lock's replies.
 */
final class Host {
	static final String USER = "13800000001";
	static final String OTHER_USER = "13800000002";
	static final String LOCK_MAC = "00:08:07:03:07:B4";
	/**
	 * Static initialization creates SERVER as the class loads, so the first use of Host, even
	 * prefs(), starts the server.
	 */
	static final CarLockServer SERVER = start();

	private static CarLockServer start() {
		try {
			// Port 0 is passed in and the port actually used is read back with port().
			CarLockServer server = new CarLockServer(0);
			System.setProperty("web_url", "http://127.0.0.1:" + server.port());
			return server;
		} catch (IOException e) {
			// The failure becomes unchecked so it can be thrown from a static initializer; the
			// class then fails to load and every test that uses it errors.
			throw new IllegalStateException(e);
		}
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, the same file and mode the app opens.
		return RuntimeEnvironment.getApplication().getSharedPreferences("log_info", 0);
	}

	static void logIn(String user) {
		// Writes the three keys LoginActivity stores on success, so a test is logged in without a
		// server round trip.
		prefs().edit().putString("log_cache", "allow").putString("username", user).putString("userid", user).commit();
	}

	// A GET straight to the server stand-in, for a test's own setup and clean-up.
	static String call(String pathAndQuery) throws IOException {
		// Used for direct calls such as renting or cancelling. The whole body is read as UTF-8,
		// and try-with-resources closes the stream.
		try (InputStream in = new URL(System.getProperty("web_url") + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// The lock's RFCOMM socket, the one the app gets from the device.
	static BluetoothSocket lockSocket() throws IOException {
		// Its output sink shows what the app wrote, and its input feeder supplies the lock's
		// replies.
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(LOCK_MAC)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	// How long a step takes while the lock holds back the connect (2 s at most); then the connect goes through.
	static long millisWhileConnectHeld(Runnable step) throws IOException {
		ShadowBluetoothSocket socket = shadowOf(lockSocket());
		// blockConnect makes connect() wait until unblockConnect is called. The helper thread
		// releases it after 2000 ms, so a step that blocked on the connect would measure about
		// 2000 ms, while the tests require under 1000.
		socket.blockConnect();
		new Thread(() -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			socket.unblockConnect();
		}).start();
		long start = System.currentTimeMillis();
		step.run();
		long took = System.currentTimeMillis() - start;
		// Unblocking here as well ensures no later connect stays held, whether or not the helper
		// thread has run yet.
		socket.unblockConnect();
		return took;
	}

	// Leaves the screen, then checks that nothing reads what the lock sends any more.
	static void leaveAndCheckTheReaderStopped(ActivityController<?> controller, BluetoothSocket socket) throws Exception {
		controller.pause().stop().destroy();
		// After teardown the reader gets 100 ms to stop. One byte 'A' is then fed in, and if it is
		// still unread 500 ms later, nothing is reading any more.
		Thread.sleep(100);
		shadowOf(socket).getInputStreamFeeder().write('A');
		Thread.sleep(500);
		assertEquals(1, socket.getInputStream().available());
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 10 s, idling the main looper each round so posted callbacks
		// such as Volley answers and lock replies run. A condition still false after that fails
		// with "timed out".
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
