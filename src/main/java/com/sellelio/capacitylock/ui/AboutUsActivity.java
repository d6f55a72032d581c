/*
 * Shows the about page. setContentView loads activity_about_us, and initview sets up the title bar
 * through BaseActivity's back, dismissRightMenu and settitle. It then registers this activity as
 * click listener for five rows. onClick passes each click to BaseActivity first, then opens
 * CommitFeedbackActivity for the feedback row, or shows a fixed toast for the version row. finish
 * goes through BaseActivity's finish(true).
 */
package com.sellelio.capacitylock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class AboutUsActivity extends BaseActivity {
	private LinearLayout ll_check_new_version;
	private LinearLayout ll_go_pingjia;
	private LinearLayout ll_function_introduce;
	private LinearLayout ll_sys_sms;
	private LinearLayout ll_help_and_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.activity_about_us);
		// initview must run after setContentView; before it, findViewById finds no views and the
		// listener calls would fail.
		initview();

	}

	private void initview() {
		back();
		dismissRightMenu();
		settitle("关于我们");
		
		ll_check_new_version = findViewById(R.id.ll_check_new_version);
		ll_go_pingjia = findViewById(R.id.ll_go_pingjia);
		ll_function_introduce = findViewById(R.id.ll_function_introduce);
		ll_sys_sms = findViewById(R.id.ll_sys_sms);
		ll_help_and_feedback = findViewById(R.id.ll_help_and_feedback);
		ll_help_and_feedback.setOnClickListener(this);
		
		ll_go_pingjia.setOnClickListener(this);
		ll_sys_sms.setOnClickListener(this);
		ll_check_new_version.setOnClickListener(this);
		ll_function_introduce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// BaseActivity's handler sees every click before this switch does.
		super.onClick(v);
 
		switch (v.getId()) {
		case R.id.ll_help_and_feedback:
			Intent intent = new Intent(getApplicationContext(),CommitFeedbackActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;

		case R.id.ll_check_new_version:
			// Only a fixed message is shown; no version lookup is made.
			Toast.makeText(getApplicationContext(), "您已是最新版本。", Toast.LENGTH_SHORT).show();
			break;

		}
	}

	@Override
	public void finish() {
		super.finish(true);
	}
}
