// Stand-in for the app's server, which can't be had: the shop — banners and topics (/rest/Home/),
// goods (/rest/Goods/), orders (/rest/Order/, /rest/Comment/) and payment parameters (/rest/Pay/).
// The payment platforms' "paid" notice comes through StubServer.paid (or POST /pay/notify).
package com.talrono.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.talrono.server.Call.Fail;
import static com.talrono.server.Call.list;
import static com.talrono.server.Call.map;

class ShopApi {
	/** 订单号 -> 最近一次取支付参数的方式(pay_type) */
	private final Map<String, String> channel = new HashMap<>();

	void routes(Map<String, StubServer.Api> t) {
		t.put("/rest/Home#slide", c -> list(c.st.slides));
		t.put("/rest/Home#discount", c -> list(c.page(c.st.topics, 10)));
		t.put("/rest/Goods#lists", this::goodsLists);
		t.put("/rest/Goods#discount", this::topicGoods);
		t.put("/rest/Goods#detail", c -> list(goods(c, c.s("id"))));
		t.put("/rest/Goods#search", this::search);
		t.put("/rest/Order#add", this::orderAdd);
		t.put("/rest/Order#lists", c -> orders(c, false));
		t.put("/rest/Order#orderservice", c -> orders(c, true));
		t.put("/rest/Order#orderstatus", this::orderStatus);
		t.put("/rest/Order#detail", c -> list(order(c, false)));
		t.put("/rest/Order#orderdetailservice", c -> list(order(c, true)));
		t.put("/rest/Order#del", this::orderCancel);
		t.put("/rest/Comment#add", this::comment);
		t.put("/rest/Pay#alipay", this::alipay);
		t.put("/rest/Pay#weixin", this::weixin);
		t.put("/rest/Pay#unionpay", this::unionpay);
		t.put("/rest/Pay#cash", this::cash);
	}

	private static State.Goods goods(Call c, String id) {
		State.Goods g = c.st.goods(id);
		if (g == null) throw new Fail("商品不存在");
		return g;
	}

	private Object goodsLists(Call c) {
		String type = c.need("type_id", "请选择分类");
		if (!c.st.categories.contains(type)) throw new Fail("分类不存在");
		List<State.Goods> l = new ArrayList<>();
		for (State.Goods g : c.st.goods) if (g.type.equals(type)) l.add(g);
		return list(c.page(l, 20));
	}

	private Object topicGoods(Call c) {
		for (State.Topic t : c.st.topics) {
			if (!t.id.equals(c.s("event_id"))) continue;
			List<State.Goods> l = new ArrayList<>();
			for (String id : t.goods) l.add(goods(c, id));
			return list(c.page(l, 20));
		}
		throw new Fail("活动不存在");
	}

	/** 按名称, 副标题和关键字搜索; recommend 为推荐商品, 搜不到时页面显示它 */
	private Object search(Call c) {
		String key = c.need("keys", "请输入商品名称").toLowerCase();
		List<State.Goods> result = new ArrayList<>(), recommend = new ArrayList<>();
		for (State.Goods g : c.st.goods) {
			if ((g.title + " " + g.subtitle + " " + g.keyword).toLowerCase().contains(key)) result.add(g);
			if (g.recommend.equals("1")) recommend.add(g);
		}
		return list(map("result", c.page(result, 20), "recommend", recommend));
	}

	// ---- 订单 ----

