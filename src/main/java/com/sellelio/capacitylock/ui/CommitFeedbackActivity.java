/*
 * Feedback screen opened from AboutUsActivity. initview sets up the title bar through BaseActivity
 * helpers and registers the commit row; its clicks pass to BaseActivity's onClick, and finish uses
 * finish(true).
 */
package com.sellelio.capacitylock.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class CommitFeedbackActivity extends BaseActivity {

	private LinearLayout ll_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_commit_feedback);
		initview();

	}

	private void initview() {
		back();
		dismissRightMenu();
		settitle("提交建议");
		ll_commit = findViewById(R.id.ll_commit);
		ll_commit.setOnClickListener(this);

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
