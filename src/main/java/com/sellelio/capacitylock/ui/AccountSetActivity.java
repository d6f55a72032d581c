/*
 * Account settings screen. After the layout is set, initview sets up the title bar through
 * BaseActivity's back, dismissRightMenu and settitle. It then registers this activity as click
 * listener for the change-password and change-phone rows. Their clicks pass to BaseActivity's
 * onClick, and finish uses finish(true).
 */
package com.sellelio.capacitylock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class AccountSetActivity extends BaseActivity {
	
	private LinearLayout id_change_password;
	private LinearLayout id_change_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_account_set);
		initview();
	}

	private void initview() {
		back();
		dismissRightMenu();
		settitle("账户设置");
		
		id_change_password = findViewById(R.id.id_change_password);
		id_change_password.setOnClickListener(this);
		id_change_phone = findViewById(R.id.id_change_phone);
		id_change_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		}
	}

	@Override
	public void finish() {
		super.finish(true);
	}

}
