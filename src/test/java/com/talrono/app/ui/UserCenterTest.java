/*
 * Covers the user centre against the shared server state. It checks the counts the centre loads
 * (points, coupons, and order badges driven by receive_status), the coupon list and code
 * redemption, and the points history with paging and its empty view. It also checks where each row
 * leads, and logout. Tests change server.state inside blocks synchronized on that object, and one
 * holds the lock to stop the server mid-request while the list is inspected. The centre reloads
 * its counts when resumed, which the first test drives by pausing and resuming its controller
 * around the coupon screen.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.AppContext;
import com.talrono.app.R;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** User centre (jobs 14, 15) with its coupon (31) and points (32) screens. */
public class UserCenterTest extends AccountTestBase {

	/**
	 * True only when the badge is visible and its text matches, so a hidden view with stale text
	 * counts as not shown.
	 */
	private static boolean shows(Activity a, int id, String text) {
		return a.findViewById(id).getVisibility() == View.VISIBLE && text(a, id).equals(text);
	}

	@Test
	public void countsComeFromTheServerAndFollowOrdersAndCoupons() {
		ActivityController<UserCenterActivity> c = centre();
		UserCenterActivity centre = c.get();
		// The points fill in after the server replies; the phone shows its middle four digits
		// masked.
		assertTrue(waitFor(() -> text(centre, R.id.mine_points_num).equals("140")));
		assertEquals("138****8000", text(centre, R.id.tv_mine_phone));
		// Compares the resource the grade icon's drawable was created from, so the resource id
		// alone identifies the level.
		assertEquals(R.drawable.user_vip2, shadowOf(((ImageView) centre.findViewById(R.id.grade_icon)).getDrawable()).getCreatedFromResId());
		// Badges with a count of zero are hidden rather than shown as 0.
		assertEquals(View.GONE, centre.findViewById(R.id.waiting_payment_num).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.waiting_send_num).getVisibility());
		assertTrue(shows(centre, R.id.waiting_evaluation_num, "1"));
		assertEquals("2", text(centre, R.id.my_coupon_num));