	/** goods_info 为 {"商品id":数量} 的 JSON 字符串; 价格按客户端所给保存 */
	private Object orderAdd(Call c) {
		State.User u = c.user();
		JsonObject info;
		try {
			info = JsonParser.parseString(c.s("goods_info")).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail("商品信息有误");
		}
		if (info.size() == 0) throw new Fail("购物车是空的");
		State.Order o = new State.Order();
		for (Map.Entry<String, JsonElement> en : info.entrySet()) {
			State.Goods g = goods(c, en.getKey());
			int n = (int) Call.num(en.getValue().getAsString());
			if (n <= 0) throw new Fail("商品数量有误");
			if (n > g.inventory) throw new Fail(g.title + " 库存不足");
			if (g.is_purchase.equals("1") && n > Call.num(g.purchase_max)) throw new Fail(g.title + " 限购" + g.purchase_max + "件");
			State.Item it = new State.Item();
			it.id = it.goods_id = g.goods_id;
			it.title = g.title;
			it.subtitle = g.subtitle;
			it.thumbnail = g.thumbnail;
			it.sellers = g.sellers;
			it.original = g.original;
			it.specifications = g.specifications;
			it.goods_num = String.valueOf(n);
			o.detail.add(it);
		}
		o.is_pickup = c.s("is_pickup").equals("1") ? "1" : "0";
		o.addr_id = c.need("addr_id", "请填写收货地址");
		if (o.is_pickup.equals("1")) {
			State.Shop s = null;
			for (State.Shop x : c.st.shops) if (x.id.equals(o.addr_id)) s = x;
			if (s == null) throw new Fail("自提点不存在");
			o.shop_id = s.id;
			o.name = s.name;
			o.phone = s.phone;
			o.address = s.address;
			o.housing_id = s.housing_id;
		} else {
			State.Address a = null;
			for (State.Address x : c.st.addresses) if (x.id.equals(o.addr_id) && x.user_id.equals(u.user_id)) a = x;
			if (a == null) throw new Fail("收货地址不存在");
			o.name = a.name;
			o.phone = a.phone;
			o.address = a.address;
			o.sex = a.sex;
			o.housing_id = u.housing_id;
		}
		State.Coupon k = null;
		if (!c.s("coupon_number").isEmpty()) k = AccountApi.usableCoupon(c.st, u, c.s("coupon_number"));
		for (State.Item it : o.detail) c.st.goods(it.goods_id).inventory -= Integer.parseInt(it.goods_num);
		if (k != null) {
			k.sel_id = "2";
			k.user_time = Call.now();
			o.coupon_number = k.coupon_code;
			o.coupon_price = Call.money(Call.num(c.s("coupon_price")));
		}
		o.order_id = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + c.st.nextId();
		o.user_id = u.user_id;
		o.captchas = c.digits(6);
		o.total = c.s("total");
		o.pay_price = c.s("pay_price");
		o.freight = c.s("freight").isEmpty() ? "0" : c.s("freight");
		o.is_invoice = c.s("is_invoice").equals("1") ? "1" : "0";
		o.invoice_type = c.s("invoice_type");
		o.invoice_title = c.s("invoice_title");
		o.delivery_time = c.s("delivery_time");
		o.s_delivery_time = c.s("s_delivery_time");
		o.d_delivery_time = c.s("d_delivery_time");
		o.order_time = Call.now();
		c.st.orders.add(o);
		c.desc = "下单成功";
		return list(map("captchas", o.captchas, "order_id", o.order_id));
	}

	/** 普通订单: sel_id 0 全部 1 待支付 2 待发货 3 待评价; 售后: 0 全部 1 待退款 2 已退款 3 已取消 */
	private Object orders(Call c, boolean service) {
		State.User u = c.user();
		String sel = c.s("sel_id");
		List<State.Order> l = new ArrayList<>();
		for (State.Order o : c.st.orders) {
			if (!o.user_id.equals(u.user_id)) continue;
			boolean ok;
			if (service) ok = afterSale(o) && (sel.equals("0") || sel.isEmpty() || sel.equals(String.valueOf(o.refund == 0 ? 3 : o.refund)));
			else ok = sel.equals("0") || sel.isEmpty() || sel.equals("1") && o.receive_status.equals("0")
					|| sel.equals("2") && o.receive_status.equals("1") || sel.equals("3") && o.receive_status.equals("2");
			if (ok) l.add(0, o);
		}
		return list(c.page(l, 100));
	}

	/** 售后单: 已拒收(待退款/已退款)和已取消的订单 */
	private static boolean afterSale(State.Order o) {
		return o.receive_status.equals("4") || o.receive_status.equals("5");
	}

	private static State.Order order(Call c, boolean service) {
		State.User u = c.user();
		State.Order o = c.st.order(c.s("order_id"));
		if (o == null || !o.user_id.equals(u.user_id) || service && !afterSale(o)) throw new Fail("订单不存在");
		return o;
	}

	private Object orderStatus(Call c) {
		State.User u = c.user();
		int[] n = new int[3];
		int all = 0, coupons = 0;
		for (State.Order o : c.st.orders) {
			if (!o.user_id.equals(u.user_id)) continue;
			all++;
			int s = Integer.parseInt(o.receive_status);
			if (s < 3) n[s]++;
		}
		for (State.Coupon k : c.st.coupons) if (k.user_id.equals(u.user_id) && AccountApi.couponState(k).equals("1")) coupons++;
		return list(map("myorder", "" + all, "tobpay", "" + n[0], "tobeshipped", "" + n[1], "tobeevaluated", "" + n[2],
				"mycoupon", "" + coupons, "mysocre", "" + AccountApi.score(c.st, u)));
	}

