/*
 * Clicks through the app's secondary screens: the personal centre and its rows, about-us and
 * feedback, the reservation screen, and the payment choice with the Alipay result page. The
 * stubbed PayTask decides that page's answer. open() plays the system's part, building each
 * activity a click started from the very intent it was given. This lets every screen be checked as
 * it would be launched.
 */
package com.sellelio.capacitylock.ui;

import static com.sellelio.capacitylock.ui.Host.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sellelio.capacitylock.view.CircularImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	// Taps a row and opens the screen it starts, as the host would.
	private static Activity open(Activity from, int row) {
		// getNextStartedActivity consumes the intent it returns, so each call sees the next screen
		// started. If the click started none, intent is null and the next lines throw.
		from.findViewById(row).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> screen;
		try {
			// An unknown class name fails the test as an AssertionError. A class that is not an
			// Activity fails in asSubclass.
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * If the screen has no id_title view, findViewById gives null and this throws.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.id_title)).getText().toString();
	}

	@Test
	public void personalCenterShowsTheMaskedUserAndOpensItsRowsAndLogsOut() {
		Host.logIn(USER);
		// These are the stored lock details the lock-management screen echoes back. For example,
		// smsg "e" shows up as the 地锁回复 line.
		Host.prefs().edit().putString("lock_name", "zylm-001").putString("lock_mac", "00:08:07:03:07:B4").putString("smsg", "e").commit();
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// The nickname is masked to its first three characters followed by eight asterisks.
		assertEquals("138********", ((TextView) center.findViewById(R.id.id_nick)).getText().toString());
		assertTrue(((CircularImage) center.findViewById(R.id.id_head)).getDrawable() != null);

		assertEquals("账户设置", title(open(center, R.id.id_account_set)));
		assertEquals("我的钱包", title(open(center, R.id.id_balance_recharge)));
		assertEquals("租用记录", title(open(center, R.id.id_rent_log)));
		assertEquals("功能介绍", title(open(center, R.id.id_function_introduce)));
		assertEquals("关于我们", title(open(center, R.id.id_about_us)));
		Activity lockState = open(center, R.id.id_car_lock_manage);
		assertEquals("车锁管理", title(lockState));
		// The three preferences appear in a fixed order, one per line, so any missing or reordered
		// value fails this exact-text check.
		assertEquals("地锁：zylm-001\n蓝牙地址：00:08:07:03:07:B4\n地锁回复：e",
				((TextView) lockState.findViewById(R.id.id_lock_state)).getText().toString());

		center.findViewById(R.id.id_logout).performClick();
		// The "x" default would come back if the key were removed, so logout must leave log_cache
		// present but empty.
		assertEquals("", Host.prefs().getString("log_cache", "x"));
		assertTrue(center.isFinishing());
	}

	@Test
	public void aboutUsOpensFeedbackAndSaysTheVersionIsLatest() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		Activity feedback = open(about, R.id.ll_help_and_feedback);
		assertEquals("提交建议", title(feedback));
		about.findViewById(R.id.ll_check_new_version).performClick();
		assertEquals("您已是最新版本。", ShadowToast.getTextOfLatestToast());

		feedback.findViewById(R.id.id_back).performClick();
		assertTrue(feedback.isFinishing());
		// Back both finishes the feedback screen and records push_right_out as its exit animation.
		assertEquals(R.anim.push_right_out, shadowOf(feedback).getPendingTransitionExitAnimationResourceId());
		Activity account = Robolectric.buildActivity(AccountSetActivity.class).setup().get();
		account.findViewById(R.id.id_back).performClick();
		assertTrue(account.isFinishing());
	}

	@Test
	public void reservationLeadsToTheMapAndToPaidReservation() {
		Host.logIn(USER);
		CarSpaceReservationActivity reservation = Robolectric.buildActivity(CarSpaceReservationActivity.class).setup().get();
		assertEquals("车位预定", title(reservation));
		reservation.findViewById(R.id.car_space_exchange).performClick();
		// Only the started class is checked here; that screen is not built.
		assertEquals(CarExchangeActivity.class.getName(), shadowOf(reservation).getNextStartedActivity().getComponent().getClassName());
		assertEquals("付费预定", title(open(reservation, R.id.car_space_reservation)));
		reservation.findViewById(R.id.id_back).performClick();
		assertTrue(reservation.isFinishing());
	}

	@Test
	public void payNeedsAChoiceWeChatShowsItsHintAndAlipayReportsUnpaid() throws Exception {
		PayCarSpaceActivity pay = Robolectric.buildActivity(PayCarSpaceActivity.class).setup().get();
		CheckBox alipay = (CheckBox) pay.findViewById(R.id.id_cb_alipay);
		CheckBox wechat = (CheckBox) pay.findViewById(R.id.id_cb_wxpay);
		pay.findViewById(R.id.id_pay).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		// Tapping the WeChat row, not its box, ticks the box.
		pay.findViewById(R.id.id_wxpay).performClick();
		assertTrue(wechat.isChecked());
		pay.findViewById(R.id.id_pay).performClick();
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		hint.dismiss();

		alipay.performClick();
		assertTrue(alipay.isChecked());
		// Ticking Alipay clears WeChat, so the two boxes act as a single choice.
		assertFalse(wechat.isChecked());
		pay.findViewById(R.id.id_pay).performClick();
		// Robolectric does not launch started activities, so the payment page is built by hand
		// from the intent the pay screen asked a result for.
		Intent started = shadowOf(pay).getNextStartedActivityForResult().intent;
		PayActivity alipayPage = Robolectric.buildActivity(PayActivity.class, started).setup().get();
		Host.until(alipayPage::isFinishing);
		// The page's result code is handed back as onActivityResult would receive it. With the
		// stub's default answer 6001, the pay screen reports 支付失败.
		shadowOf(pay).receiveResult(started, shadowOf(alipayPage).getResultCode(), null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alipayAnswersBecomeResultCodes() throws Exception {
		// Each pair holds a PayTask answer and the result code PayActivity must then set.
		String[][] answers = {{"9000", "200"}, {"8000", "300"}, {"4000", "400"}};
		try {
			for (String[] answer : answers) {
				// answer() is static, so it sets the reply for every page built after it.
				PayTask.answer(answer[0]);
				PayActivity page = Robolectric.buildActivity(PayActivity.class).setup().get();
				Host.until(page::isFinishing);
				assertEquals(Integer.parseInt(answer[1]), shadowOf(page).getResultCode());
			}
		} finally {
			// This restores the default even when an assertion fails, so the changed static answer
			// cannot reach later tests in the same JVM.
			PayTask.answer("6001");
		}
	}
}