		// the order awaiting review is reviewed and a new one awaits payment; a coupon is redeemed
		synchronized (server.state) {
			// Status 3 takes this order out of the awaiting-review count, and status 0 puts the
			// other into awaiting payment, as the checks after resume show.
			server.state.order("20240601103000101").receive_status = "3";
			server.state.order("20240520090000102").receive_status = "0";
		}
		click(centre, R.id.rl_coupon);
		// Pausing before the coupon screen and resuming after it finishes mimics returning to the
		// centre, which makes it load the counts again.
		c.pause();
		UserCouponActivity coupons = (UserCouponActivity) next(centre);
		type(coupons, R.id.et_coupon, "HOME20");
		click(coupons, R.id.bt_validate);
		assertTrue(waitForToast("兑换成功"));
		coupons.finish();
		c.resume();
		// The coupon count goes from 2 to 3 after the redeemed code.
		assertTrue(waitFor(() -> text(centre, R.id.my_coupon_num).equals("3")));
		assertTrue(shows(centre, R.id.waiting_payment_num, "1"));
		assertEquals(View.GONE, centre.findViewById(R.id.waiting_evaluation_num).getVisibility());
	}

	@Test
	public void couponsListByStateAndRedeemACode() throws Exception {
		UserCenterActivity centre = centre().get();
		click(centre, R.id.rl_coupon);
		UserCouponActivity coupons = (UserCouponActivity) next(centre);
		ListView lv = list(coupons, R.id.lv_coupon);
		assertTrue(waitFor(() -> rows(lv, R.id.tv_coupon_title).size() == 4));
		assertEquals(Arrays.asList("新人专享券", "水果满减券", "满100减20", "春节红包"), rows(lv, R.id.tv_coupon_title));
		// Only the first three labels are compared; the fourth row is checked through the recycled
		// view below.
		assertEquals(Arrays.asList("未使用", "未使用", "已使用"), rows(lv, R.id.tv_coupon_type).subList(0, 3));
		// an unused coupon's row reused for the expired one takes the expired coupon's label and colours
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount() + 3, row(lv, 0), lv);
		assertEquals("已过期", ((TextView) reused.findViewById(R.id.tv_coupon_type)).getText().toString());
		assertEquals(coupons.getResources().getColor(R.color.text_color_coupon_gray),
				((TextView) reused.findViewById(R.id.tv_coupon_price)).getCurrentTextColor());

		// An empty code is refused on the screen, so its toast is there at once; an unknown code
		// goes to the server and so is waited for.
		click(coupons, R.id.bt_validate);
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		type(coupons, R.id.et_coupon, "NOSUCH1");
		click(coupons, R.id.bt_validate);
		assertTrue(waitForToast("优惠券码不存在"));
		type(coupons, R.id.et_coupon, "WELCOME10");
		click(coupons, R.id.bt_validate);
		// while the server holds back the reload that follows the redeem, the list shows no old rows
		synchronized (server.state) {
			// The lock is released during each wait, so the server can assign coupon 4 to user
			// 1001. Once it has, the redeem is done, and the lock is held again while the list is
			// inspected.
			while (!"1001".equals(server.state.coupons.get(4).user_id)) {
				server.state.wait(20);
			}
			assertTrue(waitForToast("兑换成功"));
			// This overload of rows counts the rows, unlike the one that collects the texts of a
			// view id.
			assertEquals(0, rows(lv));
		}
		assertTrue(waitFor(() -> rows(lv, R.id.tv_coupon_title).contains("欢迎礼券")));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", server.state.coupons.get(4).user_id);
		// A successful redeem clears the code field.
		assertEquals("", text(coupons, R.id.et_coupon));
	}

	@Test
	public void pointsShowTheHistoryOrTheEmptyView() throws Exception {
		UserCenterActivity centre = centre().get();
		click(centre, R.id.rl_points);
		UserPointsActivity points = (UserPointsActivity) next(centre);
		ListView lv = list(points, R.id.lv_points);
		assertTrue(waitFor(() -> rows(lv, R.id.tv_points_score).size() == 4));
		// Scores are shown with their sign.
		assertEquals(Arrays.asList("+20", "-30", "+50", "+100"), rows(lv, R.id.tv_points_score));
		assertEquals("每日签到", rows(lv, R.id.tv_points_remarks).get(0));

		// eight more: pulled down, the list lets go of its rows at once and shows the first ten; pulled up, the rest
		synchronized (server.state) {
			// Ids 101 to 108 with scores 1 to 8. They are appended to the server list, yet after
			// reloading they come before the seeded entries.
			for (int k = 1; k <= 8; k++) {
				State.Points p = new State.Points();
				p.id = "10" + k;
				p.user_id = "1001";
				p.scoring = "" + k;
				server.state.points.add(p);
			}
		}
		View refresh = points.findViewById(R.id.lv_points);
		pullDown(refresh);
		assertEquals(0, rows(lv));
		// The first page holds ten rows, the eight new entries plus two seeded ones; pulling up
		// loads the last two, twelve in all.
		assertTrue(waitFor(() -> rows(lv) == 10));
		pullUp(refresh);
		assertTrue(waitFor(() -> rows(lv) > 10));
		assertEquals(Arrays.asList("+8", "+7", "+6", "+5", "+4", "+3", "+2", "+1", "+20", "-30", "+50", "+100"),
				rows(lv, R.id.tv_points_score));

		// Logs in as 13900139000, who has no points records, so the points screen shows its empty
		// view and message.
		assertTrue(waitFor(login("13900139000", "654321")::isFinishing));
		UserPointsActivity none = open(UserPointsActivity.class);
		assertTrue(waitFor(() -> none.findViewById(R.id.empty).getVisibility() == View.VISIBLE));
		assertEquals("暂无积分记录", text(none, R.id.tv_empty));
		assertTrue(rows(list(none, R.id.lv_points), R.id.tv_points_score).isEmpty());
	}

	@Test
	public void eachRowOpensItsScreen() {
		UserCenterActivity centre = centre().get();
		// The four order rows open the same order screen, told which tab by toJump, equal to the
		// row's index 0 to 3.
		int[] rows = { R.id.rl_order, R.id.rl_waiting_payment, R.id.rl_sending_goods, R.id.rl_waiting_evaluation };
		for (int k = 0; k < rows.length; k++) {
			click(centre, rows[k]);
			Intent i = shadowOf(centre).getNextStartedActivity();
			assertEquals(MyOrderActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(k, i.getIntExtra("toJump", -1));
		}
		click(centre, R.id.rl_coupon);
		Intent i = shadowOf(centre).getNextStartedActivity();
		assertEquals(UserCouponActivity.class.getName(), i.getComponent().getClassName());
		// From the centre, the coupon screen gets from 2 and sel_id 0.
		assertEquals(2, i.getIntExtra("from", -1));
		assertEquals(0, i.getIntExtra("sel_id", -1));
		click(centre, R.id.rl_about);
		i = shadowOf(centre).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		// Only the path of the address is checked here.
		assertTrue(i.getStringExtra("url").endsWith("/app/content/about"));
		int[] others = { R.id.rl_points, R.id.rl_address, R.id.rl_password };
		Class<?>[] screens = { UserPointsActivity.class, UserAddressActivity.class, UserPasswordActivity_setNew.class };
		for (int k = 0; k < others.length; k++) {
			click(centre, others[k]);
			assertEquals(screens[k].getName(), startedClass(centre));
		}
	}

	@Test
	public void logoutClearsSessionAndCartAndOpensLogin() {
		UserCenterActivity centre = centre().get();
		GoodsList.Goods g = new GoodsList.Goods();
		g.goods_id = "1001";
		// A goods item placed in the cart beforehand shows that logout empties it.
		AppContext.getApplication().addCarList(g);
		click(centre, R.id.exit);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？", ((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString());
		// The dialog's right button confirms; the session flag, the cart and the screen are all
		// checked after it.
		d.findViewById(R.id.bt_dialog_right).performClick();
		assertFalse(PreferencesUtils.isLogin());
		assertTrue(AppContext.getApplication().getCarList().isEmpty());
		assertTrue(centre.isFinishing());
		assertEquals(UserLoginActivity.class, next(centre).getClass());
	}
}
