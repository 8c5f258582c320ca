/*
 * Stand-in for the payment SDK's PayTask. No payment service is reached: every order answers
 * unpaid (6001). Only a test's own call to answerWith makes it answer another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	// For tests only.
	public static void answerWith(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo, boolean showPayLoading) {
		return "resultStatus={" + resultStatus + "};memo={};result={" + orderInfo + "}";
	}
}
