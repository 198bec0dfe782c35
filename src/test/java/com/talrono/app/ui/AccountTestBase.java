package com.talrono.app.ui;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the account screen tests: log in through the login screen, reach the user centre. */
abstract class AccountTestBase extends AppTest {

	/** Logs in as the seeded user and opens the user centre (the main screen's top-left button opens it). */
	protected ActivityController<UserCenterActivity> centre() {
		// community 11 chosen, as CommunitySelectActivity stores it
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		login();
		return Robolectric.buildActivity(UserCenterActivity.class).setup();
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
}
