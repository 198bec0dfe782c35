/*
 * Covers the main screen's community tab: its banner and tiles, and how the tiles change with
 * login. It also covers picking a community, first from the guide and then from the top-right
 * popup, and how the pick is sent with requests and clears the cart. Owner authentication is
 * tested for a pending user and for an owner with two houses. The last tests cover notice paging,
 * the notice detail and the message for a missing notice. Community choice is stored under
 * housing_id in the COMMUNITY preferences.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.AppContext;
import com.talrono.app.AppTest;
import com.talrono.app.MainActivity;
import com.talrono.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Community tab, community pick, notices and owner authentication. */
public class CommunityTest extends AppTest {

	/** The main screen on its community tab. */
	private static MainActivity communityTab() {
		MainActivity main = open(MainActivity.class);
		// rb_home3 is the community tab's radio button.
		click(main, R.id.rb_home3);
		return main;
	}

	private static Intent tile(MainActivity main, int id) {
		// Returns the next started intent, or null when the click starts nothing.
		click(main, id);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void communityTabShowsTheServersBannersAndGatesItsTiles() {
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		MainActivity main = communityTab();
		View tiles = main.findViewById(R.id.rl_community_notice);
		while (((View) tiles.getParent()).findViewById(R.id.ll_point) == null) tiles = (View) tiles.getParent();
		ViewGroup root = (ViewGroup) tiles.getParent();
		ViewPager banner = (ViewPager) root.findViewById(R.id.viewPager);
		// The banner has one page for each ad the server lists. The dot row has one dot per page,
		// two here.
		assertTrue(waitFor(() -> banner.getAdapter().getCount() == server.state.ads.size()));
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.ll_point)).getChildCount());
		// Earlier starts are cleared, so the next started intent is the banner click's.
		shadowOf(main).clearNextStartedActivities();
		banner.getChildAt(0).performClick();
		Intent notice = shadowOf(main).getNextStartedActivity();
		assertEquals("12", notice.getStringExtra("id"));

		// logged out: notices and water open, the other tiles ask for login
		assertEquals(CommunityNoticeActivity.class.getName(), tile(main, R.id.rl_community_notice).getComponent().getClassName());
		// The water tile's url carries the community id padded to two digits: 11 gives 11.html and
		// 9 gives 09.html.
		assertEquals("file:///android_asset/water/11.html", tile(main, R.id.rl_community_water).getStringExtra("url"));
		assertEquals(UserLoginActivity.class.getName(), tile(main, R.id.rl_community_property).getComponent().getClassName());
		assertEquals(UserLoginActivity.class.getName(), tile(main, R.id.rl_community_housewifery).getComponent().getClassName());

		login();
		// Once logged in, each gated tile opens the owner check with its index as intentType:
		// property 0, repair 1, advice 2, owner 3.
		int[] gated = { R.id.rl_community_property, R.id.rl_community_repair, R.id.rl_community_advice, R.id.rl_community_owner };
		for (int k = 0; k < gated.length; k++) {
			Intent i = tile(main, gated[k]);
			assertEquals(CommunityAuthenticationActivity_Authentication_ing.class.getName(), i.getComponent().getClassName());
			assertEquals(k, i.getIntExtra("intentType", -1));
		}
		// After login, housewifery opens its own screen instead of the login screen.
		assertEquals(CommunityHoursewiferyActivity.class.getName(), tile(main, R.id.rl_community_housewifery).getComponent().getClassName());
		PreferencesUtils.putString("housing_id", "9", "COMMUNITY");
		assertEquals("file:///android_asset/water/09.html", tile(main, R.id.rl_community_water).getStringExtra("url"));
	}

	@Test
	public void theCommunityPickedFirstAndFromThePopupGoesWithTheRequests() {
		MainActivity main = open(MainActivity.class);
		// With no community stored, the main screen starts the community pick with from "guide".
		Activity pick = next(main);
		assertEquals("guide", pick.getIntent().getStringExtra("from"));
		pick.onBackPressed();
		// Back is ignored on the guide's pick, because a community must be chosen first.
		assertFalse(pick.isFinishing());
		clickRow(list(pick, R.id.lv_commnuity_select), 2);// 郦城小区
		assertEquals("9", PreferencesUtils.getString("housing_id", "COMMUNITY"));
		assertTrue(next(pick) instanceof MainActivity);
		login();
		// After login, the stored community (9) is saved on the user's server record.
		assertEquals("9", server.state.user("1001").housing_id);
		// 1001 owns no house in 9
		Activity router = open(CommunityAuthenticationActivity_Authentication_ing.class, new Intent().putExtra("intentType", 0));
		assertTrue(waitFor(router::isFinishing));
		assertTrue(next(router) instanceof CommunityAuthenticationActivity_noAuthentication);

		GoodsList.Goods goods = new GoodsList.Goods();
		goods.goods_id = "1001";
		AppContext.getApplication().addCarList(goods);
		// A cart item is added first, so the switch dialog's choice can be checked against the
		// cart count.
		click(main, R.id.iv_top_right);
		PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_pop_location).performClick();
		pick = next(main);
		clickRow(list(pick, R.id.lv_commnuity_select), 3);// WE
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_left).performClick();
		// The left dialog button keeps community 9 and the cart item.
		assertEquals("9", PreferencesUtils.getString("housing_id", "COMMUNITY"));
		assertEquals(1, AppContext.getApplication().getCarCount());
		clickRow(list(pick, R.id.lv_commnuity_select), 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
		assertTrue(pick.isFinishing());
		// The right button switches to community 11, empties the cart and closes the pick.
		assertEquals("11", PreferencesUtils.getString("housing_id", "COMMUNITY"));
		assertEquals(0, AppContext.getApplication().getCarCount());
		router = open(CommunityAuthenticationActivity_Authentication_ing.class, new Intent().putExtra("intentType", 0));
		assertTrue(waitFor(router::isFinishing));
		// In community 11, the default user owns a house, so the owner check goes to the pay hub.
		assertTrue(next(router) instanceof CommunityPayActivity);
	}

	@Test
	public void ownerAuthStaysPendingOrListsTheOwnersHouses() throws Exception {
		PreferencesUtils.putString("housing_id", "9", "COMMUNITY");
		// This user, in community 9, has an authentication still pending.
		assertTrue(waitFor(login("13900139000", "654321")::isFinishing));
		Activity router = open(CommunityAuthenticationActivity_Authentication_ing.class, new Intent().putExtra("intentType", 3));
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(router.isFinishing());
		// The pending check only shows a dialog that closes again. The router stays open and
		// starts nothing.
		assertNull(shadowOf(router).getNextStartedActivity());

		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		login();
		router = open(CommunityAuthenticationActivity_Authentication_ing.class, new Intent().putExtra("intentType", 3));
		assertTrue(waitFor(router::isFinishing));
		// The owner check stores the user's first house as Auth_house_id before opening the house
		// list.
		assertEquals("H1101", PreferencesUtils.getString("Auth_house_id"));
		Activity houses = next(router);
		ListView lv = list(houses, R.id.lv_commnuity_authentication);
		assertTrue(waitFor(() -> rows(lv) == 2));
		assertEquals("WE二期3栋2单元502", rowText(lv, 1, R.id.tv_auth_address));
		// a reload empties the shown list until its reply comes
		pullDown(houses.findViewById(R.id.lv_commnuity_authentication));
		assertEquals(0, rows(lv));
		assertTrue(waitFor(() -> rows(lv) == 2));
		pullUp(houses.findViewById(R.id.lv_commnuity_authentication));
		assertEquals(0, rows(lv));
		assertTrue(waitFor(() -> rows(lv) == 2));
	}

	@Test
	public void noticesArePagedAndOpenTheirDetail() throws Exception {
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		Activity notices = open(CommunityNoticeActivity.class);
		ListView lv = list(notices, R.id.lv_commnuity_notice);
		// The first page has 10 notices. A pull-up loads the remaining 2, for 12.
		assertTrue(waitFor(() -> rows(lv) == 10));
		pullUp(notices.findViewById(R.id.lv_commnuity_notice));
		assertTrue(waitFor(() -> rows(lv) == 12));
		pullDown(notices.findViewById(R.id.lv_commnuity_notice));
		// A pull-down clears the list at once and reloads the first 10.
		assertEquals(0, rows(lv));
		assertTrue(waitFor(() -> rows(lv) == 10));
		pullUp(notices.findViewById(R.id.lv_commnuity_notice));
		assertTrue(waitFor(() -> rows(lv) == 12));
		clickRow(lv, 11);
		Activity detail = next(notices);
		assertTrue(waitFor(() -> text(detail, R.id.tv_title).equals("停水通知")));
		// Row 11, the last, shows the server's first notice, so the list runs in reverse of the
		// server's order.
		assertEquals(server.state.notices.get(0).content, text(detail, R.id.tv_content));
		assertEquals("物业服务中心", text(detail, R.id.tv_unit));
		assertEquals("2024-01-11", text(detail, R.id.tv_date_time));
	}

	@Test
	public void aNoticeGoneFromTheServerShowsItsMessage() {
		// Id 99 matches no notice, so the detail screen only shows a not-found toast.
		open(CommunityNoticeDetailActivity.class, new Intent().putExtra("id", "99"));
		assertTrue(waitForToast("公告不存在"));
	}
}
