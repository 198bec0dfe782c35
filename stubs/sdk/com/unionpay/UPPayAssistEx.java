/*
 * Stand-in for the UnionPay payment plugin (com.unionpay), used because that SDK is not served by
 * a package registry. Only the members the app uses are here.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	/** request code of the pay screen; the result comes back in onActivityResult */
	public static final int REQUEST_CODE_PAY = 10;

	/**
	 * Opens the pay screen payActivity for the transaction number tn (mode "00" = production).
	 * Its result Intent carries String extra "pay_result": "success", "fail" or "cancel".
	 */
	public static int startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(context, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAY);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return 0;
	}
}
