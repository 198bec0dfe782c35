/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), used because that SDK is not served by
 * a package registry. Only the members the app uses are here.
 */
package com.tencent.tauth;

/** QQ 操作失败的原因 */
public class UiError {

	public final int errorCode;
	public final String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
