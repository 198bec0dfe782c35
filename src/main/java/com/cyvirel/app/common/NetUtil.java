/*
 * Network helpers: one reports whether an active network is connected, one wraps a request body in
 * the header envelope that API calls send, and one can send API URLs to another host through the
 * api.root system property.
 */
package com.cyvirel.app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrono.app.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// disconnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 请求报文：{"header":{service_name,device_id,version,os,timestamp},"body":body}
	 */
	public static JSONObject getRequestJSON(Context context, JSONObject body, String serviceName) {
		AppContext app = AppContext.getApplication();
		String deviceId = "";
		String version = "";
		try {
			// Any failure reading the device id leaves it as an empty string instead of failing
			// the request.
			deviceId = app.getDeviceID();
		} catch (Exception e) {
			// 无读取手机状态的权限时不带设备号
		}
		PackageInfo info = app.getPackageInfo();
		if (info != null && info.versionName != null) {
			version = info.versionName;
		}
		JSONObject request = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put("service_name", serviceName);
			header.put("device_id", deviceId);
			header.put("version", version);
			header.put("os", "android");
			header.put("timestamp", System.currentTimeMillis());
			request.put("header", header);
			// A null body is sent as an empty object, so the body key is always present.
			request.put("body", body != null ? body : new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 设置了系统属性 api.root（如 "http://127.0.0.1:8080"）时，用它替换 url 的协议和主机，保留路径和参数
	 */
	public static String apiUrl(String url) {
		String root = System.getProperty("api.root");
		if (StringUtil.isEmpty(root) || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return root.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}
}
