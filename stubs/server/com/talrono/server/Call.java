// Stand-in for the app's server, which can't be had: one API request to StubServer, with helpers
// that read the request body and find the user, community and house it names.
package com.talrono.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Call {
	final StubServer srv;
	final State st;
	final JsonObject head, body;
	/** 成功时的 rspDesc */
	String desc = "成功";

	Call(StubServer srv, JsonObject head, JsonObject body) {
		this.srv = srv;
		this.st = srv.state;
		this.head = head;
		this.body = body;
	}

	/** 业务错误: rspType 0, rspDesc 为 msg */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg, null, false, false);
		}
	}

	static String text(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) return "";
		if (e.isJsonPrimitive()) {
			String s = e.getAsString();
			// 整数写成 1.0 时也按 "1" 取
			return e.getAsJsonPrimitive().isNumber() && s.endsWith(".0") ? s.substring(0, s.length() - 2) : s.trim();
		}
		return e.toString();
	}

	String s(String k) {
		return text(body, k);
	}

	boolean has(String k) {
		return body.has(k) && !body.get(k).isJsonNull();
	}

	int i(String k, int def) {
		try {
			return s(k).isEmpty() ? def : (int) Double.parseDouble(s(k));
		} catch (NumberFormatException e) {
			throw new Fail("参数有误: " + k);
		}
	}

	double d(String k) {
		try {
			return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
		} catch (NumberFormatException e) {
			throw new Fail("参数有误: " + k);
		}
	}

	String need(String k, String msg) {
		String v = s(k);
		if (v.isEmpty()) throw new Fail(msg);
		return v;
	}

	private String device() {
		return text(head, "device_id");
	}

	/** 请求的用户: user_id, 否则本设备最近的用户; 找到后记为本设备的用户 */
	State.User user() {
		State.User u;
		if (!s("user_id").isEmpty()) {
			u = st.user(s("user_id"));
			if (u == null) throw new Fail("用户不存在");
		} else {
			u = st.user(st.sessions.getOrDefault(device(), ""));
			if (u == null) throw new Fail("请先登录");
		}
		bind(u);
		return u;
	}

	/** 以手机号 mobile 为准的请求(业主认证, 房屋, 账单) */
	State.User owner() {
		if (s("mobile").isEmpty()) return user();
		State.User u = st.userByPhone(s("mobile"));
		if (u == null || !s("user_id").isEmpty() && !u.user_id.equals(s("user_id"))) throw new Fail("用户不存在");
		bind(u);
		return u;
	}

	void bind(State.User u) {
		st.sessions.put(device(), u.user_id);
	}

	/** 请求里的小区 id: 非空时必须存在, 空或没有时为 "" */
	String housing() {
		String id = s("housing_id");
		if (!id.isEmpty() && st.community(id) == null) throw new Fail("小区不存在");
		return id;
	}

	/** 请求里的房屋, 须与请求里的小区和期一致 */
	State.House house() {
		State.House h = st.house(need("house_id", "请选择房屋"));
		if (h == null || !housing().isEmpty() && !housing().equals(h.housing_id)
				|| !s("area_id").isEmpty() && !s("area_id").equals(h.area_id)) throw new Fail("房屋不存在");
		return h;
	}

	/** 按 page_num(从1起) 和 page_size 取一页 */
	<T> List<T> page(List<T> all, int size) {
		long n = Math.max(1, i("page_num", 1)), per = Math.max(1, i("page_size", size));
		long from = (n - 1) * per;
		if (from >= all.size()) return new ArrayList<>();
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + per)));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	/** 回复 body {"list": o} */
	static Map<String, Object> list(Object o) {
		return map("list", o);
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static double num(String s) {
		try {
			return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String today() {
		return now().substring(0, 10);
	}

	String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++) b.append(srv.random.nextInt(10));
		return b.toString();
	}
}
