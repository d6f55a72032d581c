/*
 * Personal center menu that shows a masked nickname and a fixed avatar; each row opens another
 * screen with a slide-in animation. Logout blanks the cached login entry in the "log_info"
 * preferences and closes the screen, and every close uses the same exit animation.
 */
package com.sellelio.capacitylock.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelio.capacitylock.view.CircularImage;

public class PersonalCenterActivity extends Activity implements OnClickListener{

	private TextView id_back;
	private LinearLayout id_head_set;
	private LinearLayout id_balance_recharge;
	private LinearLayout id_car_lock_manage;
	private LinearLayout id_rent_log;
	private LinearLayout id_account_set;
	private LinearLayout id_function_introduce;
	private LinearLayout id_notify_manage;
	private LinearLayout id_about_us;
	private LinearLayout id_logout;
	private ImageView id_menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		
		initView();
	
	}
	
	private void initView() {
		SharedPreferences share = getSharedPreferences("log_info", MODE_PRIVATE);
		
		// A missing key gives an empty string, so the masking below never sees null.
		String username = share.getString("username", "");
		Log.e("TAG", "qqweqweqweq"+username);
		
		TextView id_nick = findViewById(R.id.id_nick);
		// Keeps at most the first three characters: "13812345678" shows as "138********", "ab" as
		// "ab********", and an empty name as only asterisks.
		String substring = username.substring(0, Math.min(3, username.length()));
		id_nick.setText(substring+"********");
		id_menu = findViewById(R.id.id_menu);
		id_menu.setOnClickListener(this);
		
		id_back = findViewById(R.id.id_back);
		id_head_set = findViewById(R.id.id_head_set);
		id_balance_recharge = findViewById(R.id.id_balance_recharge);
		id_about_us = findViewById(R.id.id_about_us);
		id_rent_log = findViewById(R.id.id_rent_log);
		id_logout = findViewById(R.id.id_logout);
		id_function_introduce = findViewById(R.id.id_function_introduce);
		id_notify_manage = findViewById(R.id.id_notify_manage);
		id_about_us.setOnClickListener(this);
		id_function_introduce.setOnClickListener(this);
		id_logout.setOnClickListener(this);
		id_rent_log.setOnClickListener(this);
		id_notify_manage.setOnClickListener(this);
		id_balance_recharge.setOnClickListener(this);
		id_car_lock_manage = findViewById(R.id.id_car_lock_manage);
		id_car_lock_manage.setOnClickListener(this);
		id_account_set = findViewById(R.id.id_account_set);
		id_account_set.setOnClickListener(this);
		id_back.setOnClickListener(this);
		id_head_set.setOnClickListener(this);
		CircularImage id_head = findViewById(R.id.id_head);
		id_head.setImageResource(R.drawable.face);
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish so the transition applies to this screen closing,
		// whether from back or from logout.
		overridePendingTransition(R.anim.activity_bd, R.anim.activity_close);
	}

	@Override
	public void onClick(View v) {
		// One intent is reused by every case; each case only sets the target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.id_back:
			 finish();
			break;
		case R.id.id_account_set:
			intent.setClass(getApplicationContext(), AccountSetActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.id_balance_recharge://余额充值
			intent.setClass(getApplicationContext(), MyWalletActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.id_car_lock_manage:
			intent.setClass(getApplicationContext(), LockStateActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.id_rent_log:
			intent.setClass(getApplicationContext(), RentLockRecordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.id_function_introduce:
			intent.setClass(getApplicationContext(), FunctionIntroduceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.id_about_us:
			intent.setClass(getApplicationContext(), AboutUsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.id_logout:
			SharedPreferences share = getSharedPreferences("log_info", MODE_PRIVATE);
			Editor edit = share.edit();
			// Only "log_cache" is blanked and "username" is kept, so the masked nickname still
			// appears next time; commit writes synchronously before finish.
			edit.putString("log_cache", "");
			edit.commit();
			finish();
			break;
		default:
			break;
		}
	}
}
