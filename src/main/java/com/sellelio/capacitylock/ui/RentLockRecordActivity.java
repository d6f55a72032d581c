/*
 * Shows the rental-record layout under the title bar with the right menu hidden, and always leaves
 * with the right-slide animation.
 */
package com.sellelio.capacitylock.ui;

import android.os.Bundle;

/**
 * 租用记录界面
 */
public class RentLockRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rent_lock_record);
		back();
		dismissRightMenu();
		settitle("租用记录");
	}

	@Override
	public void finish() {
		super.finish(true);
	}
}
