/*
 * Shows the function-introduction layout under the title bar with the right menu hidden, and
 * always leaves with the right-slide animation.
 */
package com.sellelio.capacitylock.ui;

import android.os.Bundle;

/**
 * 功能介绍界面
 */
public class FunctionIntroduceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_function_introduce);
		back();
		dismissRightMenu();
		settitle("功能介绍");
	}

	@Override
	public void finish() {
		super.finish(true);
	}
}
