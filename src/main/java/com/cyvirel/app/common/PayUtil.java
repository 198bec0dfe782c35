/*
 * Requests payment parameters for an order through ApiResult, using one service name per payment
 * method, and can launch the Alipay SDK with a signed order string. The query methods only post a
 * request; the reply reaches the handler as ApiResult's messages describe, with the object parsed
 * into the given bean class. The launch method takes the PayAlipay reply and signs the order
 * string with the private key constant from OrderPayActivity. It then posts the SDK's result
 * string back under the given what.
 */
package com.cyvirel.app.common;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.cyvirel.app.bean.PayAlipay;
import com.cyvirel.app.bean.PayWeiXin;
import com.cyvirel.app.bean.UnionPay;
import com.cyvirel.app.net.ApiResult;
import com.talrono.app.ui.OrderPayActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付：向服务端取各支付方式的下单参数（type "0" 商品订单，"1" 物业账单），以及调起支付宝
 */
public class PayUtil {

	private static final String PAY_URL = "http://www.app-host.example/rest/Pay/";
	private static PayUtil instance;

	public static PayUtil getIntance() {
		if (instance == null) {
			instance = new PayUtil();
		}
		return instance;
	}

	/** 支付宝下单参数，回复 PayAlipay */
	public void Alipay(Activity activity, Handler handler, int what, String orderId, String type) {
		payRequest(activity, handler, what, "alipay", orderId, type, PayAlipay.class);
	}

	/** 微信下单参数，回复 PayWeiXin；PayReq 由调用方用 api 发送 */
	public void WeiXinPay(Activity activity, Handler handler, int what, String orderId, IWXAPI api, String type) {
		payRequest(activity, handler, what, "weixin", orderId, type, PayWeiXin.class);
	}

	/** 银联下单，回复 UnionPay（tn） */
	public void UnionPay(Activity activity, Handler handler, int what, String orderId, String type) {
		payRequest(activity, handler, what, "unionpay", orderId, type, UnionPay.class);
	}

	/** 货到付款（只有商品订单） */
	public void CashPay(Activity activity, Handler handler, int what, String orderId) {
		// With no bean class, the reply object is the raw body string.
		payRequest(activity, handler, what, "cash", orderId, "0", null);
	}

	private void payRequest(Activity activity, Handler handler, int what, String serviceName, String orderId,
			String type, Class<?> bean) {
		JSONObject json = new JSONObject();
		try {
			json.put("order_id", orderId);
			json.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// ApiResult requires both url and service_name; json becomes the body placed under the
		// request envelope.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", PAY_URL);
		params.put("service_name", serviceName);
		params.put("json", json);
		ApiResult.getInstance(activity).getJsonRequest(activity, handler, what, params, bean, null);
	}

	/**
	 * 调起支付宝：用服务端参数拼订单串并签名，在子线程中支付，以 what 回复支付宝返回的原始结果串
	 */
	public void Alipay(final Activity activity, PayAlipay order, final Handler handler, final int what) {
		PayAlipay.Alipay a = order.list;
		// Each field is written as key="value" and joined by &; the signature is computed over
		// this exact text, so any change to it changes the signature.
		String orderInfo = "partner=\"" + a.partner + "\"&seller_id=\"" + a.seller_id + "\"&out_trade_no=\""
				+ a.out_trade_no + "\"&subject=\"" + a.subject + "\"&body=\"" + a.body + "\"&total_fee=\""
				+ a.total_fee + "\"&notify_url=\"" + a.notify_url + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"" + a.payment_type + "\"&_input_charset=\"" + a._input_charset + "\"";
		String sign = sign(orderInfo);
		// If signing fails, the order string is passed on unsigned; otherwise sign and sign_type
		// are appended, with sign_type defaulting to RSA.
		final String payInfo = sign == null ? orderInfo
				: orderInfo + "&sign=\"" + sign + "\"&sign_type=\"" + (StringUtil.isEmpty(a.sign_type) ? "RSA" : a.sign_type) + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay runs on this worker thread, and its result string is posted through
				// the handler, which delivers it on the handler's own thread.
				String result = new PayTask(activity).pay(payInfo, true);
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
	}

	/** SHA1withRSA 签名（URL 编码）；私钥无法解析时返回 null，不签名 */
	private static String sign(String content) {
		try {
			// The key is Base64 PKCS#8; the Base64 signature is URL-encoded because it is embedded
			// in the quoted order string, and any error along the way returns null.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(OrderPayActivity.RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
