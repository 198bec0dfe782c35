// Stand-in for the app's server, which can't be had: community services — notices (/rest/Notice/),
// owner authentication, houses and bills (/rest/dhouse/, /rest/Chouse/), repairs (/rest/Repair/),
// advice (/rest/Suggest/) and housekeeping bookings (/rest/household/).
package com.talrono.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.talrono.server.Call.Fail;
import static com.talrono.server.Call.list;
import static com.talrono.server.Call.map;

class CommunityApi {

	void routes(Map<String, StubServer.Api> t) {
		t.put("/rest/Notice#show", this::notices);
		t.put("/rest/Notice#detail", this::notice);
		t.put("/rest/Notice#showAd", c -> list(c.st.ads));
		t.put("/rest/dhouse#authStatus", this::authStatus);
		t.put("/rest/dhouse#getUnpaidBills", this::unpaidBills);
		t.put("/rest/dhouse#getPrepaidBills", this::paidBills);
		t.put("/rest/dhouse#oneBills", this::oneBills);
		t.put("/rest/dhouse#oneBillsOrder", this::oneBillsOrder);
		t.put("/rest/Chouse#userInfo", this::userInfo);
		t.put("/rest/Chouse#userAuth", this::userAuth);
		t.put("/rest/Chouse#userBills", this::userBills);
		t.put("/rest/Chouse#billDetail", this::billDetail);
		t.put("/rest/Chouse#billPay", this::billPay);
		t.put("/rest/Repair#lists", c -> reports(c, c.st.repairs, "type"));
		t.put("/rest/Repair#detail", c -> list(report(c, c.st.repairs)));
		t.put("/rest/Repair#add", c -> reportAdd(c, c.st.repairs));
		t.put("/rest/Suggest#lists", c -> reports(c, c.st.advice, "status"));
		t.put("/rest/Suggest#detail", c -> list(report(c, c.st.advice)));
		t.put("/rest/Suggest#add", c -> reportAdd(c, c.st.advice));
		t.put("/rest/household#lists", this::bookings);
		t.put("/rest/household#setTime", c -> list(days(c)));
		t.put("/rest/household#add", this::book);
	}

	// ---- 公告 ----

	private Object notices(Call c) {
		List<State.Notice> l = new ArrayList<>();
		for (State.Notice n : c.st.notices) if (c.housing().isEmpty() || n.housing_id.isEmpty() || n.housing_id.equals(c.housing())) l.add(0, n);
		return list(c.page(l, 10));
	}

	private Object notice(Call c) {
		for (State.Notice n : c.st.notices) if (n.id.equals(c.s("id"))) return list(n);
		throw new Fail("公告不存在");
	}

	// ---- 认证与房屋 ----

	/** 用户在该小区(未给小区时为任一小区)的认证, 通过的优先, 其次待审核 */
	private static State.Auth auth(Call c, State.User u) {
		State.Auth best = null;
		for (State.Auth a : c.st.auths) {
			State.House h = c.st.house(a.house_id);
			if (!a.user_id.equals(u.user_id) || !c.housing().isEmpty() && !h.housing_id.equals(c.housing())) continue;
			if (best == null || rank(a) > rank(best)) best = a;
		}
		return best;
	}

	private static int rank(State.Auth a) {
		return a.status.equals("1") ? 2 : a.status.equals("0") ? 1 : 0;
	}

	/** status: 1 已认证, 2 审核中, 0 被拒绝, -1 未认证 */
	private Object authStatus(Call c) {
		State.Auth a = auth(c, c.owner());
		int status = a == null ? -1 : a.status.equals("1") ? 1 : a.status.equals("0") ? 2 : 0;
		State.House h = status == 1 ? c.st.house(a.house_id) : null;
		return list(map("status", status, "infos", map("area_id", h == null ? "" : h.area_id, "house_id", h == null ? "" : h.house_id)));
	}

	/** 认证通过的房屋信息; 没有时各项为空串 */
	private Object userInfo(Call c) {
		State.User u = c.owner();
		State.Auth a = auth(c, u);
		State.House h = a != null && a.status.equals("1") ? c.st.house(a.house_id) : new State.House();
		boolean ok = !h.house_id.isEmpty();
		return list(map("name", ok ? a.name : "", "house_name", h.house_name, "address", h.address, "status", ok ? "1" : "0",
				"house_id", h.house_id, "area_id", h.area_id, "area_name", h.area_name, "mobile", u.phone_number));
	}

