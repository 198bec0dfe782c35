/*
 * Shares a titled link with a thumbnail to WeChat, QQ or Weibo through their SDKs, from the
 * Activity last passed to getInstance. One shared instance creates each SDK client on first use
 * and keeps it in a field for later calls, so getInstance must run before any share method because
 * each share method reads the static context. WeChat and Weibo each have two overloads: one takes
 * the image from a drawable resource id, the other from an image URL fetched through ImageUtil.
 * When the Weibo app is absent, sharing falls back to an authorised request using a token cached
 * in SharedPreferences.
 */
package com.cyvirel.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrono.app.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareUtil {

	private IWXAPI wx_api;
	private Tencent mTencent;
	private IWeiboShareAPI sina_share_api;
	/**
	 * Overwritten by every getInstance call, so share calls use whichever Activity was passed most
	 * recently.
	 */
	private static Activity context;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private String SINA_ACCESS_TOKEN_URL = "https://api.weibo.com/2/statuses/upload.json";
	private static final String SINA_APP_KEY = "";
	private static final String SINA_REDIRECT_URL = "";
	private static final String SINA_SCOPE = "";
	/**
	 * Name of the SharedPreferences file that holds the Weibo "token" and "expiresTime" entries.
	 */
	private static final String SINA_TOKEN = "SINA_TOKEN";

	/**
	 * Holder idiom: the instance is built when getInstance first touches Holder, and class
	 * initialisation makes that happen once even across threads.
	 */
	private static class Holder {
		private static ShareUtil instance = new ShareUtil();
	}

	/**
	 * Stores the Activity before returning the instance, so callers should re-call this from each
	 * Activity that shares.
	 */
	public static ShareUtil getInstance(Activity c) {
		context = c;
		return Holder.instance;
	}

	/**
	 * The thumbnail comes from a drawable resource, and flag is copied unchanged into req.scene to
	 * pick the WeChat share target.
	 */
	public void shareWX(String title, String content, String url, int id,
			int flag) {
		// Created and registered once, then reused by both shareWX overloads.
		if (wx_api == null) {
			wx_api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
			wx_api.registerApp(WX_APP_ID);
		}
		// Without the WeChat app nothing is sent; the user only sees a toast.
		if (!wx_api.isWXAppInstalled()) {
			ToastUtil.showMessage(context, R.string.no_install_weixin);
			return;
		}
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webPage;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
		msg.thumbData = ImageUtil.bmpToByteArray(bmp, true);
		msg.title = title;
		// An empty or null content falls back to the title, e.g. title "Sale" with content ""
		// gives description "Sale".
		if (!TextUtils.isEmpty(content)) {
			msg.description = content;
		} else {
			msg.description = title;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Current milliseconds give each request a distinct transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag;
		wx_api.sendReq(req);
	}

	/**
	 * Same flow as the resource overload, except the thumbnail bytes come from imageurl.
	 */
	public void shareWX(String title, String content, String url,
			String imageurl, int flag) {
		if (wx_api == null) {
			wx_api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
			wx_api.registerApp(WX_APP_ID);
		}
		if (!wx_api.isWXAppInstalled()) {
			ToastUtil.showMessage(context, R.string.no_install_weixin);
			return;
		}
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webPage;
		msg.thumbData = ImageUtil.getHtmlByteArray(imageurl);
		msg.title = title;
		if (!TextUtils.isEmpty(content)) {
			msg.description = content;
		} else {
			msg.description = title;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag;
		wx_api.sendReq(req);
	}

	/**
	 * Sends nothing, and shows nothing, unless mTencent.isSupportSSOLogin returns true for this
	 * Activity.
	 */
	public void shareQQ(String title, String content, String url, String imageurl) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
		}
		if (mTencent.isSupportSSOLogin(context)) {
			Bundle params = new Bundle();
			params.putString("targetUrl", url);
			params.putString("title", title);
			params.putString("appName", context.getResources().getString(R.string.app_name));
			params.putString("summary", content);
			params.putString("imageUrl", imageurl);
			mTencent.shareToQQ(context, params, qqShareListener);
		}
	}

	/**
	 * The share result is received but ignored in all three callbacks.
	 */
	IUiListener qqShareListener = new IUiListener() {
		public void onCancel() {
			
		}

		public void onComplete(Object o) {
			
		}

		public void onError(UiError uiError) {
			
		}
	};

	/**
	 * Depends on sina_share_api, which exists only after a shareSina call has created it.
	 */
	public void sinaHandleResponse(Intent intent, IWeiboHandler.Request request) {
		sina_share_api.handleWeiboRequest(intent, request);
	}

	/**
	 * The post text is title and content joined with no separator, e.g. "Hi" + "there" gives
	 * "Hithere"; the image is downloaded from imageurl.
	 */
	public void shareSina(String title, String content, String url,
			String imageurl) {
		if (sina_share_api == null) {
			sina_share_api = WeiboShareSDK.createWeiboAPI(context, SINA_APP_KEY);
			sina_share_api.registerApp();
		}
		WeiboMultiMessage msg = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = title + content;
		msg.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		byte[] data = ImageUtil.getHtmlByteArray(imageurl);
		// Turns the fetched bytes into the Bitmap that ImageObject needs.
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		imageObject.setImageObject(bmp);
		msg.imageObject = imageObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = msg;
		// With the Weibo app installed the request goes to it directly; otherwise it is sent with
		// AuthInfo and the cached token.
		if (sina_share_api.isWeiboAppInstalled()) {
			sina_share_api.sendRequest(context, request);
		} else {
			AuthInfo authInfo = new AuthInfo(context, SINA_APP_KEY,
					SINA_REDIRECT_URL, SINA_SCOPE);
			Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
			// With nothing stored yet, the token defaults to an empty string and the expiry to 0.
			final SharedPreferences pref = context.getSharedPreferences(SINA_TOKEN, Context.MODE_APPEND);
			oauth2AccessToken.setToken(pref.getString("token", ""));
			oauth2AccessToken.setExpiresTime(pref.getLong("expiresTime", 0L));
			String token = oauth2AccessToken.getToken();
			sina_share_api.sendRequest(context, request, authInfo, token, new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException arg0) {
					// Wipes the cached token so the next share does not reuse it.
					pref.edit().clear().commit();
				}

				@SuppressLint("NewApi")
				@Override
				public void onComplete(Bundle values) {
					String code = values.getString("code", "");
					if (values != null
							&& !TextUtils.isEmpty(code)) {

					}
				}

				@Override
				public void onCancel() {
					
				}
			});
		}
	}

	/**
	 * The drawable must be a BitmapDrawable, or the cast below throws ClassCastException.
	 */
	public void shareSina(String title, String content, String url, int id) {
		if (sina_share_api == null) {
			sina_share_api = WeiboShareSDK.createWeiboAPI(context, SINA_APP_KEY);
			sina_share_api.registerApp();
		}
		WeiboMultiMessage msg = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = title + content;
		msg.textObject = textObject;

		ImageObject imageObject = new ImageObject();
		Drawable drawable = context.getResources().getDrawable(id);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		imageObject.setImageObject(bd.getBitmap());
		msg.imageObject = imageObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = msg;
		if (sina_share_api.isWeiboAppInstalled()) {
			sina_share_api.sendRequest(context, request);
		} else {
			AuthInfo authInfo = new AuthInfo(context, SINA_APP_KEY,
					SINA_REDIRECT_URL, SINA_SCOPE);
			Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
			final SharedPreferences pref = context.getSharedPreferences(SINA_TOKEN, Context.MODE_APPEND);
			oauth2AccessToken.setToken(pref.getString("token", ""));
			oauth2AccessToken.setExpiresTime(pref.getLong("expiresTime", 0L));
			oauth2AccessToken.isSessionValid();
			String token = oauth2AccessToken.getToken();
			sina_share_api.sendRequest(context, request, authInfo, token, new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException arg0) {
				}

				@SuppressLint("NewApi")
				@Override
				public void onComplete(Bundle values) {
					// This overload writes the token and expiry from a completed authorisation
					// back to the preferences, for the next share without the app.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
					SharedPreferences.Editor edit = pref.edit();
					edit.putString("token", newToken.getToken());
					edit.putLong("expiresTime", newToken.getExpiresTime());
					edit.commit();
				}

				@Override
				public void onCancel() {
					
				}
			});
		}
	}
}
