// Billing stand-in for the payment service's client: every payment answers unpaid (status 6001,
// cancelled by the user) unless a test's own call has set another answer with answer().
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
	private static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next payments answer with this result string; null restores unpaid. */
	public static void answer(String result) {
		answer = result == null ? UNPAID : result;
	}

	/**
	 * Returns at once and ignores both arguments, where Alipay's pay runs the whole payment first.
	 */
	public String pay(String payInfo, boolean isShowPayLoading) {
		return answer;
	}
}
