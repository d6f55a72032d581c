// Stand-in for Alipay's PayTask (a billing service, not rebuilt): every payment answers unpaid
// (resultStatus 6001, cancelled). Only a test's own call to answer() makes it say otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public static void answer(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Ignores its arguments; Alipay's PayTask really takes the payment.
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
