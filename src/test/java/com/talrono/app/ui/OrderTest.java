/*
 * Walks the shop's order flow against the test server. It covers goods put in the cart on detail
 * screens, the order screen with its address, invoice, coupon and time slot, the pay screen with
 * each pay method, and the my-orders and after-sale lists. Screens opened for a result are found
 * with child and chosen from with pick, other started screens with next, and each child is closed
 * back into its parent with back. Each test asserts both what the screens show and what landed in
 * the server's state, such as order fields, stock and the default address.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.R;
import com.talrono.app.ShopTestBase;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Confirm order with address, invoice and coupon; payment; my orders, detail, evaluation and after-sale. */
public class OrderTest extends ShopTestBase {

	/** The screen that from started for a result, created with its intent. */
	private static Activity child(Activity from) {
		// A one-element array lets the lambda hand the found request out of waitFor.
		ShadowActivity.IntentForResult[] f = new ShadowActivity.IntentForResult[1];
		assertTrue(waitFor(() -> { // plain startActivity calls are listed too, with request code -1
			while ((f[0] = shadowOf(from).getNextStartedActivityForResult()) != null) {
				// Entries are popped from Robolectric's queue until one with a request code of
				// zero or more turns up, so any plain starts queued before it are dropped.
				if (f[0].requestCode >= 0) {
					return true;
				}
			}
			return false;
		}));
		return open(f[0].intent);
	}

	/** Goods put in the cart on their detail screens, then the cart checked out. */
	private static OrderCreateActivity checkout(String... goodsIds) {
		login();
		GoodsDetailActivity d = null;
		for (String id : goodsIds) {
			// Consecutive equal ids reuse the detail screen already open, so checkout("1001",
			// "1001") opens it once and clicks plus twice, for a count of 2.
			if (d == null || !id.equals(d.getIntent().getStringExtra("goods_id"))) {
				GoodsDetailActivity g = open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", id));
				assertTrue(waitFor(() -> !text(g, R.id.tv_goods_title).isEmpty()));
				d = g;
			}
			click(d, R.id.iv_detail_plus);
		}
		// The cart button on the last detail screen opened starts the cart, whose check button
		// then starts the order screen.
		click(d, R.id.ib_car_detail);
		Activity car = next(d);
		click(car, R.id.bt_check);
		return (OrderCreateActivity) next(car);
	}

	/** Picks row pos (headers not counted) of the list screen that from opened for a result. */
	private static void pick(Activity from, int listId, int rowCount, int pos) {
		Activity c = child(from);
		ListView lv = list(c, listId);
		assertTrue(waitFor(() -> rows(lv) == rowCount));
		// List positions count header views first, so the header count is added to pos to reach
		// the wanted data row.
		lv.performItemClick(null, pos + lv.getHeaderViewsCount(), 0);
		back(from, c);
	}

