/*
 * Launches the app under Robolectric against a local CarLock server and prints every visible,
 * non-empty text on the launcher screen. start() opens the server with port 0, reads back the port
 * it got, and sets web_url before any activity exists. It then finds the launcher activity from
 * the manifest's launch intent and runs it through setup (create, start, resume). print walks the
 * view tree depth-first.
 */
package com.sellelio.capacitylock.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import carlock.CarLockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the host. Starts the CarLock server stand-in on 127.0.0.1, points web_url at it,
 * opens the launcher activity the manifest names and prints the texts its screen shows.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		CarLockServer server = new CarLockServer(0);
		// This is set before the activity is built, so requests the screen makes go to this
		// server.
		System.setProperty("web_url", "http://127.0.0.1:" + server.port());
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Whichever class the manifest marks as launcher is used; nothing here names a particular
		// screen.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		System.out.println("Started " + main.getSimpleName() + " with the CarLock server stand-in at " + System.getProperty("web_url"));
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
		// entirely.
		if (!view.isShown()) {
			return;
		}
		// Buttons and edit fields are TextViews too, so their labels are printed as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
