/*
 * Sends JSON API calls through one shared Volley queue and turns each reply into a Handler
 * message. getJsonRequest wraps the caller's body with NetUtil.getRequestJSON and rewrites the URL
 * with NetUtil.apiUrl. On success, toMessage checks the header, may write the body to a cache file
 * and parses it with Gson. getCacheResult reads such a file back, and the multipart upload reuses
 * toMessage after a blocking HttpURLConnection post.
 */
package com.cyvirel.app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.FileUtils;
import com.cyvirel.app.common.FormFile;
import com.cyvirel.app.common.NetUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrono.app.AppException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求（单例，共用一个 Volley 队列）。
 * 应答格式 {"header":{"rspType":int,"rspDesc":String},"body":{...}}，每个请求都以一条消息回复 handler：
 * 成功 what=调用方的值、obj=Result；服务端提示或数据异常 what=0、obj=String；
 * 网络失败 what=-1、arg1=调用方的值、obj=AppException。
 */
public class ApiResult {

	/**
	 * Replaced whenever a different application context is passed, so the queue belongs to the
	 * current application.
	 */
	private static ApiResult instance;
	private final Context context;
	private final RequestQueue requestQueue;

	private ApiResult(Context context) {
		this.context = context;
		requestQueue = Volley.newRequestQueue(context);
	}

	public static synchronized ApiResult getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ApiResult(app);
		}
		return instance;
	}

	public void getJsonRequest(Context ctx, final Handler handler, final int what, Map<String, Object> params,
			final Class<?> bean, final String cachename) {
		// A missing url or service_name gets an immediate reply with what 0 and a text, and
		// nothing is queued.
		if (TextUtils.isEmpty((CharSequence) params.get("url")) || TextUtils.isEmpty((CharSequence) params.get("service_name"))) {
			handler.sendMessage(handler.obtainMessage(0, "请求参数错误"));
			return;
		}
		// A "method" entry must be an Integer Volley method constant; POST is used otherwise.
		int method = params.containsKey("method") ? (Integer) params.get("method") : Request.Method.POST;
		JSONObject json = params.get("json") != null ? (JSONObject) params.get("json") : new JSONObject();
		JSONObject requestJson = NetUtil.getRequestJSON(context, json, params.get("service_name").toString());
		String url = NetUtil.apiUrl(params.get("url").toString());
		Log.i("o2o", "request url=" + url + " params=" + requestJson);
		requestQueue.add(new JsonObjectRequest(method, url, requestJson, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Volley delivers responses on the main thread, so toMessage and any cache write
				// run there.
				handler.sendMessage(toMessage(handler, response, what, bean, cachename));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppException e;
				// ServerError covers HTTP error statuses and ParseError covers unreadable response
				// bodies; timeouts, a missing connection and every other error become connection
				// errors.
				if (error instanceof ServerError) {
					e = AppException.server(error);
				} else if (error instanceof ParseError) {
					e = AppException.parse(error);
				} else {
					e = AppException.connection(error);
				}
				// The caller's what goes in arg1, because what itself is -1 for every network
				// failure.
				handler.sendMessage(handler.obtainMessage(-1, what, 0, e));
			}
		}));
	}

	/**
	 * 不需要回复的请求
	 */
	public void getJsonRequest(String url, String serviceName, JSONObject json) {
		JSONObject requestJson = NetUtil.getRequestJSON(context, json, serviceName);
		// Both outcomes are dropped: the listener body is empty and no error listener is given.
		requestQueue.add(new JsonObjectRequest(Request.Method.POST, NetUtil.apiUrl(url), requestJson,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, null));
	}

	/**
	 * 读缓存：有缓存时 succcess=1、object=解析后的对象，否则 succcess=0
	 */
	public Result getCacheResult(String cachename, Class<?> bean) {
		Result result = new Result();
		// The path is the cache directory plus cachename, the same path toMessage writes.
		File file = new File(FileUtils.getCachePath() + cachename);
		if (file.exists()) {
			try {
				String body = new String(readAll(new FileInputStream(file)), "UTF-8");
				// Gson returns null for an empty file, which leaves succcess at 0.
				result.object = bean != null ? new Gson().fromJson(body, bean) : body;
				result.succcess = result.object != null ? 1 : 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 取消队列中所有未完成的请求
	 */
	public void cancelRequestQueue() {
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Matching every request cancels all of them, including ones started by other
				// screens; cancelled requests do not reach their listeners.
				return true;
			}
		});
	}

	/**
	 * 上传文件（multipart/form-data），阻塞执行，须在子线程中调用；成功时以 what 回复 Result，失败时抛出异常
	 */
	public void uploadImageRequest_soket(String url, Map<String, String> params, FormFile file, Handler handler,
			int what, Class<?> bean, String cachename) throws Exception {
		String boundary = "----talrono" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(NetUtil.apiUrl(url)).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text field becomes its own part: a boundary line, a Content-Disposition
				// header, a blank line, the value and CRLF.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.parameterName
				+ "\"; filename=\"" + file.fileName + "\"\r\nContent-Type: " + file.contentType + "\r\n\r\n")
				.getBytes("UTF-8"));
		out.write(readAll(new FileInputStream(file.file)));
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// getResponseCode blocks until the status arrives; anything but 200 becomes an IOException
		// for the caller.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("upload failed: " + code);
		}
		String reply = new String(readAll(conn.getInputStream()), "UTF-8");
		conn.disconnect();
		JSONObject response = new JSONObject(reply);
		// toMessage reports success only for a header with rspType 1, so a bare body is wrapped as
		// a success with an empty description.
		if (!response.has("header")) {
			// 没有报文头时整个应答就是 body
			response = new JSONObject().put("header", new JSONObject().put("rspType", 1).put("rspDesc", ""))
					.put("body", response);
		}
		handler.sendMessage(toMessage(handler, response, what, bean, cachename));
	}

	/**
	 * 把应答转为回复消息
	 */
	private Message toMessage(Handler handler, JSONObject response, int what, Class<?> bean, String cachename) {
		// The message starts as what 0, so any early return or caught exception reports an error
		// text rather than a Result.
		Message msg = handler.obtainMessage(0);
		try {
			JSONObject header = response.getJSONObject("header");
			Result result = new Result();
			// A missing header or rspType throws JSONException, which the generic catch below
			// handles.
			result.succcess = header.getInt("rspType");
			result.message = header.optString("rspDesc");
			if (result.succcess != 1) {
				msg.obj = result.message;
				return msg;
			}
			Object body = response.opt("body");
			String bodyStr = body != null ? body.toString() : "{}";
			// The raw body text is cached before Gson parses it, so the cache holds it even when
			// parsing then fails.
			if (!TextUtils.isEmpty(cachename)) {
				FileUtils.writeFile(bodyStr.getBytes("UTF-8"), FileUtils.getCachePath() + cachename, false);
			}
			result.object = bean != null ? new Gson().fromJson(bodyStr.trim(), bean) : bodyStr;
			msg.what = what;
			msg.obj = result;
		} catch (JsonSyntaxException e) {
			msg.obj = "请检查服务端数据";
		} catch (Exception e) {
			msg.obj = "服务端数据异常";
		}
		return msg;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The stream is closed here, so callers pass freshly opened streams and do not close them.
		in.close();
		return out.toByteArray();
	}
}
