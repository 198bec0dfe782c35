/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), used because that SDK is not served by
 * a package registry. Only the members the app uses are here.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** There is no QQ app on this device: no single sign-on, and a share fails. */
public class Tencent {

	public static final int ERROR_NO_QQ = -6;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_NO_QQ, "QQ is not installed"));
		}
	}
}
