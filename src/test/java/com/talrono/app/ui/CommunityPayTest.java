/*
 * Runs the property payment flow from login through the owner check to the pay hub. It then orders
 * unpaid bills for a chosen house, with coupon and end-date changes, and hands them to the pay
 * screen. Helpers answer for-result screens by forwarding the child's result code and intent to
 * the parent. Each check is made against the server's recorded state (server.state.billOrders and
 * bills). A test of paid records by year and by month follows, then one of screens opened directly
 * with their extras.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvirel.app.bean.CouponList;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.view.PickerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.AppTest;
import com.talrono.app.R;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Property bills: the pay hub, unpaid and paid bills, the bill order and the pay hand-over. */
public class CommunityPayTest extends AppTest {

	/** Logs in as the owner of H1101/H1102 and reaches the pay hub through the owner check. */
	private CommunityPayActivity hub() {
		// The owner check needs both a chosen community and a logged-in user, so both are set
		// before the router opens.
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		login();
		// intentType 0 sends the router to the pay hub. The cast in the return fails if the router
		// lands anywhere else.
		Activity router = open(CommunityAuthenticationActivity_Authentication_ing.class, new Intent().putExtra("intentType", 0));
		assertTrue(waitFor(router::isFinishing));
		return (CommunityPayActivity) next(router);
	}

	/** Picks house row pos in the house list, as CommunityAuthenticationActivity hands it back. */
	private static void pickHouse(CommunityPayActivity hub, int pos) {
		click(hub, R.id.rl_invoice);
		// The request is peeked, not taken, so it stays queued for next(hub). It is kept so the
		// house list's result can be delivered against the same intent.
		Intent asked = shadowOf(hub).peekNextStartedActivityForResult().intent;
		Activity houses = next(hub);
		ListView lv = list(houses, R.id.lv_commnuity_authentication);
		assertTrue(waitFor(() -> rows(lv) == 2));
		clickRow(lv, pos);
		// receiveResult runs the hub's onActivityResult with the house list's result code and
		// intent, as the framework would after the list finished.
		shadowOf(hub).receiveResult(asked, shadowOf(houses).getResultCode(), shadowOf(houses).getResultIntent());
	}