	/** 用户认证通过的房屋 */
	private Object userAuth(Call c) {
		State.User u = c.owner();
		List<Map<String, Object>> l = new ArrayList<>();
		for (State.Auth a : c.st.auths) {
			State.House h = c.st.house(a.house_id);
			if (!a.user_id.equals(u.user_id) || !a.status.equals("1") || !c.housing().isEmpty() && !h.housing_id.equals(c.housing())) continue;
			l.add(map("id", a.id, "uid", u.user_id, "name", a.name, "mobile", a.mobile, "tel", a.mobile, "address", h.address,
					"house_name", h.house_name, "house_id", h.house_id, "area_id", h.area_id, "housing_id", h.housing_id,
					"status", a.status, "ctime", a.ctime));
		}
		return map("count", String.valueOf(l.size()), "list", l);
	}

	// ---- 账单 ----

	private static LocalDate month(State.Bill b) {
		return LocalDate.of(Integer.parseInt(b.year), Integer.parseInt(b.month), 1);
	}

	private static long unix(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	/** 房屋某类费用的账单, 按月份排序 */
	private static List<State.Bill> bills(Call c, State.House h, boolean paid) {
		String type = c.s("type").isEmpty() ? "0" : c.s("type");
		TreeMap<LocalDate, State.Bill> m = new TreeMap<>();
		for (State.Bill b : c.st.bills) if (b.house_id.equals(h.house_id) && b.type.equals(type) && b.paid == paid) m.put(month(b), b);
		return new ArrayList<>(m.values());
	}

	private Object unpaidBills(Call c) {
		State.House h = c.house();
		List<Map<String, Object>> l = new ArrayList<>();
		for (State.Bill b : bills(c, h, false)) {
			LocalDate s = month(b), e = s.plusMonths(1).minusDays(1);
			l.add(map("id", b.id, "order_code", b.order_code, "housing_id", h.housing_id, "house_id", h.house_id, "area_id", h.area_id,
					"type", b.type, "account", b.account, "totalAccount", b.account, "remark", b.remark, "is_status", "0",
					"start_year", b.year, "start_month", b.month, "end_year", b.year, "end_month", b.month,
					"from", s.toString(), "startDate", s.toString(), "endDate", e.toString(), "collectionEndDate", e.toString()));
		}
		return list(l);
	}

	/** 已缴记录: date_type "y" 按年合计, "m" 按月 */
	private Object paidBills(Call c) {
		State.House h = c.house();
		boolean year = !c.s("date_type").equals("m");
		List<Map<String, Object>> l = new ArrayList<>();
		Map<String, Object> last = null;
		for (State.Bill b : bills(c, h, true)) {
			if (year && last != null && last.get("year").equals(b.year)) {
				last.put("account", Call.money(Call.num((String) last.get("account")) + Call.num(b.account)));
				last.put("remark", h.address + " " + b.year + "年" + last.get("start_month") + "-" + b.month + "月");
				last.put("pay_time", b.pay_time);
				continue;
			}
			last = map("year", b.year, "start_year", b.year, "start_month", b.month, "account", b.account,
					"remark", year ? h.address + " " + b.year + "年" + b.month + "月" : b.remark, "pay_time", b.pay_time,
					"from", month(b).toString());
			l.add(0, last);
		}
		return list(l);
	}

	/** 从第一个未缴月起的账单; unixStartDate/unixEndDate 为 "0" 时不限 */
	private Object oneBills(Call c) {
		State.House h = c.house();
		long from = (long) c.d("unixStartDate"), to = (long) c.d("unixEndDate");
		List<State.Bill> all = bills(c, h, false);
		List<Map<String, Object>> others = new ArrayList<>();
		double total = 0;
		for (State.Bill b : all) {
			LocalDate s = month(b), e = s.plusMonths(1);
			if (from > 0 && unix(s) < from || to > 0 && unix(e) - 1 > to) continue;
			total += Call.num(b.account);
			others.add(map("id", b.id, "account", b.account, "remark", b.remark, "is_status", "0", "from", s.toString(),
					"formatStartTime", s.toString(), "unixStartTime", String.valueOf(unix(s)),
					"formatEndTime", e.minusDays(1).toString(), "unixEndTime", String.valueOf(unix(e) - 1)));
		}
		LocalDate first = all.isEmpty() ? null : month(all.get(0));
		return list(map("totalMoney", Call.money(total), "formatStartTime", first == null ? "" : first.toString(),
				"unixStartTime", first == null ? "0" : String.valueOf(unix(first)), "others", others));
	}

	/** 缴费订单: 账单须未缴且金额相符; 应付 = 总额 - 优惠券 */
	private Object oneBillsOrder(Call c) {
		State.User u = c.user();
		String[] ids = c.need("account_ids", "没有要缴的账单").split(","), money = c.s("account_moneys").split(",");
		State.BillOrder o = new State.BillOrder();
		double total = 0;
		for (int k = 0; k < ids.length; k++) {
			State.Bill b = c.st.bill(ids[k].trim());
			if (b == null || b.paid) throw new Fail("账单不存在或已缴");
			if (k < money.length && Math.abs(Call.num(money[k]) - Call.num(b.account)) > 0.005) throw new Fail("账单金额有误");
			total += Call.num(b.account);
			o.bill_ids.add(b.id);
		}
		if (Math.abs(total - c.d("totalMoney")) > 0.005) throw new Fail("缴费金额有误");
		double coupon = c.d("coupon_price");
		if (coupon > 0 || !c.s("coupon_list_id").matches("0?")) {
			State.Coupon k = AccountApi.usableCoupon(c.st, u, c.need("coupon_list_id", "优惠券不存在"));
			if (Math.abs(coupon - Call.num(k.coupon_price)) > 0.005 || coupon > total) throw new Fail("优惠券金额有误");
			k.sel_id = "2";
			k.user_time = Call.now();
			o.coupon_id = k.coupon_id;
		}
		o.order_code = "JF" + c.st.nextId() + c.digits(6);
		o.user_id = u.user_id;
		o.totalMoney = Call.money(total);
		o.coupon_price = Call.money(coupon);
		o.payMoney = Call.money(total - coupon);
		o.ctime = Call.now();
		c.st.billOrders.add(o);
		return list(map("id", o.order_code, "order_code", o.order_code, "totalMoney", o.totalMoney, "payMoney", o.payMoney,
				"coupon_price", o.coupon_price, "status", o.status));
	}

	// ---- 旧版账单(_bak 页面) ----

	/** 用户认证通过的房屋的全部账单, 新的在前; is_status "2" 已缴 "0" 未缴 */
	private Object userBills(Call c) {
		State.User u = c.owner();
		List<Map<String, Object>> l = new ArrayList<>();
		for (State.Auth a : c.st.auths) {
			if (!a.user_id.equals(u.user_id) || !a.status.equals("1")) continue;
			for (State.Bill b : c.st.bills) {
				if (b.house_id.equals(a.house_id)) l.add(0, bakBill(c, b));
			}
		}
		return list(c.page(l, 10));
	}

	private static Map<String, Object> bakBill(Call c, State.Bill b) {
		return map("id", b.id, "year", b.year, "title", b.type.equals("0") ? "物业费" : "停车费", "from", b.type, "indays", "1",
				"account", b.account, "remark", b.remark, "is_status", b.paid ? "2" : "0", "house_id", b.house_id,
				"address", c.st.house(b.house_id).address);
	}

	/** 未缴账单的详情, 同时给出它的缴费订单号 */
	private Object billDetail(Call c) {
		State.User u = c.owner();
		State.Bill b = c.st.bill(c.s("id"));
		if (b == null || b.paid) throw new Fail("账单不存在或已缴");
		State.BillOrder o = billOrderOf(c, b);
		if (o == null) {
			o = new State.BillOrder();
			o.order_code = "JF" + c.st.nextId() + c.digits(6);
			o.user_id = u.user_id;
			o.bill_ids.add(b.id);
			o.totalMoney = o.payMoney = b.account;
			o.ctime = Call.now();
			c.st.billOrders.add(o);
		}
		Map<String, Object> m = bakBill(c, b);
		m.putAll(map("score", b.score, "score_dot", b.score_dot, "coupon_price", o.coupon_price, "order_code", o.order_code));
		return list(m);
	}

	private static State.BillOrder billOrderOf(Call c, State.Bill b) {
		for (State.BillOrder o : c.st.billOrders) if (o.status.equals("0") && o.bill_ids.equals(List.of(b.id))) return o;
		return null;
	}

	/** 旧版下单: 在账单的缴费订单上记下优惠券, 积分和发票抬头 */
	private Object billPay(Call c) {
		State.Bill b = c.st.bill(c.s("id"));
		State.BillOrder o = b == null ? null : billOrderOf(c, b);
		if (o == null) throw new Fail("账单不存在或已缴");
		double coupon = c.d("coupon_price"), score = c.d("score");
		if (coupon > 0) {
			State.Coupon k = AccountApi.usableCoupon(c.st, c.st.user(o.user_id), c.need("coupon_id", "优惠券不存在"));
			k.sel_id = "2";
			k.user_time = Call.now();
			o.coupon_id = k.coupon_id;
		}
		o.coupon_price = Call.money(coupon);
		o.score = Call.money(score);
		o.bill_head = c.s("bill_head");
		o.payMoney = Call.money(Math.max(0, Call.num(b.account) - coupon - score));
		return null;
	}

	// ---- 报修, 意见建议 ----

	/** 用户的报修/意见, 新的在前; 状态参数 -1 为全部 */
	private Object reports(Call c, List<State.Repair> all, String statusKey) {
		State.User u = c.user();
		int status = c.i(statusKey, -1);
		List<State.Repair> l = new ArrayList<>();
		for (State.Repair r : all) {
			if (r.user_id.equals(u.user_id) && (c.housing().isEmpty() || r.housing_id.equals(c.housing()))
					&& (status < 0 || r.is_status.equals(String.valueOf(status)))) l.add(0, r);
		}
		return map("count", String.valueOf(l.size()), "list", c.page(l, 10));
	}

	private static State.Repair report(Call c, List<State.Repair> all) {
		State.User u = c.user();
		for (State.Repair r : all) if (r.id.equals(c.s("id")) && r.user_id.equals(u.user_id)) return r;
		throw new Fail("记录不存在");
	}

	private Object reportAdd(Call c, List<State.Repair> all) {
		State.User u = c.user();
		State.Repair r = new State.Repair();
		boolean repair = all == c.st.repairs;
		r.content = repair ? c.need("content", "请填写报修内容") : c.s("content");
		if (!repair) r.class_name = c.need("class_name", "请选择意见分类");
		State.House h = c.s("house_id").isEmpty() ? null : c.house();
		r.id = c.st.nextId();
		r.user_id = u.user_id;
		r.housing_id = !c.housing().isEmpty() ? c.housing() : h != null ? h.housing_id : u.housing_id;
		r.house_id = c.s("house_id");
		r.area_id = c.s("area_id");
		r.area_name = c.s("area_name");
		r.name = c.s("name");
		r.tel = c.s("mobile");
		r.address = c.s("address").isEmpty() && h != null ? h.address : c.s("address");
		r.type = c.s("type");
		r.pic1 = c.s("pic1");
		r.pic2 = c.s("pic2");
		r.pic3 = c.s("pic3");
		r.ctime = Call.now();
		all.add(r);
		c.desc = "提交成功";
		return list(map("id", r.id));
	}

	// ---- 家政 ----

	private Object bookings(Call c) {
		State.User u = c.user();
		List<State.Booking> l = new ArrayList<>();
		for (State.Booking b : c.st.bookings) {
			if (b.user_id.equals(u.user_id) && (c.housing().isEmpty() || b.housing_id.equals(c.housing()))) l.add(0, b);
		}
		return list(c.page(l, 10));
	}

	/** 可预约的日期: 明天起 booking_days 天 */
	private static List<Map<String, Object>> days(Call c) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (int k = 1; k <= c.st.booking_days; k++) {
			LocalDate d = LocalDate.now().plusDays(k);
			l.add(map("date", d.toString(), "week", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA)));
		}
		return l;
	}

	private Object book(Call c) {
		State.User u = c.user();
		String housing = c.housing().isEmpty() ? u.housing_id : c.housing();
		State.Community m = c.st.community(housing);
		if (m != null && !m.has_service) throw new Fail("该小区暂未开通家政服务");
		State.Booking b = new State.Booking();
		b.r_date = c.need("r_date", "请选择服务时间");
		boolean offered = false;
		for (Map<String, Object> d : days(c)) offered |= d.get("date").equals(b.r_date);
		if (!offered) throw new Fail("该日期不可预约");
		b.r_time = c.need("r_time", "请选择服务时间");
		b.name = c.need("name", "请选择联系人");
		b.phone = c.need("mobile", "请选择联系人");
		b.address = c.need("address", "请选择联系人");
		b.remark = c.s("remark");
		b.pclass = c.s("pclass");
		b.id = c.st.nextId();
		b.user_id = u.user_id;
		b.housing_id = housing;
		b.ctime = Call.now();
		c.st.bookings.add(b);
		c.desc = "预约成功";
		return list(map("id", b.id));
	}
}
