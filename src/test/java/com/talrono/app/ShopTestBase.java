/*
 * Shared setup and lookups for the shop tests, built on AppTest's helpers. Before every test the
 * community preference is set to 11. The static helpers read back what a screen did: the next
 * activity it started, the main pager's page, the goods tab's view subtree and a row's item count.
 */
package com.talrono.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyvirel.app.common.PreferencesUtils;

import org.junit.Before;

/** Shared steps of the shop tests (issue 5): community 11 chosen, started screens, the goods tab. */
public abstract class ShopTestBase extends AppTest {

	@Before
	public void community() {
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
	}

	/**
	 * Takes the next started intent off the activity's queue, so each call consumes one. It
	 * returns the target's short class name, followed by a space and the value of extra when extra
	 * is not null.
	 */
	protected static String started(Activity a, String extra) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getShortClassName() + (extra == null ? "" : " " + i.getExtras().get(extra));
	}

	protected static int page(Activity main) {
		return ((ViewPager) main.findViewById(R.id.home_viewpager)).getCurrentItem();
	}

	/** The goods tab's own views (both tabs have an R.id.rl_car). */
	protected static View goodsTab(Activity main) {
		View v = main.findViewById(R.id.lv_goods_type);
		// Climbs from the goods type list to its first ancestor that contains an R.id.rl_car, so
		// later lookups stay inside the goods tab.
		while (v.findViewById(R.id.rl_car) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	protected static String count(View row) {
		TextView t = (TextView) row.findViewById(R.id.tv_count_item);
		// A hidden count badge is read as "0" rather than as its stale text.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "0";
	}
}
