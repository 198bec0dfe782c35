// Stand-in for the app's server, which can't be had: the in-memory data of StubServer, loaded
// fresh from seed.json on each start. Plain classes; the field names are the API's field names.
package com.talrono.server;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
	public int next = 1000;// 新记录的 id 序号
	public int booking_days = 7;// 家政可预约的天数, 从明天起
	public List<Community> communities = new ArrayList<>();
	public List<Shop> shops = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Address> addresses = new ArrayList<>();
	public List<String> categories = new ArrayList<>();
	public List<Goods> goods = new ArrayList<>();
	public List<Topic> topics = new ArrayList<>();
	public List<Slide> slides = new ArrayList<>();
	public List<Slide> ads = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public List<Coupon> coupons = new ArrayList<>();
	public List<Points> points = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<House> houses = new ArrayList<>();
	public List<Auth> auths = new ArrayList<>();
	public List<Bill> bills = new ArrayList<>();
	public List<BillOrder> billOrders = new ArrayList<>();
	public List<Repair> repairs = new ArrayList<>();
	public List<Repair> advice = new ArrayList<>();
	public List<Booking> bookings = new ArrayList<>();
	public Version version = new Version();
	/** 上传的文件: 文件名 -> 内容 */
	public Map<String, byte[]> uploads = new HashMap<>();
	/** 手机号 -> 最后一条短信验证码 */
	public Map<String, Sms> sms = new HashMap<>();
	/** 请求头 device_id -> 该设备当前的用户 user_id */
	public Map<String, String> sessions = new HashMap<>();

	static State load() {
		try (Reader r = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, State.class);
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	String nextId() {
		return String.valueOf(++next);
	}

	public User user(String id) {
		for (User u : users) if (u.user_id.equals(id)) return u;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users) if (u.phone_number.equals(phone) || u.user_name.equals(phone)) return u;
		return null;
	}

	public Goods goods(String id) {
		for (Goods g : goods) if (g.goods_id.equals(id)) return g;
		return null;
	}

	public Order order(String id) {
		for (Order o : orders) if (o.order_id.equals(id)) return o;
		return null;
	}

	public House house(String id) {
		for (House h : houses) if (h.house_id.equals(id)) return h;
		return null;
	}

	public Bill bill(String id) {
		for (Bill b : bills) if (b.id.equals(id)) return b;
		return null;
	}

	public BillOrder billOrder(String code) {
		for (BillOrder o : billOrders) if (o.order_code.equals(code)) return o;
		return null;
	}

	public Community community(String id) {
		for (Community c : communities) if (c.id.equals(id)) return c;
		return null;
	}

	public static class Community {
		public String id = "", name = "";
		public boolean has_service;// 是否开通家政服务
	}

	/** 小区的自提点 */
	public static class Shop {
		public String id = "", housing_id = "", name = "", phone = "", address = "";
	}

	public static class User {
		public String user_id = "", user_name = "", phone_number = "", password = "", level = "0", full_name = "",
				sex = "", housing_id = "", introducer_id = "", device_tocken = "", device_type = "", registered_time = "",
				thumbnail = "", head_portrait = "", opt_source = "4";
	}

	public static class Address {
		public String id = "", user_id = "", name = "", phone = "", sex = "", address = "", is_default = "0",
				is_cert = "0", is_pickup = "0", shop_id = "";
	}

	public static class Goods {
		public String id = "", goods_id = "", type = "", title = "", subtitle = "", keyword = "", housing_id = "",
				thumbnail = "", sellers = "", original = "", brand_name = "", specifications = "", details = "",
				is_purchase = "0", purchase_max = "0", purchase_min = "1", recommend = "0", grounding = "1",
				picture_carousel_1 = "", picture_carousel_2 = "", picture_carousel_3 = "", picture_carousel_4 = "",
				picture_carousel_5 = "";
		public int inventory;
	}

	/** 专题(精彩特惠活动) */
	public static class Topic {
		public String id = "", title = "", subtitle = "", description = "", picture = "";
		public List<String> goods = new ArrayList<>();
	}

	/** 首页轮播和社区广告 */
	public static class Slide {
		public int id, ad_id, jump_type;
		public String ad_title = "", ad_picture = "", jump_content = "", create_time = "", end_time = "",
				housing_id = "";
	}

	public static class Notice {
		public String id = "", housing_id = "", title = "", content = "", company = "", ctime = "", stime = "",
				is_status = "1";
	}

	/** sel_id: "1" 未使用, "2" 已使用; 过期的在回复时给 "3" */
	public static class Coupon {
		public String coupon_id = "", coupon_code = "", coupon_title = "", coupon_price = "", s_time = "",
				e_time = "", user_time = "", sel_id = "1", user_id = "";
	}

	public static class Points {
		public String id = "", user_id = "", scoring = "", expend_time = "", remarks = "", expend = "+";
	}

	public static class Message {
		public String id = "", user_id = "", title = "", content = "", create_time = "", relation_id = "",
				img_url = "", type_name = "", read_time = "", format_ctime = "", format_rtime = "";
		public int type_id;
	}

	/** 商品订单. receive_status: 0 待支付 1 待发货 2 待评价 3 已完成 4 已拒收 5 已取消 */
	public static class Order {
		public String order_id = "", user_id = "", housing_id = "", receive_status = "0", is_pickup = "0",
				addr_id = "", shop_id = "", name = "", phone = "", address = "", sex = "", is_invoice = "0",
				invoice_type = "", invoice_title = "", pay_type = "0", total = "", coupon_number = "",
				coupon_price = "0", freight = "0", pay_price = "", delivery_time = "", s_delivery_time = "",
				d_delivery_time = "", order_time = "", pay_time = "", captchas = "", end_order_time = "",
				stock_status = "0", remarks = "", rejection_type = "", full_name = "", user_name = "",
				start_delivery_times = "", end_delivery_times = "", head_portrait = "";
		/** 售后: 0 已取消 1 待退款 2 已退款 */
		public int refund;
		public List<Item> detail = new ArrayList<>();
	}

	/** 订单里的商品(下单时的快照) */
	public static class Item {
		public String id = "", goods_id = "", title = "", subtitle = "", thumbnail = "", sellers = "", original = "",
				specifications = "", goods_num = "";
	}

	public static class Comment {
		public String order_id = "", user_id = "", punctuality = "", dress = "", attitude = "", commodity = "",
				reviews = "", ctime = "";
		@SerializedName("package")
		public String package_ = "";
	}

	public static class House {
		public String house_id = "", housing_id = "", area_id = "", area_name = "", house_name = "", address = "";
	}

	/** 业主认证. status: "0" 待审核 "1" 通过 "2" 拒绝 */
	public static class Auth {
		public String id = "", user_id = "", house_id = "", name = "", mobile = "", status = "0", ctime = "";
	}

	/** 一个月的账单. type: "0" 物业费 "2" 停车费 */
	public static class Bill {
		public String id = "", house_id = "", type = "0", year = "", month = "", account = "", remark = "",
				pay_time = "", order_code = "", score = "0", score_dot = "0";// 可用积分及其可抵金额
		public boolean paid;
	}

	/** 缴费订单. status: "0" 未支付 "1" 已支付 */
	public static class BillOrder {
		public String order_code = "", user_id = "", totalMoney = "", coupon_id = "", coupon_price = "0",
				score = "0", payMoney = "", bill_head = "", status = "0", pay_type = "", ctime = "";
		public List<String> bill_ids = new ArrayList<>();
	}

	/** 报修和意见建议. is_status: "0" 待处理 "1" 处理中 "2" 已完成 */
	public static class Repair {
		public String id = "", user_id = "", housing_id = "", house_id = "", area_id = "", area_name = "",
				name = "", tel = "", address = "", content = "", ctime = "", is_status = "0", type = "",
				class_name = "", pic1 = "", pic2 = "", pic3 = "";
		public List<Feedback> feedback = new ArrayList<>();
	}

	public static class Feedback {
		public String id = "", type = "0", content = "", dtime = "", r_name = "", rtime = "";
	}

	/** 家政预约. status: "0" 等待 其他为已完成 */
	public static class Booking {
		public String id = "", user_id = "", housing_id = "", status = "0", r_date = "", r_time = "", name = "",
				phone = "", address = "", remark = "", pclass = "", ctime = "";
	}

	public static class Version {
		public String id = "", name = "", title = "", mem = "", type = "0", url = "";
	}

	public static class Sms {
		public String code = "", type = "";
	}
}