	/** The order list of tab i of MyOrderActivity or AfterSaleOrderActivity. */
	private static ListView listOnPage(Activity a, int i) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.my_order_viewpager);
		View v = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
		return ((PullToRefreshListView) v.findViewById(R.id.my_order_listview)).getRefreshableView();
	}

	private State.Order lastOrder() {
		return server.state.orders.get(server.state.orders.size() - 1);
	}

	@Test
	public void orderLandsOnTheServerWithTheNewAddressInvoiceCouponAndPricesShown() {
		OrderCreateActivity order = checkout("1001", "1001");
		// Two units at 12.80 make 25.60 of goods, and the amount to pay adds a freight of 5 to
		// reach 30.60.
		assertEquals("¥25.60", text(order, R.id.total_goods_price));
		assertEquals("实付款：¥30.60", text(order, R.id.order_price));

		// The second address is marked certified in the server state before the list loads, which
		// is what makes its flag appear.
		server.state.addresses.get(1).is_cert = "1";
		click(order, R.id.rl_address);
		Activity addresses = child(order);
		assertTrue(waitFor(() -> rows(list(addresses, R.id.lv_address)) == 3));
		// a certified address that is no pickup point shows its flag
		assertEquals(View.VISIBLE, row(list(addresses, R.id.lv_address), 1).findViewById(R.id.tv_address_flag).getVisibility());
		assertEquals("身份认证", rowText(list(addresses, R.id.lv_address), 1, R.id.tv_address_flag));
		// only the default row is marked (by its line), not by its text
		assertEquals("王芳 女士 13600136000", rowText(list(addresses, R.id.lv_address), 1, R.id.tv_name_mobile));
		click(addresses, R.id.bt_top_right);
		Activity add = child(addresses);
		type(add, R.id.et_address_name, "李雷");
		click(add, R.id.rb_secret);
		type(add, R.id.et_address_mobile, "13712345678");
		type(add, R.id.et_address_detail, "WE一期2栋3单元502");
		click(add, R.id.bt_top_right);
		back(addresses, add);
		back(order, addresses);
		// The order screen now shows the new address, so saving it also selected it for the order.
		assertEquals("李雷 13712345678", text(order, R.id.tv_address_name_mobile));

		click(order, R.id.rl_invoice);
		Activity invoice = child(order);
		click(invoice, R.id.switch_invoice);
		type(invoice, R.id.et_title, "某某科技有限公司");
		click(invoice, R.id.bt_top_right);
		back(order, invoice);
		assertEquals("某某科技有限公司", text(order, R.id.tv_invoice));
		// Reopening the invoice screen and leaving by the top-left button must keep the title
		// chosen before.
		click(order, R.id.rl_invoice);
		invoice = child(order);
		click(invoice, R.id.common_top_left);
		back(order, invoice);
		assertEquals("某某科技有限公司", text(order, R.id.tv_invoice));

		click(order, R.id.rl_coupons);
		// The coupon in row 1 takes 5 off, bringing 30.60 down to 25.60; choosing no coupon
		// restores 30.60.
		pick(order, R.id.lv_coupon, 2, 1);
		assertEquals("实付款：¥25.60", text(order, R.id.order_price));
		click(order, R.id.rl_coupons);
		Activity coupons = child(order);
		click(coupons, R.id.bt_nouse);
		back(order, coupons);
		assertEquals("实付款：¥30.60", text(order, R.id.order_price));
		assertEquals("不使用优惠券", text(order, R.id.tv_coupons));
		click(order, R.id.rl_coupons);
		// The coupon in row 0 takes 10 off: 30.60 minus 10 gives 20.60.
		pick(order, R.id.lv_coupon, 2, 0);
		assertEquals("10元新人专享券", text(order, R.id.tv_coupons));
		assertEquals("实付款：¥20.60", text(order, R.id.order_price));

		// The default time slot comes from the server, so the test waits for it before opening the
		// slot dialog and accepting the choice it shows.
		assertTrue(waitFor(() -> !text(order, R.id.tv_receive_time).isEmpty()));
		click(order, R.id.rl_receive_time);
		ShadowDialog.getLatestDialog().findViewById(R.id.common_sure).performClick();
		String slot = text(order, R.id.tv_receive_time);

		int before = server.state.orders.size();
		click(order, R.id.bt_topay);
		assertTrue(waitFor(() -> server.state.orders.size() == before + 1));
		State.Order o = lastOrder();
		// The pay price of 20.60 is the 25.60 of goods plus 5 freight minus the 10.00 coupon.
		assertEquals("20.60 25.60 5 NEWUSER10 10.00", o.pay_price + " " + o.total + " " + o.freight + " " + o.coupon_number + " " + o.coupon_price);
		assertEquals("1 某某科技有限公司 李雷 WE一期2栋3单元502", o.is_invoice + " " + o.invoice_title + " " + o.name + " " + o.address);
		assertEquals(slot, o.s_delivery_time + "-" + o.d_delivery_time);
		assertEquals("1001 2", o.detail.get(0).goods_id + " " + o.detail.get(0).goods_num);
		// Stock falls by the two units ordered, leaving 48.
		assertEquals(48, server.state.goods("1001").inventory);
		Activity pay = next(order, OrderPayActivity.class);
		assertEquals("¥20.60", text(pay, R.id.tv_pay_price));
		// a coupon order is not offered cash on delivery
		assertEquals(3, ((ListView) pay.findViewById(R.id.lv_pay)).getCount());
		Activity detail = open(OrderDetailsActivity.class, new Intent().putExtra("order_id", o.order_id));
		assertTrue(waitFor(() -> text(detail, R.id.name).equals("李雷 13712345678")));
	}

	/** A new order for one 饮用天然水 to the user's second address, on its pay screen. */
	private OrderPayActivity unpaidOrder() {
		// Row 1 of the three addresses is chosen, and the order holds a single unit of 1051.
		OrderCreateActivity order = checkout("1051");
		click(order, R.id.rl_address);
		pick(order, R.id.lv_address, 3, 1);
		int before = server.state.orders.size();
		click(order, R.id.bt_topay);
		assertTrue(waitFor(() -> server.state.orders.size() == before + 1));
		return next(order, OrderPayActivity.class);
	}

	/** Chooses pay method pos and confirms. */
	private static void pay(Activity pay, int pos) {
		ListView lv = (ListView) pay.findViewById(R.id.lv_pay);
		lv.getAdapter().getView(pos, null, lv).performClick();
		click(pay, R.id.bt_pay_sure);
	}

	/** Waits until from starts a screen of class cls (skipping others), and creates it. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] i = new Intent[1];
		assertTrue(waitFor(() -> {
			// Intents for other classes are popped and dropped while searching, so a later next on
			// the same screen no longer sees them.
			for (Intent n; (n = shadowOf(from).getNextStartedActivity()) != null;) {
				if (n.getComponent().getClassName().equals(cls.getName())) {
					i[0] = n;
					return true;
				}
			}
			return false;
		}));
		return open(cls, i[0]);
	}

	private static Activity result(Activity pay) {
		return next(pay, OrderPayResultActivity.class);
	}

	@Test
	public void orderScreenRefusesNoAddressAndAPriceNotAboveZero() {
		OrderCreateActivity order = checkout("1062");
		int before = server.state.orders.size();
		click(order, R.id.bt_topay);
		assertTrue(waitForToast("请填写收货地址"));
		click(order, R.id.rl_coupons);
		pick(order, R.id.lv_coupon, 2, 0);
		click(order, R.id.rl_address);
		pick(order, R.id.lv_address, 3, 2);
		// The pickup point adds no freight here, so 6.50 of goods minus the 10 coupon gives -3.50,
		// which the screen refuses to submit.
		assertEquals("实付款：¥-3.50", text(order, R.id.order_price));
		click(order, R.id.bt_topay);
		assertTrue(waitForToast("应付价超过优惠券金额才能提交订单"));
		assertEquals(before, server.state.orders.size());
		click(order, R.id.rl_coupons);
		Activity coupons = child(order);
		click(coupons, R.id.bt_nouse);
		back(order, coupons);
		click(order, R.id.bt_topay);// the pickup point has a shop id and no address id
		assertTrue(waitFor(() -> server.state.orders.size() == before + 1));
		// is_pickup "1" together with the shop id shows the order went to the pickup point.
		assertEquals("1 S11", lastOrder().is_pickup + " " + lastOrder().shop_id);
	}

	@Test
	public void onlinePaymentsReachTheirStandInsAndShowTheFailure() {
		OrderPayActivity pay = unpaidOrder();
		State.Order o = lastOrder();
		assertEquals("¥34.00", text(pay, R.id.tv_pay_price));
		assertEquals(4, ((ListView) pay.findViewById(R.id.lv_pay)).getCount());

		// Method 0 shows the result screen's error view straight away.
		pay(pay, 0);
		assertEquals(View.VISIBLE, result(pay).findViewById(R.id.error).getVisibility());
		pay(pay, 1);
		// Method 1 reaches the failure text only after nextAfterReply. Method 2 opens a screen for
		// a result that is closed straight back into the pay screen.
		nextAfterReply(pay);
		Activity failed = result(pay);
		assertEquals("支付失败，请重新支付", text(failed, R.id.tv_empty));
		pay(pay, 2);
		back(pay, child(pay));
		failed = result(pay);
		assertEquals(View.GONE, failed.findViewById(R.id.sv_pay_success).getVisibility());
		// After all three failed attempts the order is still unpaid, with receive_status "0".
		assertEquals("0", o.receive_status);
		click(failed, R.id.bt_right);
		assertTrue(failed.isFinishing());
	}

	@Test
	public void cashOnDeliveryEndsInSuccessWithThePickupCode() {
		OrderPayActivity pay = unpaidOrder();
		State.Order o = lastOrder();
		pay(pay, 3);
		Activity done = result(pay);
		// Cash on delivery sets status 1 and pay type 4. The result screen shows the order's
		// pickup code and id, and the pay screen finishes.
		assertEquals("1 4", o.receive_status + " " + o.pay_type);
		assertEquals("取货码：" + o.captchas, text(done, R.id.tv_pay_code));
		assertEquals("订单号：" + o.order_id, text(done, R.id.tv_order_id));
		assertTrue(pay.isFinishing());
		// the address picked for the order became the default one
		assertEquals("王芳", o.name);
		// The default flag is waited for, not asserted at once, because it is not yet set when the
		// result screen opens.
		assertTrue(waitFor(() -> "1".equals(server.state.addresses.get(1).is_default)));
	}

	@Test
	public void abandonedPaymentLeadsToMyOrdersWhereTheOrderIsCancelled() {
		OrderPayActivity pay = unpaidOrder();
		State.Order o = lastOrder();
		// An existing order loses its freight so that its row and detail can be checked for the
		// no-freight case.
		server.state.order("20240601103000101").freight = "";
		click(pay, R.id.common_top_left);
		// Leaving the pay screen asks first. The left dialog button abandons payment, which
		// finishes the pay screen and opens my orders.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_left).performClick();
		assertTrue(pay.isFinishing());
		Activity orders = next(pay);
		assertTrue(waitFor(() -> rows(listOnPage(orders, 0)) == 5));
		// the new order's row (freight 5) reused for the order without freight: no freight shows
		ListView all = listOnPage(orders, 0);
		View withFreight = row(all, 0);
		assertEquals(View.VISIBLE, withFreight.findViewById(R.id.order_freight).getVisibility());
		// Row 3 is built into row 0's view, which showed freight. Freight hidden there proves the
		// adapter resets that field when it reuses a view.
		View reused = all.getAdapter().getView(all.getHeaderViewsCount() + 3, withFreight, all);
		assertEquals(View.GONE, reused.findViewById(R.id.order_freight).getVisibility());
		reused.performClick();// its detail has no freight to pay
		Activity free = next(orders);
		assertTrue(waitFor(() -> "免运费".equals(text(free, R.id.freight))));
		click(orders, R.id.rb_order2);
		assertTrue(waitFor(() -> rows(listOnPage(orders, 1)) == 1));
		ViewPager pager = (ViewPager) orders.findViewById(R.id.my_order_viewpager);
		// The pager is moved without touching the tab radio, so a second click on the same tab
		// must still bring it back to page 1.
		pager.setCurrentItem(0);// swiped back to 全部
		click(orders, R.id.rb_order2);
		assertEquals(1, pager.getCurrentItem());
		View row = row(listOnPage(orders, 1), 0);
		row.findViewById(R.id.order_to_action).performClick();
		assertEquals(".ui.OrderPayActivity " + o.order_id, started(orders, "order_id"));
		// These cents values must appear in the detail unchanged: 2.50 off and 5.50 freight, also
		// shown as the order fee.
		o.coupon_price = "2.50";// amounts with cents, as the server may send them
		o.freight = "5.50";
		row.performClick();
		Activity detail = next(orders);
		assertTrue(waitFor(() -> "待支付".equals(text(detail, R.id.order_state))));
		assertEquals("¥2.50 ¥5.50 运费¥5.50", text(detail, R.id.coupon_price) + " " + text(detail, R.id.freight) + " " + text(detail, R.id.order_fee));
		assertEquals("取消订单", text(detail, R.id.bt_top_right));
		// Cancelling asks through an AlertDialog, and its positive button confirms.
		click(detail, R.id.bt_top_right);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitForToast("取消订单成功"));
		// Cancelling sets status "5" and puts the one unit back, restoring stock to 100.
		assertEquals("5", o.receive_status);
		assertEquals(100, server.state.goods("1051").inventory);
	}

	@Test
	public void orderToReviewIsEvaluatedAndAfterSaleOrdersShowTheirRefunds() throws Exception {
		login();
		// toJump 3 opens my orders on tab 3, whose single order is the one to review.
		Activity orders = open(MyOrderActivity.class, new Intent().putExtra("toJump", 3));
		ListView review = listOnPage(orders, 3);
		assertTrue(waitFor(() -> rows(review) == 1));
		row(review, 0).findViewById(R.id.order_to_action).performClick();
		Activity evaluate = next(orders);
		// Submitting an empty evaluation only shows a toast; after text is typed the order moves
		// to status "3" and the text is the server's newest comment.
		click(evaluate, R.id.bt_top_right);
		assertTrue(waitForToast("请填写评价"));
		type(evaluate, R.id.edit_textview_evaluation, "送货很快");
		click(evaluate, R.id.bt_top_right);
		assertTrue(waitForToast("提交成功"));
		assertEquals("3", server.state.order("20240601103000101").receive_status);
		assertEquals("送货很快", server.state.comments.get(server.state.comments.size() - 1).reviews);

		click(orders, R.id.bt_top_right);
		Activity afterSale = next(orders);
		ListView refunds = listOnPage(afterSale, 0);
		assertTrue(waitFor(() -> rows(refunds) == 2));
		// Row 1's action button opens that refund's screen, which shows its amount, reject reason
		// and transport name once loaded.
		row(refunds, 1).findViewById(R.id.order_to_action).performClick();
		Activity refund = next(afterSale);
		assertTrue(waitFor(() -> "¥59.90".equals(text(refund, R.id.refund_amount))));
		assertEquals("客户临时变卦 李师傅", text(refund, R.id.reject_reason) + " " + text(refund, R.id.transport_name));
		row(refunds, 0).performClick();
		Activity detail = next(afterSale);
		assertTrue(waitFor(() -> "交易关闭".equals(text(detail, R.id.order_state))));
		// Opened with style 1 for an order that is not an after-sale order, the refund screen
		// reports that the order does not exist.
		open(RufundDetailActivity.class, new Intent().putExtra("order_id", "20240601103000101").putExtra("style", 1));
		assertTrue(waitForToast("订单不存在"));// not an after-sale order

		// more orders than a page of 100: pulling up adds the next page below the first
		Gson gson = new Gson();
		for (int k = 0; k < 100; k++) {
			// A JSON round trip through Gson makes each copy a separate object, so changing its id
			// leaves the original alone. The suffix k keeps the 100 ids distinct.
			State.Order copy = gson.fromJson(gson.toJson(server.state.order("20240601103000101")), State.Order.class);
			copy.order_id = "2099010100000" + k;
			server.state.orders.add(copy);
		}
		Activity all = open(MyOrderActivity.class);
		ListView lv = listOnPage(all, 0);
		assertTrue(waitFor(() -> rows(lv) == 100));
		pullUp(lv);
		// The first page holds 100 rows, and pulling up appends the remaining 4, for 104.
		assertTrue(waitFor(() -> rows(lv) == 104));
	}
}