	/** 取消待支付的订单: 退回库存和优惠券, 进入售后的已取消 */
	private Object orderCancel(Call c) {
		State.Order o = order(c, false);
		if (!o.receive_status.equals("0")) throw new Fail("该订单不能取消");
		o.receive_status = "5";
		o.refund = 0;
		o.end_order_time = Call.now();
		for (State.Item it : o.detail) {
			State.Goods g = c.st.goods(it.goods_id);
			if (g != null) g.inventory += Integer.parseInt(it.goods_num);
		}
		for (State.Coupon k : c.st.coupons) {
			if (!o.coupon_number.isEmpty() && k.coupon_code.equals(o.coupon_number)) {
				k.sel_id = "1";
				k.user_time = "";
			}
		}
		c.desc = "取消订单成功";
		return null;
	}

	/** 评价待评价的订单, 订单变为已完成 */
	private Object comment(Call c) {
		State.Order o = order(c, false);
		if (!o.receive_status.equals("2")) throw new Fail("该订单不能评价");
		State.Comment m = new State.Comment();
		m.reviews = c.need("reviews", "请填写评价");
		m.order_id = o.order_id;
		m.user_id = o.user_id;
		m.punctuality = c.s("punctuality");
		m.dress = c.s("dress");
		m.attitude = c.s("attitude");
		m.commodity = c.s("commodity");
		m.package_ = c.s("package");
		m.ctime = Call.now();
		c.st.comments.add(m);
		o.receive_status = "3";
		c.desc = "提交成功";
		return null;
	}

	// ---- 支付 ----

	/** 待支付的订单: type "0" 商品订单, "1" 缴费订单. 返回 {单号, 金额, 名称} */
	private String[] payable(Call c) {
		String id = c.need("order_id", "订单号有误");
		if (c.s("type").equals("1")) {
			State.BillOrder b = c.st.billOrder(id);
			if (b == null) throw new Fail("订单不存在");
			if (!b.status.equals("0")) throw new Fail("该订单已支付");
			return new String[] {id, b.payMoney, "物业缴费"};
		}
		State.Order o = c.st.order(id);
		if (o == null) throw new Fail("订单不存在");
		if (!o.receive_status.equals("0")) throw new Fail("该订单不是待支付状态");
		String name = o.detail.get(0).title + (o.detail.size() > 1 ? "等" + o.detail.size() + "件商品" : "");
		return new String[] {id, o.pay_price, name};
	}

	private Object alipay(Call c) {
		String[] p = payable(c);
		channel.put(p[0], "1");
		return list(map("partner", "2088000000000000", "seller_id", "pay@app-host.example", "payment_type", "1",
				"notify_url", c.srv.root() + "/pay/notify", "_input_charset", "utf-8", "sign_type", "RSA",
				"out_trade_no", p[0], "subject", p[2], "total_fee", p[1], "body", p[2]));
	}

	private Object weixin(Call c) {
		String[] p = payable(c);
		channel.put(p[0], "2");
		String prepay = "wx" + c.digits(20), nonce = c.digits(16), time = String.valueOf(System.currentTimeMillis() / 1000);
		// The paySign here is an uppercase MD5 of the sorted fields with no merchant key appended.
		// WeChat Pay signs an app payment over the same sorted fields followed by "&key=" and the
		// merchant's API key, so the WeChat client would not accept this sign.
		String sign = md5("appid=wxstubappid&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay + "&timestamp=" + time);
		return list(map("appid", "wxstubappid", "partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce,
				"timestamp", time, "paySign", sign));
	}

	private Object unionpay(Call c) {
		String[] p = payable(c);
		channel.put(p[0], "3");
		return list(map("tn", c.digits(21), "respMsg", "success"));
	}

	/** 货到付款, 只用于商品订单: 付款方式 4, 订单变为待发货 */
	private Object cash(Call c) {
		if (c.s("type").equals("1")) throw new Fail("物业缴费不支持货到付款");
		String[] p = payable(c);
		State.Order o = c.st.order(p[0]);
		o.pay_type = "4";
		o.receive_status = "1";
		o.pay_time = Call.now();
		return null;
	}

	/** 到账: 商品订单变为待发货; 缴费订单的账单变为已缴 */
	void paid(State st, String id, String payType) {
		String type = payType == null || payType.isEmpty() ? channel.getOrDefault(id, "1") : payType;
		State.Order o = st.order(id);
		if (o != null && o.receive_status.equals("0")) {
			o.pay_type = type;
			o.receive_status = "1";
			o.pay_time = Call.now();
			return;
		}
		State.BillOrder b = st.billOrder(id);
		if (b == null || !b.status.equals("0")) throw new Fail("订单不存在或已支付");
		b.status = "1";
		b.pay_type = type;
		for (String bid : b.bill_ids) {
			State.Bill bill = st.bill(bid);
			bill.paid = true;
			bill.pay_time = Call.today();
			bill.order_code = b.order_code;
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
