/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), used because that SDK is not served by a
 * package registry. Only the members the app uses are here.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** 微博 access token 及其过期时间 (毫秒) */
public class Oauth2AccessToken {

	private String token = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** Reads "access_token" and "expires_in" (seconds from now) from an authorization result. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values == null) {
			return t;
		}
		t.setToken(values.getString("access_token"));
		Object expiresIn = values.get("expires_in");
		if (expiresIn != null) {
			try {
				long seconds = Long.parseLong(expiresIn.toString().trim());
				t.setExpiresTime(System.currentTimeMillis() + seconds * 1000L);
			} catch (NumberFormatException e) {
				t.setExpiresTime(0L);
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
