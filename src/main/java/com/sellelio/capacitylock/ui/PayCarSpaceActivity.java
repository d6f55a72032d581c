/*
 * Payment screen with two rows, each paired with a checkbox, that choose one of two payment
 * methods into pay_way; the pay button then acts on that choice. One method starts PayActivity for
 * a result and shows its result code as a toast. The other dims the window and shows a centered
 * popup built in advance, and the dimming is undone when the popup closes.
 */
package com.sellelio.capacitylock.ui;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

public class PayCarSpaceActivity extends BaseActivity implements OnClickListener{
	private PopupWindow pop;
	private TextView id_back;
	private LinearLayout id_go_pay;
	private LinearLayout id_alipay;
	private LinearLayout id_wxpay;
	private CheckBox id_cb_wxpay;
	private CheckBox id_cb_alipay;
	private LinearLayout parent;
	/**
	 * Stays null until a row or checkbox is tapped; the pay button treats null or empty as no
	 * choice.
	 */
	public String pay_way;
	private LinearLayout id_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_car_space);
		
		initView();


	
	}
	

	private void initView() {
		// The popup is built once here and reused on every pay press.
		showPopwindow();
		settitle("付费预定");
		dismissRightMenu();
		id_cb_wxpay = findViewById(R.id.id_cb_wxpay);
		id_cb_alipay = findViewById(R.id.id_cb_alipay);
		id_alipay = findViewById(R.id.id_alipay);
		id_wxpay = findViewById(R.id.id_wxpay);
		parent = findViewById(R.id.parent);
		id_pay = findViewById(R.id.id_pay);
		id_back = findViewById(R.id.id_back);
		id_back.setOnClickListener(this);
		id_pay.setOnClickListener(this);
		id_alipay.setOnClickListener(this);
		id_wxpay.setOnClickListener(this);
		id_cb_wxpay.setOnClickListener(this);
		id_cb_alipay.setOnClickListener(this);

		
	}
	private void showPopwindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.pay_hint, null, false);
		pop = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				true);
		pop.setAnimationStyle(R.style.First_Animation);
		// A background drawable is set so that the focusable popup also closes on an outside touch
		// or on back.
		pop.setBackgroundDrawable(new PaintDrawable());
		pop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Restores the 0.7 alpha set by the pay button once the popup closes.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			finish();
			break;
		// A row and its checkbox set the same state, so the two act as one radio choice; tapping a
		// checked box toggles it off and this re-checks it.
		case R.id.id_alipay:
				pay_way = "alipay";
				id_cb_alipay.setChecked(true);
				id_cb_wxpay.setChecked(false);
				
			break;
		case R.id.id_cb_alipay:
				pay_way = "alipay";
				id_cb_alipay.setChecked(true);
				id_cb_wxpay.setChecked(false);
			break;
		case R.id.id_wxpay:
				pay_way = "weixinpay";
				id_cb_wxpay.setChecked(true);
				id_cb_alipay.setChecked(false);
			break;
			
		case R.id.id_cb_wxpay:
			pay_way = "weixinpay";
			id_cb_wxpay.setChecked(true);
			id_cb_alipay.setChecked(false);
			break;
			
		case R.id.id_pay:
			if (TextUtils.isEmpty(pay_way)) {
				Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
				
			}else if (("alipay").equals(pay_way)) {
				Intent intent = new Intent(getApplicationContext(),PayActivity.class);
				// Request code 100 is not checked on return; onActivityResult switches on the
				// result code alone.
				startActivityForResult(intent, 100);
				Log.e("TAG", pay_way);
			}else if (("weixinpay").equals(pay_way)) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.7f;
				getWindow().setAttributes(lp);
				pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
				Log.e("TAG", pay_way);
			}
			break;

		default:
			break;
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200, 300 and 400 map to success, pending and failure toasts; any other code, including a
		// cancelled result, shows nothing.
		switch (resultCode) {
		case 200:
			Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
			break;
		case 300:
			Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
			break;
		case 400:
			Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// Delegates to BaseActivity's finish(boolean) instead of the plain finish.
		super.finish(true);
	}

}
