/*
 * Runs one payment through the Alipay SDK and hands the outcome to its caller as a result code.
 * onCreate builds an order string and calls PayTask.pay on a worker thread, because the call
 * blocks. The raw result string is posted to mHandler. The handler takes out the value inside
 * resultStatus={…}, sets 200, 300 or 400, and finishes.
 */
package com.sellelio.capacitylock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：结果码 200 支付成功，300 支付结果确认中，400 支付失败
 */
public class PayActivity extends Activity {

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may call setResult and finish.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			// Example: for "resultStatus={9000};memo={}", the first substring leaves
			// "9000};memo={}" and the next line cuts at the first "}", giving "9000".
			String resultStatus = result.substring(result.indexOf("resultStatus={") + "resultStatus={".length());
			resultStatus = resultStatus.substring(0, resultStatus.indexOf("}"));
			if ("9000".equals(resultStatus)) {
				setResult(200);
			} else if ("8000".equals(resultStatus)) {
				setResult(300);
			} else {
				setResult(400);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// out_trade_no is the current time in milliseconds, quoted as the SDK's order string
		// expects.
		final String orderInfo = "out_trade_no=\"" + System.currentTimeMillis() + "\"&subject=\"车位预定\"";
		// 支付会阻塞，放在子线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(PayActivity.this).pay(orderInfo, true);
				mHandler.sendMessage(mHandler.obtainMessage(0, result));
			}
		}).start();
	}
}
