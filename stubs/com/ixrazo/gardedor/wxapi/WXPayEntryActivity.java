// Stand-in for the payment service's screen (a Ping++ style charge, started by this name): no
// payment can be made here. It answers unpaid (RESULT_OK with pay_result "fail"); only a test's
// own call may set result to "success" or "cancel".
package com.ixrazo.gardedor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	public static String result = "fail";
	/** The charge the app handed over last. */
	public static String lastCharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lastCharge = getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result).putExtra("error_msg", "")
				.putExtra("extra_msg", ""));
		finish();
	}
}
