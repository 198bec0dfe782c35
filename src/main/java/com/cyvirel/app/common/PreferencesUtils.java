/*
 * Stores the login session, certification fields and the XG push token in the app's default
 * preferences, with named-file variants for other stores. Readers return an empty string when a
 * key is absent, and isLogin treats a non-empty user_id as logged in. As a result, putUser and
 * clearUser together decide the login state. Every write commits at once.
 */
package com.cyvirel.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvirel.app.bean.CommunityAuthentication_status;
import com.cyvirel.app.bean.UserInfo;
import com.cyvirel.app.bean.UserInfo_auth;
import com.talrono.app.AppContext;

/**
 * 偏好设置：默认文件保存用户、认证、更新信息；getString/putString 的第三个参数是文件名（如 "COMMUNITY"）
 */
public class PreferencesUtils {

	private static final String XG_TOKEN = "XG_Token";
	/** 登录会话的键，clearUser 时清除 */
	private static final String[] USER_KEYS = { "user_id", "user_name", "phone_number", "level",
			"Auth_house_address", "Auth_area_id", "Auth_house_id", "Auth_name", "Auth_area_name" };

	private static SharedPreferences prefs() {
		// Both helpers look up preferences through the application context on each call rather
		// than holding a reference.
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
	}

	private static SharedPreferences prefs(String fileName) {
		// MODE_PRIVATE keeps the named file readable only by this app.
		return AppContext.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 没有时返回 "" */
	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	/** 读 fileName 文件中的值，没有时返回 "" */
	public static String getString(String key, String fileName) {
		return prefs(fileName).getString(key, "");
	}

	public static void putString(String key, String value) {
		// commit writes synchronously on the calling thread and returns whether it succeeded; the
		// result is not used here.
		prefs().edit().putString(key, value).commit();
	}

	public static void putString(String key, String value, String fileName) {
		prefs(fileName).edit().putString(key, value).commit();
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static boolean isLogin() {
		return !StringUtil.isEmpty(getString("user_id"));
	}

	public static UserInfo.User getUser() {
		// Absent keys come back as empty strings, so a logged-out state yields a User with these
		// four fields empty.
		UserInfo.User user = new UserInfo.User();
		user.user_id = getString("user_id");
		user.user_name = getString("user_name");
		user.phone_number = getString("phone_number");
		user.level = getString("level");
		return user;
	}

	public static void putUser(UserInfo.User user) {
		prefs().edit().putString("user_id", user.user_id).putString("user_name", user.user_name)
				.putString("phone_number", user.phone_number).putString("level", user.level).commit();
	}

	/** 退出登录：清除会话，保留小区选择（COMMUNITY 文件）和推送 token */
	public static void clearUser() {
		SharedPreferences.Editor editor = prefs().edit();
		for (String key : USER_KEYS) {
			// Only keys in USER_KEYS are removed; a new session key must be added there to be
			// cleared on logout.
			editor.remove(key);
		}
		editor.commit();
	}

	/** 保存认证信息，list 为空时清空 */
	public static void putUser_Auth(UserInfo_auth auth) {
		UserInfo_auth.info info = auth.list != null ? auth.list : new UserInfo_auth.info();
		// Auth_area_name is filled from house_name.
		prefs().edit().putString("Auth_house_address", info.address).putString("Auth_area_id", info.area_id)
				.putString("Auth_house_id", info.house_id).putString("Auth_name", info.name)
				.putString("Auth_area_name", info.house_name).commit();
	}

	public static void putUser_Auth_v1_1(CommunityAuthentication_status status) {
		CommunityAuthentication_status.infos_class infos = status.list != null && status.list.infos != null
				? status.list.infos : new CommunityAuthentication_status.infos_class();
		// Only the two id keys change; the other Auth keys keep their earlier values.
		prefs().edit().putString("Auth_area_id", infos.area_id).putString("Auth_house_id", infos.house_id).commit();
	}

	public static String get_XG_Token() {
		return getString(XG_TOKEN);
	}

	public static void put_XG_Token(String token) {
		putString(XG_TOKEN, token);
	}
}
