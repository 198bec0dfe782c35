/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), used because that SDK is not
 * served by a package registry. Only the members the app calls are here.
 */
package com.tencent.android.tpush;

/** 注册结果回调 */
public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