	/** The list of tab k in a pager of fragment lists. */
	static ListView tab(Activity a, int k) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Waits until the pager has an adapter and the k-th fragment has a view. Until then the
		// pull-to-refresh list inside it cannot be found.
		assertTrue(waitFor(() -> pager.getAdapter() != null && page(pager, k) != null));
		return ((PullToRefreshListView) page(pager, k).findViewById(R.id.listview_commnuity_advice)).getRefreshableView();
	}

	private static View page(ViewPager pager, int k) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(k).getView();
	}

	/** Drags the end-date picker down by steps rows and closes it with sure or cancel. */
	private static void pickEndDate(Activity order, int steps, boolean sure) {
		click(order, R.id.rl_invoice);
		Dialog d = ShadowDialog.getLatestDialog();
		PickerView p = (PickerView) d.findViewById(R.id.date_time);
		// The drag starts at the picker's middle and moves up by steps fifths of its height. With
		// five rows showing, a drag of 2 moves the selection two rows.
		float y = p.getHeight() / 2f, to = y - steps * p.getHeight() / 5f;
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
		// Sure commits the picked end date. Cancel closes the dialog and leaves the shown date as
		// it was.
		d.findViewById(sure ? R.id.common_sure : R.id.common_cancel).performClick();
	}

	/** Opens the coupons from the bill order screen, picks the one with {@code code} and hands it back. */
	private static void pickCoupon(Activity order, String code) {
		click(order, R.id.rl_coupon);
		Intent asked = shadowOf(order).peekNextStartedActivityForResult().intent;
		Activity coupons = next(order);
		ListView lv = list(coupons, R.id.lv_coupon);
		assertTrue(waitFor(() -> rows(lv) > 0));
		int k = 0;
		while (!((CouponList.Coupon) lv.getAdapter().getItem(k + lv.getHeaderViewsCount())).coupon_code.equals(code)) k++;
		clickRow(lv, k);
		shadowOf(order).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	@Test
	public void unpaidBillsOfAPickedHouseAreOrderedWithACouponAndHandedToPay() throws Exception {
		CommunityPayActivity hub = hub();
		click(hub, R.id.img_toPay);
		// Paying before a house is picked only shows a toast and opens nothing.
		assertTrue(waitForToast("请先选择缴费房屋"));
		pickHouse(hub, 1);// not the owner-check house: its three bills are ordered
		click(hub, R.id.img_toPay);
		Activity other = next(hub);
		assertTrue(waitFor(() -> rows(tab(other, 0)) == 3));
		click(other, R.id.toPAY);
		Activity otherOrder = next(other);
		// The three bills of house row 1 total 720.0. NEWUSER10 takes 10 off, giving the 710.00
		// checked next.
		assertTrue(waitFor(() -> text(otherOrder, R.id.tv_total_price).equals("¥720.0")));
		pickCoupon(otherOrder, "NEWUSER10");
		assertEquals("¥710.00", text(otherOrder, R.id.tv_final_price));
		click(otherOrder, R.id.rl_coupon);// back from the coupons without one: no coupon is sent
		// A cancelled coupon screen sends no result intent. The final price falls back to the full
		// 720.00, and the order is sent with an empty coupon_id.
		shadowOf(otherOrder).receiveResult(shadowOf(otherOrder).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("¥720.00", text(otherOrder, R.id.tv_final_price));
		click(otherOrder, R.id.tosubmit);
		assertEquals("720.00", nextAfterReply(otherOrder).getIntent().getStringExtra("pay"));
		assertEquals("", server.state.billOrders.get(0).coupon_id);
		pickHouse(hub, 0);
		assertEquals("WE一期1栋1单元101", text(hub, R.id.address));

		click(hub, R.id.img_toPay);
		Activity unpaid = next(hub);
		// House row 0 has six unpaid property bills on tab 0 and three parking bills on tab 1.
		assertTrue(waitFor(() -> rows(tab(unpaid, 0)) == 6 && rows(tab(unpaid, 1)) == 3));
		// a pull-down empties the list and tells the list view, whose next layout checks the count
		pullDown(tab(unpaid, 0));
		// Right after the pull-down, the adapter count and the list view's count must agree. This
		// shows the list view was told of the emptied adapter before its next layout.
		assertEquals(tab(unpaid, 0).getAdapter().getCount(), tab(unpaid, 0).getCount());
		assertTrue(waitFor(() -> rows(tab(unpaid, 0)) == 6));
		assertEquals("物业费", rowText(tab(unpaid, 0), 0, R.id.payname));
		assertEquals("停车费", rowText(tab(unpaid, 1), 0, R.id.payname));
		assertEquals("¥300.00", rowText(tab(unpaid, 1), 0, R.id.txt_price));

		click(unpaid, R.id.toPAY);
		Activity order = next(unpaid);
		assertTrue(waitFor(() -> text(order, R.id.tv_endDate).equals("2025-06-30")));
		assertEquals("2025-01-01", text(order, R.id.tv_startDate));
		// The six months total 1119.0. Dragging the end date up two rows (sure) keeps three
		// months, and the total halves to 559.5.
		assertEquals("¥1119.0", text(order, R.id.tv_total_price));
		pickEndDate(order, 2, true);
		assertTrue(waitFor(() -> text(order, R.id.tv_total_price).equals("¥559.5")));
		assertEquals("2025-03-31", text(order, R.id.tv_endDate));
		// A drag of 9 rows closed with cancel leaves the end date unchanged. The second 2-row drag
		// with sure keeps the same three-month date.
		pickEndDate(order, 9, false);
		assertEquals("2025-06-30", text(order, R.id.tv_endDate));
		pickEndDate(order, 2, true);
		assertTrue(waitFor(() -> text(order, R.id.tv_endDate).equals("2025-03-31")));

		pickCoupon(order, "NEWUSER10");
		// 559.50 less the 10 of NEWUSER10 is 549.50.
		assertEquals("¥549.50", text(order, R.id.tv_final_price));

		click(order, R.id.tosubmit);
		// The first order, at index 0, came from house row 1, so this order is at index 1. It
		// holds the three remaining bills, B13 to B15.
		assertTrue(waitFor(() -> server.state.billOrders.size() == 2));
		State.BillOrder bo = server.state.billOrders.get(1);
		assertEquals("[B13, B14, B15]", bo.bill_ids.toString());
		assertEquals("549.50", bo.payMoney);
		assertEquals("1", bo.coupon_id);
		Activity pay = nextAfterReply(order);
		assertTrue(pay instanceof OrderPayActivity);
		assertEquals("549.50", pay.getIntent().getStringExtra("pay"));
		assertEquals(bo.order_code, pay.getIntent().getStringExtra("order_id"));
		assertEquals("community", pay.getIntent().getStringExtra("type"));

		click(pay, R.id.bt_pay_sure);// 支付宝, answered unpaid by the stand-in
		assertEquals(0, nextAfterReply(pay).getIntent().getIntExtra("pay_result", -1));
		// Paying with the first method gets an unpaid answer. The result screen gets pay_result 0,
		// and the order's status stays "0".
		assertEquals("0", bo.status);

		Intent paid = new Intent(pay.getIntent()).putExtra("pay_result", 1);
		// A paid result is simulated by reopening with pay_result 1. Leaving the success screen
		// must also finish the pay hub that started the flow.
		Activity success = open(CommunityPay_successActivity.class, paid);
		click(success, R.id.toback);
		assertTrue(success.isFinishing());
		assertTrue(hub.isFinishing());
	}

	@Test
	public void paidRecordsShowByYearAndByMonth() {
		// House row 0 has one yearly record on each tab, one for property and one for parking.
		CommunityPayActivity hub = hub();
		pickHouse(hub, 0);
		click(hub, R.id.img_toResearch);
		Activity paid = next(hub);
		assertTrue(waitFor(() -> rows(tab(paid, 0)) == 1 && rows(tab(paid, 1)) == 1));
		assertEquals("2024年物业费", rowText(tab(paid, 0), 0, R.id.payname));
		assertEquals("¥2238.00", rowText(tab(paid, 0), 0, R.id.txt_price));
		assertEquals("2024年停车费", rowText(tab(paid, 1), 0, R.id.payname));

		click(paid, R.id.toSearchMonth);
		// By month, the property tab has 12 rows and the parking tab 6. Row 0 is the latest month,
		// which shows the list runs newest first.
		assertTrue(waitFor(() -> rows(tab(paid, 0)) == 12 && rows(tab(paid, 1)) == 6));
		assertEquals("2024年12月物业费", rowText(tab(paid, 0), 0, R.id.payname));
		assertEquals("2024-07-05", rowText(tab(paid, 0), 0, R.id.txt_date));
		click(paid, R.id.toSearchYear);
		assertTrue(waitFor(() -> rows(tab(paid, 0)) == 1));
	}

	@Test
	public void screensNothingOpensShowTheirDataFromTheirExtras() {
		// Only the login and community setup of hub() is needed, because these screens are opened
		// directly rather than from the hub.
		hub();
		Activity bills = open(CommunityPayActivity_bak.class);
		ListView lv = list(bills, R.id.lv_commnuity_pay);
		assertTrue(waitFor(() -> rows(lv) == 10));
		assertEquals("2025年预付单", rowText(lv, 0, R.id.txt_pay_title));
		row(lv, 0).performClick();
		// Row 0 of this bills list is bill B30. Its click passes that id in the ID extra.
		assertEquals("B30", shadowOf(bills).getNextStartedActivity().getStringExtra("ID"));

		Activity order = open(CommunityPay_orderActivity_bak.class, new Intent().putExtra("ID", "B13"));
		assertTrue(waitFor(() -> text(order, R.id.tv_total_price).equals("¥186.50")));
		assertEquals("2025年预付款", text(order, R.id.txt_pay_title));
		click(order, R.id.tosubmit);
		assertTrue(waitFor(order::isFinishing));
		Intent pay = shadowOf(order).getNextStartedActivity();
		// Submitting this order creates the first bill order. Its code and amount go to the pay
		// screen as extras.
		assertEquals(server.state.billOrders.get(0).order_code, pay.getStringExtra("order_id"));
		assertEquals("186.50", pay.getStringExtra("pay"));
		State.Bill feb = server.state.bill("B14");
		feb.score = "500";
		feb.score_dot = "5.00";// 500 points are worth ¥5.00
		Activity pointsOrder = open(CommunityPay_orderActivity_bak.class, new Intent().putExtra("ID", "B14"));
		assertTrue(waitFor(() -> text(pointsOrder, R.id.myjifen).equals("500")));
		click(pointsOrder, R.id.tosubmit);
		assertTrue(waitFor(pointsOrder::isFinishing));
		// With 500 points worth 5.00 on B14, the pay amount is 181.50, 5.00 below the 186.50
		// checked for B13's order.
		assertEquals("181.50", shadowOf(pointsOrder).getNextStartedActivity().getStringExtra("pay"));

		Activity time = open(SelectDatatimeActivity.class);
		((ViewGroup) time.findViewById(R.id.editText1).getParent()).getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("", text(time, R.id.editText1));
		assertEquals("业主认证", text(open(CommunityAuthenticationActivity_Authentication_ing_alert.class), R.id.common_top_middle));
		assertEquals("确认缴费", text(open(CommunityPay_resultActivity.class, new Intent().putExtra("ID", "B13")), R.id.common_top_middle));
	}
}
