/*
 * Checks LoginActivity against the local server. A correct password entered from the main screen
 * logs in, writes the three log_info keys and changes the main screen's label to 已登陆. Empty fields
 * and a wrong password are refused with their toasts. Host.prefs() is called first in each test
 * only to load Host, which starts the server and sets web_url before any screen is built.
 */
package com.sellelio.capacitylock.ui;

import static com.sellelio.capacitylock.ui.Host.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Fills both fields and presses commit as a user would; the request itself then runs
	 * asynchronously.
	 */
	private static void logIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.id_phone)).setText(phone);
		((EditText) login.findViewById(R.id.id_password)).setText(password);
		login.findViewById(R.id.id_commit).performClick();
	}

	@Test
	public void loginFromTheMainScreenIsCheckedByTheServer() throws Exception {
		Host.prefs();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.id_login).performClick();
		// The main screen's id_login row starts LoginActivity; Robolectric does not launch it, so
		// the test builds it from the captured intent.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("登陆", ((TextView) login.findViewById(R.id.id_title)).getText().toString());

		// The server accepts 123456 for USER, while "wrong" below is refused.
		logIn(login, USER, "123456");
		// isFinishing becomes true only once the success branch has called finish().
		Host.until(login::isFinishing);
		assertEquals("allow", Host.prefs().getString("log_cache", ""));
		assertEquals(USER, Host.prefs().getString("username", ""));
		assertEquals(USER, Host.prefs().getString("userid", ""));
		// pause and resume make the main screen read the preferences again, and that is when the
		// label changes.
		main.pause().resume();
		assertEquals("已登陆", ((TextView) main.get().findViewById(R.id.id_login)).getText().toString());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		Host.prefs();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, USER, "");
		// The empty-field check happens before any request, so the toast is there right after the
		// click without waiting.
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
		logIn(login, "", "123456");
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());

		logIn(login, USER, "wrong");
		Host.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal keeps the screen open and stores nothing, so log_cache is absent.
		assertFalse(login.isFinishing());
		assertFalse(Host.prefs().contains("log_cache"));

		// The back view still closes the screen because LoginActivity.onClick calls super.onClick.
		login.findViewById(R.id.id_back).performClick();
		assertTrue(login.isFinishing());
	}
}
