package com.talrono.app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirel.app.common.PreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.AppTest;
import com.talrono.app.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the account screen tests: log in through the login screen, reach the user centre. */
abstract class AccountTestBase extends AppTest {

	/** Logs in through the login screen, with community 11 chosen as CommunitySelectActivity stores it. */
	protected void login(String phone, String password) {
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		UserLoginActivity login = open(UserLoginActivity.class);
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		click(login, R.id.login_button);
		assertTrue(waitFor(login::isFinishing));
	}

	/** Waits until the server's reply makes {@code from} start a screen, then creates that screen. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T nextAfterReply(Activity from) {
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return (T) next(from);
	}

	/** Logs in as the seeded user and opens the user centre (the main screen's top-left button opens it). */
	protected ActivityController<UserCenterActivity> centre() {
		login("13800138000", "123456");
		return Robolectric.buildActivity(UserCenterActivity.class).setup();
	}

	/** The list inside a screen's PullToRefreshListView. */
	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The text of view {@code textId} in each data row, as the list's adapter draws the rows. */
	protected static List<String> rows(ListView lv, int textId) {
		List<String> texts = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int p = lv.getHeaderViewsCount(); p < a.getCount() - lv.getFooterViewsCount(); p++) {
			texts.add(((TextView) a.getView(p, null, lv).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps data row i of a list. */
	protected static void clickRow(ListView lv, int i) {
		int p = i + lv.getHeaderViewsCount();
		View row = lv.getAdapter().getView(p, null, lv);
		lv.performItemClick(row, p, lv.getAdapter().getItemId(p));
	}
}
