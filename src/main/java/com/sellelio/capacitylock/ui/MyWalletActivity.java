/*
 * Shows the wallet layout under the title bar with the right menu hidden, and always leaves with
 * the right-slide animation.
 */
package com.sellelio.capacitylock.ui;

import android.os.Bundle;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_wallet);
		back();
		dismissRightMenu();
		settitle("我的钱包");
	}

	@Override
	public void finish() {
		super.finish(true);
	}
}
