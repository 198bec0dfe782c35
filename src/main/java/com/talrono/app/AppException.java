/*
 * Wraps a failed request's cause with one of three kinds. Because the constructor is private,
 * instances come only from the parse, server and connection factories. makeToast shows the message
 * for the instance's kind.
 */
package com.talrono.app;

import android.content.Context;

import com.cyvirel.app.common.ToastUtil;

/**
 * 请求异常：解析、服务器、网络连接三类，makeToast 给出对应的提示
 */
public class AppException extends Exception {

	public static final int TYPE_PARSE = 1;
	public static final int TYPE_SERVER = 2;
	public static final int TYPE_CONNECTION = 3;

	private final int type;

	private AppException(int type, Exception e) {
		super(e);
		this.type = type;
	}

	public void makeToast(Context ctx) {
		switch (type) {
		case TYPE_PARSE:
			ToastUtil.showMessage(ctx, "数据解析异常");
			break;
		case TYPE_SERVER:
			ToastUtil.showMessage(ctx, "服务器异常，请稍后再试");
			break;
		// Reached by TYPE_CONNECTION, the only other kind the factories create.
		default:
			ToastUtil.showMessage(ctx, "网络连接失败，请检查网络");
			break;
		}
	}

	public static AppException parse(Exception e) {
		return new AppException(TYPE_PARSE, e);
	}

	public static AppException server(Exception e) {
		return new AppException(TYPE_SERVER, e);
	}

	public static AppException connection(Exception e) {
		return new AppException(TYPE_CONNECTION, e);
	}
}
