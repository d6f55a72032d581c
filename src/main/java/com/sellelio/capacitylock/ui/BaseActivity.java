/*
 * Gives every titled screen the same title-bar behavior. Subclasses call back(),
 * dismissRightMenu() and settitle() only after setContentView, because each looks views up by id
 * and gets null before the layout exists. onClick closes the screen for the back view, and
 * finish(boolean) can add the right-slide exit.
 */
package com.sellelio.capacitylock.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

/**
 * 带标题栏（id_back、id_title、id_right_menu）界面的基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	// 返回键关闭界面
	public void back() {
		findViewById(R.id.id_back).setOnClickListener(this);
	}

	public void dismissRightMenu() {
		findViewById(R.id.id_right_menu).setVisibility(View.GONE);
	}

	public void settitle(String title) {
		((TextView) findViewById(R.id.id_title)).setText(title);
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick call super.onClick first, so the back view keeps
		// closing the screen.
		if (v.getId() == R.id.id_back) {
			finish();
		}
	}

	// true: 向右滑出；false: 由调用者设置过渡动画
	public void finish(boolean slide) {
		super.finish();
		// overridePendingTransition must come right after super.finish() to apply to this exit.
		if (slide) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	public void closeActivity(boolean slide) {
		finish(slide);
	}

	// 设备当前是否连着网络
	public boolean checkIsConnectWeb() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
