/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), used because that SDK is not served by
 * a package registry. Only the members the app uses are here.
 */
package com.tencent.tauth;

/** QQ 操作结果回调 */
public interface IUiListener {

	void onComplete(Object o);

	void onError(UiError e);

	void onCancel();
}
