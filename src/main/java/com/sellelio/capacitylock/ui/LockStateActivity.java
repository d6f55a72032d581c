/*
 * Shows the reserved lock from the log_info preferences: the name and Bluetooth address that
 * NavigationActivity stores after a successful rent, plus the last lock reply kept under smsg.
 */
package com.sellelio.capacitylock.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 车锁管理：所预定地锁的名字、蓝牙地址和地锁最后的回复
 */
public class LockStateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lock_state);
		back();
		dismissRightMenu();
		settitle("车锁管理");

		// Keys that are missing read as empty strings, so without a reservation each label is
		// followed by nothing.
		SharedPreferences share = getSharedPreferences("log_info", MODE_PRIVATE);
		TextView id_lock_state = findViewById(R.id.id_lock_state);
		id_lock_state.setText("地锁：" + share.getString("lock_name", "") + "\n蓝牙地址：" + share.getString("lock_mac", "")
				+ "\n地锁回复：" + share.getString("smsg", ""));
	}

	@Override
	public void finish() {
		super.finish(true);
	}
}
