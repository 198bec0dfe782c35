/*
 * Shows short or long toasts from a string or a string resource id. Only the short string overload
 * skips a null context or an empty message; the others pass their arguments straight to
 * Toast.makeText.
 */
package com.cyvirel.app.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showMessage(Context context, String msg) {
		if (context != null && !StringUtil.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showMessage(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void showMessageLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showMessageLong(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
	}
}
