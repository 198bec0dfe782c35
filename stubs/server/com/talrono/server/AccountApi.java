// Stand-in for the app's server, which can't be had: accounts (/rest/Sys/), addresses (/rest/Addr/),
// messages (/rest/Info/), coupons (/rest/Coupon/), points (/rest/Scoring/) and the app version
// (/rest/app/). The SMS gateway is replaced by a line on stdout.
package com.talrono.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.talrono.server.Call.Fail;
import static com.talrono.server.Call.list;
import static com.talrono.server.Call.map;

class AccountApi {

	void routes(Map<String, StubServer.Api> t) {
		t.put("/rest/Sys#regTocken", this::regTocken);
		t.put("/rest/Sys#login", this::login);
		t.put("/rest/Sys#regsms", c -> sendSms(c, c.s("user_name"), "1"));
		t.put("/rest/Sys#sms", c -> sendSms(c, c.s("mobile"), c.s("sms_type")));
		t.put("/rest/Sys#pwdsms", c -> sendSms(c, c.s("mobile"), "2"));
		t.put("/rest/Sys#checkcode", c -> checkSms(c, c.s("mobile"), c.s("sms_type"), false));
		t.put("/rest/Sys#regLogin", this::regLogin);
		t.put("/rest/Sys#pwd", this::pwd);
		t.put("/rest/Sys#times", c -> list(map("his", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")))));
		t.put("/rest/Addr#lists", this::addrLists);
		t.put("/rest/Addr#add", this::addrAdd);
		t.put("/rest/Addr#mod", this::addrMod);
		t.put("/rest/Addr#del", this::addrDel);
		t.put("/rest/Addr#modsel", this::addrDefault);
		t.put("/rest/Info#lists", this::messages);
		t.put("/rest/Info#letter", c -> list(map("num", String.valueOf(unread(c.st, c.user())))));
		t.put("/rest/Coupon#lists", this::coupons);
		t.put("/rest/Coupon#add", this::couponAdd);
		t.put("/rest/Scoring#lists", c -> list(c.page(points(c.st, c.user()), 10)));
		t.put("/rest/app#download", c -> list(c.st.version));
	}

	/** 登录和注册回复的用户信息(不含密码) */
	static Object userInfo(Call c, State.User u) {
		JsonObject o = new Gson().toJsonTree(u).getAsJsonObject();
		o.remove("password");
		o.addProperty("points", String.valueOf(score(c.st, u)));
		return list(o);
	}

	private Object regTocken(Call c) {
		State.User u = c.user();
		u.device_tocken = c.s("device_tocken");
		u.device_type = c.s("device_type");
		return null;
	}

	private Object login(Call c) {
		State.User u = c.st.userByPhone(c.need("user_name", "手机号不能为空"));
		if (u == null) throw new Fail("该手机号未注册");
		if (!u.password.equals(c.s("user_pwd"))) throw new Fail("密码错误");
		if (!c.housing().isEmpty()) u.housing_id = c.housing();
		c.bind(u);
		c.desc = "登录成功";
		return userInfo(c, u);
	}

	private static void checkPhone(String phone) {
		if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
	}

	private static void checkPwd(String pwd) {
		if (pwd.length() < 6 || pwd.length() > 20) throw new Fail("密码长度6-20位数字和字母");
	}

	/** 短信验证码: type "1" 注册, "2" 找回密码 */
	private Object sendSms(Call c, String phone, String type) {
		checkPhone(phone);
		if (!type.equals("1") && !type.equals("2")) throw new Fail("短信类型有误");
		boolean known = c.st.userByPhone(phone) != null;
		if (type.equals("1") && known) throw new Fail("该手机号已注册");
		if (type.equals("2") && !known) throw new Fail("该手机号未注册");
		State.Sms s = new State.Sms();
		s.code = c.digits(6);
		s.type = type;
		c.st.sms.put(phone, s);
		System.out.println("[sms] " + phone + " code " + s.code);
		c.desc = "验证码已发送";
		return null;
	}

	private Object checkSms(Call c, String phone, String type, boolean use) {
		State.Sms s = c.st.sms.get(phone);
		if (c.s("sms_code").isEmpty()) throw new Fail("请输入验证码");
		if (s == null || !s.type.equals(type) || !s.code.equals(c.s("sms_code"))) throw new Fail("验证码错误");
		if (use) c.st.sms.remove(phone);
		return null;
	}

	private Object regLogin(Call c) {
		String phone = c.s("user_name"), pwd = c.s("user_pwd");
		checkPhone(phone);
		if (c.st.userByPhone(phone) != null) throw new Fail("该手机号已注册");
		checkPwd(pwd);
		String introducer = "";
		if (!c.s("introducer_id").isEmpty()) {
			State.User i = c.st.user(c.s("introducer_id"));
			if (i == null) i = c.st.userByPhone(c.s("introducer_id"));
			if (i == null) throw new Fail("推荐人不存在");
			introducer = i.user_id;
		}
		checkSms(c, phone, "1", true);
		State.User u = new State.User();
		u.user_id = c.st.nextId();
		u.user_name = u.phone_number = phone;
		u.password = pwd;
		u.introducer_id = introducer;
		u.device_tocken = c.s("device_tocken");
		u.housing_id = c.housing();
		u.registered_time = Call.now();
		c.st.users.add(u);
		c.bind(u);
		c.desc = "注册成功";
		return userInfo(c, u);
	}

	/** 找回密码(带 sms_code) 或修改密码(已登录, 不带 sms_code) */
	private Object pwd(Call c) {
		State.User u = c.st.userByPhone(c.s("user_name"));
		if (u == null) throw new Fail("用户不存在");
		checkPwd(c.s("user_pwd"));
		if (c.has("sms_code")) checkSms(c, u.phone_number, "2", true);
		u.password = c.s("user_pwd");
		c.desc = "密码设置成功";
		return null;
	}

	// ---- 地址 ----

	private State.Address address(Call c, String id) {
		for (State.Address a : c.st.addresses) if (a.id.equals(id)) return a;
		throw new Fail("地址不存在");
	}

	private List<State.Address> addresses(State st, State.User u) {
		List<State.Address> l = new ArrayList<>();
		for (State.Address a : st.addresses) if (a.user_id.equals(u.user_id)) l.add(a.is_default.equals("1") ? 0 : l.size(), a);
		return l;
	}

	/** pickup_flag 0(确认订单)时在后面加上小区的自提点; 1(家政联系人)和不带时只有用户自己的地址 */
	private Object addrLists(Call c) {
		State.User u = c.user();
		List<State.Address> l = addresses(c.st, u);
		String housing = c.housing().isEmpty() ? u.housing_id : c.housing();
		if (c.has("pickup_flag") && c.i("pickup_flag", 1) == 0) {
			for (State.Shop s : c.st.shops) {
				if (!s.housing_id.equals(housing)) continue;
				State.Address p = new State.Address();
				p.shop_id = s.id; // 自提点只带 shop_id, 没有地址 id
				p.name = s.name;
				p.phone = s.phone;
				p.address = s.address;
				p.is_pickup = "1";
				l.add(p);
			}
		}
		return list(l);
	}

	private void fill(Call c, State.Address a) {
		a.name = c.need("name", "请填写收货人");
		a.phone = c.need("phone", "请填写手机号");
		checkPhone(a.phone);
		a.address = c.need("address", "请填写详细地址");
		if (!c.s("sex").isEmpty()) a.sex = c.s("sex");
	}

	private Object addrAdd(Call c) {
		State.User u = c.user();
		State.Address a = new State.Address();
		fill(c, a);
		a.id = c.st.nextId();
		a.user_id = u.user_id;
		a.sex = c.s("sex").isEmpty() ? "2" : c.s("sex");
		a.is_default = addresses(c.st, u).isEmpty() ? "1" : "0";
		c.st.addresses.add(a);
		c.desc = "保存成功";
		return list(a.id);
	}

	private Object addrMod(Call c) {
		State.Address a = address(c, c.s("id"));
		fill(c, a);
		c.desc = "修改成功";
		return null;
	}

	private Object addrDel(Call c) {
		State.User u = c.user();
		State.Address a = address(c, c.s("id"));
		if (!a.user_id.equals(u.user_id)) throw new Fail("地址不存在");
		c.st.addresses.remove(a);
		List<State.Address> rest = addresses(c.st, u);
		if (a.is_default.equals("1") && !rest.isEmpty()) rest.get(0).is_default = "1";
		c.desc = "删除成功";
		return null;
	}

	private Object addrDefault(Call c) {
		State.Address a = address(c, c.s("id"));
		for (State.Address o : c.st.addresses) if (o.user_id.equals(a.user_id)) o.is_default = o == a ? "1" : "0";
		return null;
	}

	// ---- 消息 ----

	static int unread(State st, State.User u) {
		int n = 0;
		for (State.Message m : st.messages) if (m.user_id.equals(u.user_id) && m.read_time.isEmpty()) n++;
		return n;
	}

	/** 消息列表, 新的在前, 每页10条; 列出的消息记为已读 */
	private Object messages(Call c) {
		State.User u = c.user();
		List<State.Message> l = new ArrayList<>();
		for (State.Message m : c.st.messages) if (m.user_id.equals(u.user_id)) l.add(0, m);
		l = c.page(l, 10);
		for (State.Message m : l) {
			if (m.read_time.isEmpty()) m.read_time = m.format_rtime = Call.now();
		}
		return list(l);
	}

	// ---- 优惠券, 积分 ----

	/** 券的状态: "1" 可用 "2" 已用 "3" 过期 */
	static String couponState(State.Coupon k) {
		return k.sel_id.equals("2") ? "2" : k.e_time.compareTo(Call.today()) < 0 ? "3" : "1";
	}

	static JsonObject couponJson(State.Coupon k) {
		JsonObject o = new Gson().toJsonTree(k).getAsJsonObject();
		o.addProperty("sel_id", couponState(k));
		return o;
	}

	/** 用户的一张可用的券, 按券号或 id */
	static State.Coupon usableCoupon(State st, State.User u, String codeOrId) {
		for (State.Coupon k : st.coupons) {
			if (k.user_id.equals(u.user_id) && (k.coupon_code.equals(codeOrId) || k.coupon_id.equals(codeOrId))) {
				if (!couponState(k).equals("1")) throw new Fail("优惠券不可用");
				return k;
			}
		}
		throw new Fail("优惠券不存在");
	}

	/** sel_id "0" 或空为全部 */
	private Object coupons(Call c) {
		State.User u = c.user();
		List<JsonObject> l = new ArrayList<>();
		for (State.Coupon k : c.st.coupons) {
			String s = couponState(k);
			if (k.user_id.equals(u.user_id) && (c.s("sel_id").isEmpty() || c.s("sel_id").equals("0") || c.s("sel_id").equals(s))) l.add(couponJson(k));
		}
		return list(l);
	}

	private Object couponAdd(Call c) {
		State.User u = c.user();
		String code = c.need("coupon_code", "请输入优惠券码");
		for (State.Coupon k : c.st.coupons) {
			if (!k.coupon_code.equalsIgnoreCase(code)) continue;
			if (k.user_id.equals(u.user_id)) throw new Fail("您已领取过该优惠券");
			if (!k.user_id.isEmpty()) throw new Fail("该优惠券已被领取");
			if (couponState(k).equals("3")) throw new Fail("该优惠券已过期");
			k.user_id = u.user_id;
			c.desc = "兑换成功";
			return couponJson(k);
		}
		throw new Fail("优惠券码不存在");
	}

	static int score(State st, State.User u) {
		int n = 0;
		for (State.Points p : st.points) if (p.user_id.equals(u.user_id)) n += (p.expend.equals("-") ? -1 : 1) * (int) Call.num(p.scoring);
		return n;
	}

	private static List<State.Points> points(State st, State.User u) {
		List<State.Points> l = new ArrayList<>();
		for (State.Points p : st.points) if (p.user_id.equals(u.user_id)) l.add(0, p);
		return l;
	}
}
