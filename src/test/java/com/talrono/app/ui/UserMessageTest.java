/*
 * Opens messages from the main screen's popup menu, which requires logging in first. It then
 * checks the message list, the screen each message type leads to, and the unread dot on the menu
 * icon. The main activity is driven through its controller: paused and stopped while another
 * screen is in front, restarted and resumed after. Listing the messages marks them all read on the
 * server, so the dot is gone on return.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.AppContext;
import com.talrono.app.MainActivity;
import com.talrono.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Messages (job 33) from the main screen's menu (login first), and its unread dot (job 2). */
public class UserMessageTest extends AccountTestBase {

	/**
	 * Returns the resource id the top-right icon's drawable was created from, which tells the
	 * plain icon from the one with a dot.
	 */
	private static int icon(MainActivity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.iv_top_right)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void messagesListAndOpenTheScreenOfTheirType() throws Exception {
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		click(main, R.id.iv_top_right);
		View menu = shadowOf(AppContext.getApplication()).getLatestPopupWindow().getContentView();
		// Tapping messages while logged out opens the login screen instead; after login the main
		// screen shows the dot.
		menu.findViewById(R.id.tv_pop_message).performClick();
		c.pause().stop();
		assertTrue(waitFor(login((UserLoginActivity) next(main), "13800138000", "123456")::isFinishing));
		c.restart().resume();
		assertTrue(waitFor(() -> icon(main) == R.drawable.ic_home_more_dot));

		menu.findViewById(R.id.tv_pop_message).performClick();
		c.pause().stop();
		UserMessageActivity messages = (UserMessageActivity) next(main);
		ListView lv = list(messages, R.id.lv_user_message);
		assertTrue(waitFor(() -> rows(lv, R.id.tv_message_title).size() == 7));
		assertEquals(Arrays.asList("优惠券", "积分", "意见", "订单", "缴费", "公告", "报修"), rows(lv, R.id.tv_message_title));
		assertEquals("新人专享券已发放到您的账户", rows(lv, R.id.tv_message_content).get(0));
		// Opening the list has marked every message read: none keeps an empty read_time.
		assertEquals(0, server.state.messages.stream().filter(m -> m.read_time.isEmpty()).count());

		Class<?>[] screens = { UserCouponActivity.class, UserPointsActivity.class, CommunityAdvice_detailActivity.class,
				OrderDetailsActivity.class, CommunityPay_orderActivity.class, CommunityNoticeDetailActivity.class,
				CommunityRepair_detailActivity.class };
		// keys and ids line up with screens by index, and null means there is no id to check. For
		// example, the order message opens the order details with order_id 20240601103000101.
		String[] keys = { null, null, "ID", "order_id", "ID", "id", "ID" };
		String[] ids = { null, null, "1", "20240601103000101", "B13", "1", "2" };
		for (int k = 0; k < screens.length; k++) {
			clickRow(lv, k);
			Intent i = shadowOf(messages).getNextStartedActivity();
			assertEquals(screens[k].getName(), i.getComponent().getClassName());
			if (ids[k] != null) {
				assertEquals(ids[k], i.getStringExtra(keys[k]));
			}
			// Only the coupon screen gets from 2, the same value the user centre passes.
			if (k == 0) {
				assertEquals(2, i.getIntExtra("from", -1));
			}
		}

		// pulled down, the list lets go of its rows at once and shows the reloaded ones
		pullDown(messages.findViewById(R.id.lv_user_message));
		assertEquals(0, rows(lv));
		assertTrue(waitFor(() -> rows(lv) == 7));

		messages.finish();
		c.restart().resume();
		// Back on the main screen the dot is gone, and the top-left icon opens the user centre.
		assertTrue(waitFor(() -> icon(main) == R.drawable.ic_home_more));
		click(main, R.id.iv_top_left);
		assertEquals(UserCenterActivity.class.getName(), startedClass(main));
	}
}
