// Billing stand-in for the chat app's payment interface.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/**
	 * The real SDK accepts any BaseReq.
	 */
	boolean sendReq(PayReq req);
}
