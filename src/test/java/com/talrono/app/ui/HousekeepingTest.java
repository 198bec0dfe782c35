/*
 * Drives the housekeeping screens end to end under Robolectric against the test server, whose
 * state each test reads and changes directly. The first test books a cleaning through the hub's
 * first service. It tries the submit button before each required field is set, then checks the
 * booking on the server, in the history list and on its detail screen. The second test checks
 * where the hub sends a user who is logged out, and one whose housing id has no service.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.AppTest;
import com.talrono.app.R;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Housekeeping: the hub, a booking with contact and time slot, the history and a booking's detail. */
public class HousekeepingTest extends AppTest {

	@Test
	public void aBookingWithContactAndServerTimeShowsInTheHistory() throws Exception {
		// The housing id is stored before the hub opens. With "11" the hub stays open and lists
		// services, while the second test's "9" leads to the no-service page.
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		login();
		Activity hub = open(CommunityHoursewiferyActivity.class);
		GridView grid = (GridView) hub.findViewById(R.id.gv_community_server_list);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity add = next(hub);
		assertEquals("家庭保洁", text(add, R.id.common_top_middle));

		click(add, R.id.bt_top_right);
		assertTrue(waitForToast("请选择服务时间"));
		server.state.booking_days = 0;// no date open: no picker to show
		click(add, R.id.toTime);
		// With no bookable days no dialog appears, so there is nothing to wait for. The test lets
		// 1.5 seconds pass for the server's reply and then checks that no dialog is showing.
		long replied = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > replied);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		server.state.booking_days = 7;
		click(add, R.id.toTime);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		View hours = d.findViewById(R.id.date_time_right);// one row down: 09:00
		// The drag starts at y 200 and ends at 140, moving the hour wheel 60 pixels up, which
		// selects the next row.
		hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 200, 0));
		hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 140, 0));
		hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 140, 0));
		d.findViewById(R.id.common_sure).performClick();
		// The slot picked is on tomorrow's date, so the field shows that date, a bracketed part,
		// two spaces and then the hour.
		String day = LocalDate.now().plusDays(1).toString();
		assertTrue(text(add, R.id.tv_time).startsWith(day + "("));
		assertTrue(text(add, R.id.tv_time).endsWith("  09:00"));
		click(add, R.id.bt_top_right);
		assertTrue(waitForToast("请先选择服务地址"));

		click(add, R.id.toAuthentication);
		// The request is peeked, not consumed, so its intent can be handed back together with the
		// contact screen's result. Robolectric does not pass that result to the booking screen on
		// its own.
		Intent asked = shadowOf(add).peekNextStartedActivityForResult().intent;
		Activity contacts = next(add);
		ListView lv = list(contacts, R.id.lv_address);
		assertTrue(waitFor(() -> rows(lv) == 2));
		clickRow(lv, 1);
		shadowOf(add).receiveResult(asked, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("王芳", text(add, R.id.name));
		type(add, R.id.tv_remark, "请带除螨仪");
		click(add, R.id.bt_top_right);
		assertTrue(waitFor(add::isFinishing));
		// Index 2 is the third booking: the one just submitted, after the two the server already
		// holds.
		State.Booking b = server.state.bookings.get(2);
		assertEquals(day, b.r_date);
		assertEquals("09:00", b.r_time);
		assertEquals("13600136000", b.phone);
		assertEquals("家庭保洁", b.pclass);
		assertEquals("请带除螨仪", b.remark);

		click(hub, R.id.rl_tohistory);
		Activity history = next(hub);
		ListView bookings = list(history, R.id.lv_commnuity_housewifery);
		assertTrue(waitFor(() -> rows(bookings) == 3));
		// Three rows with the new booking at row 0 means the list puts the newest booking first.
		assertEquals(day + " 09:00", rowText(bookings, 0, R.id.tv_house_time));
		pullDown(history.findViewById(R.id.lv_commnuity_housewifery));
		// A pull-down empties the list at once and then reloads the same three rows.
		assertEquals(0, rows(bookings));
		assertTrue(waitFor(() -> rows(bookings) == 3));
		clickRow(bookings, 0);
		Activity detail = next(history);
		assertEquals(day, text(detail, R.id.tv_date));
		assertEquals(b.id, text(detail, R.id.tv_id));
		assertEquals("郦城工作区A座1203", text(detail, R.id.tv_address));
		assertEquals(detail.getString(R.string.community_housewifery_wait), text(detail, R.id.tv_stuts));
	}

	@Test
	public void withoutServiceTheNoServicePageOpensAndLoggedOutOnlyTheLogin() {
		PreferencesUtils.putString("housing_id", "9", "COMMUNITY");
		Activity hub = open(CommunityHoursewiferyActivity.class);
		// Logged out, the hub finishes and starts only the login screen, with nothing queued after
		// it.
		assertTrue(hub.isFinishing());
		assertTrue(startedClass(hub).endsWith("UserLoginActivity"));
		assertNull(shadowOf(hub).getNextStartedActivity());

		login();
		hub = open(CommunityHoursewiferyActivity.class);
		assertTrue(hub.isFinishing());
		assertTrue(next(hub) instanceof CommunityHoursewiferyActivity_noService);
	}
}
