// Stand-in for the app's server, which can't be had: a small working backend on the JDK's
// HttpServer for the tests and the start command. Requests are POSTs of
// {"header":{"service_name":..,"device_id":..},"body":{..}}, dispatched by (path, service_name);
// replies are {"header":{"rspType":1|0,"rspDesc":..},"body":{..}}. State is in memory, loaded
// from seed.json on each start.
package com.talrono.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

public class StubServer {
	/** 服务端数据, 测试可直接查看 */
	public final State state;
	final Gson gson = new Gson();
	final Random random = new Random();
	private final Map<String, Api> routes = new HashMap<>();
	private final ShopApi shop;
	private HttpServer http;
	private String root;

	interface Api {
		Object call(Call c);
	}

	private StubServer() {
		state = State.load();
		new AccountApi().routes(routes);
		shop = new ShopApi();
		shop.routes(routes);
		new CommunityApi().routes(routes);
	}

	/** 在本机回环地址的空闲端口上启动, 数据每次从 seed.json 重新载入 */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		InetAddress lo = InetAddress.getLoopbackAddress();
		s.http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		String host = lo instanceof Inet6Address ? "[" + lo.getHostAddress() + "]" : lo.getHostAddress();
		s.root = "http://" + host + ":" + s.http.getAddress().getPort();
		return s;
	}

	public String root() {
		return root;
	}

	public void stop() {
		http.stop(0);
	}

	/** 最后一次发给该手机号的短信验证码 */
	public String lastSmsCode(String phone) {
		synchronized (state) {
			State.Sms s = state.sms.get(phone);
			return s == null ? null : s.code;
		}
	}

	/** 支付平台的到账通知: 商品订单号或缴费订单号; payType "1" 支付宝 "2" 微信 "3" 银联 */
	public void paid(String orderId, String payType) {
		synchronized (state) {
			shop.paid(state, orderId, payType);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start().root());
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = ex.getRequestBody().readAllBytes();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] file = file(path);
				send(ex, file == null ? 404 : 200, type(path), file == null ? new byte[0] : file);
			} else if (trim(path).equals("/pay/notify")) {
				send(ex, 200, "text/plain", notify(ex, in).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=utf-8", reply(ex, path, in));
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) ex.getResponseBody().write(data);
	}

	private static String trim(String path) {
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	/** 信封: 调用接口, 把结果或错误包成 header + body */
	private byte[] reply(HttpExchange ex, String path, byte[] in) {
		JsonObject header = new JsonObject();
		JsonElement body = new JsonObject();
		try {
			Object out;
			synchronized (state) {
				if (trim(path).equals("/app/Upload/Uploadimg")) {
					out = upload(ex.getRequestHeaders().getFirst("Content-Type"), in);
				} else {
					JsonObject req = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
					JsonObject head = req.has("header") ? req.getAsJsonObject("header") : new JsonObject();
					JsonObject b = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
					Api api = routes.get(trim(path) + "#" + Call.text(head, "service_name"));
					if (api == null) throw new Call.Fail("接口不存在");
					Call c = new Call(this, head, b);
					c.housing();
					out = api.call(c);
					header.addProperty("rspDesc", c.desc);
				}
				if (out != null) body = gson.toJsonTree(out);
			}
			header.addProperty("rspType", 1);
			if (!header.has("rspDesc")) header.addProperty("rspDesc", "成功");
		} catch (Call.Fail f) {
			header.addProperty("rspType", 0);
			header.addProperty("rspDesc", f.getMessage());
		} catch (RuntimeException e) {
			// 请求不是所需的 JSON, 或字段类型不对
			e.printStackTrace();
			header.addProperty("rspType", 0);
			header.addProperty("rspDesc", "请求数据格式错误");
		}
		JsonObject env = new JsonObject();
		env.add("header", header);
		env.add("body", absolute(body));
		return env.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** 种子数据里的相对图片/安装包地址, 回复时加上本服务的根地址 */
	private JsonElement absolute(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(absolute(en.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int k = 0; k < a.size(); k++) a.set(k, absolute(a.get(k)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			if (s.startsWith("/img/") || s.startsWith("/apk/")) return new JsonPrimitive(root + s);
		}
		return e;
	}

	/** multipart/form-data 上传, 取名为 upfile 的文件 */
	private Object upload(String contentType, byte[] in) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) throw new Call.Fail("上传数据有误");
		String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 一字节对一字符, 切分后可原样还原文件内容
		String all = new String(in, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.substring(0, h).contains("name=\"upfile\"")) continue;
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String ext = part.substring(0, h).replaceAll("(?s).*filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})\".*", "$1");
			String name = "u" + state.nextId() + (ext.startsWith(".") ? ext.toLowerCase() : ".png");
			state.uploads.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			return Call.list(Call.map("img_url", root + "/img/up/" + name));
		}
		throw new Call.Fail("没有上传文件");
	}

	private String notify(HttpExchange ex, byte[] in) {
		Map<String, String> p = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		String form = (q == null ? "" : q) + "&" + new String(in, StandardCharsets.UTF_8);
		for (String kv : form.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
		}
		try {
			paid(p.getOrDefault("out_trade_no", ""), p.get("pay_type"));
			return "success";
		} catch (Call.Fail f) {
			return "fail";
		}
	}

	private byte[] file(String path) {
		synchronized (state) {
			if (path.startsWith("/img/up/")) return state.uploads.get(path.substring(8));
		}
		if (path.equals("/apk/app.apk")) return new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		if (!path.matches("/img/[A-Za-z0-9_-]+\\.png")) return null;
		try (InputStream s = StubServer.class.getResourceAsStream(path.substring(5))) {
			return s == null ? null : s.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	private static String type(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}
}
