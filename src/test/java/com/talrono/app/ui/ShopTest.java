/*
 * Covers the shopping screens against the test server: search, a topic's goods list, a goods
 * detail with its picture viewer, and the cart. Counts are checked in two places at once, on the
 * screen and in the application's cart map read through cart. Many steps idle the main looper so
 * updates posted by a click land before the assertion. Several tests also pass a list row's view
 * to the adapter to reuse for another goods, proving the row's count comes from the new goods and
 * is not carried over.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvirel.app.bean.GoodsList;
import com.talrono.app.AppContext;
import com.talrono.app.MainActivity;
import com.talrono.app.R;
import com.talrono.app.ShopTestBase;
import com.talrono.server.State;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Search, topic goods, goods detail with its picture viewer, and the cart. */
public class ShopTest extends ShopTestBase {

	private static GoodsDetailActivity detail(String goodsId) {
		// The wait ends once the title is filled in, which means the server's goods data has
		// arrived.
		GoodsDetailActivity d = open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", goodsId));
		assertTrue(waitFor(() -> !text(d, R.id.tv_goods_title).isEmpty()));
		return d;
	}

	private static int cart(String goodsId) {
		// Goods missing from the cart map count as zero.
		GoodsList.Goods g = AppContext.getApplication().getCarList().get(goodsId);
		return g == null ? 0 : g.count;
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.tv_goods_title_item)).getText().toString();
	}

	@Test
	public void searchListsTheServersGoodsAndItsButtonsChangeTheCart() throws Exception {
		login();
		MainActivity main = open(MainActivity.class);
		click(main, R.id.et_search);
		Activity search = next(main);
		click(search, R.id.bt_search);
		assertTrue(waitForToast("请输入商品名称"));

		type(search, R.id.et_search, "苹果");
		click(search, R.id.bt_search);
		ListView lv = (ListView) search.findViewById(R.id.lv_search);
		assertTrue(waitFor(() -> lv.getCount() == 1));
		View apple = row(lv, 0);
		assertEquals("红富士苹果", title(apple));
		// Pulling up asks for the next page. Waiting for the loading dialog to close makes sure
		// the reply was handled before the row count is checked.
		pullUp(search.findViewById(R.id.sv_search));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !loading.isShowing()));
		assertEquals(1, lv.getCount());// the next page is empty, page 1 is not added again
		apple.findViewById(R.id.iv_count_plus).performClick();
		// Idling runs what the click posted to the main thread, so the cart map and the badge are
		// current.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cart("1001"));
		assertEquals("1", text(search, R.id.tv_car_list));
		apple.findViewById(R.id.iv_count_reduce).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cart("1001"));
		assertEquals("0", text(search, R.id.tv_car_list));
		// plus after minus at 1 starts again from 1
		apple.findViewById(R.id.iv_count_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", count(apple));
		assertEquals(1, cart("1001"));

		type(search, R.id.et_search, "榴莲");
		click(search, R.id.bt_search);
		assertTrue(waitFor(() -> lv.getCount() == 4));
		// Four items in the adapter are not enough: the wait on child views checks that all four
		// are laid out.
		assertTrue(waitFor(() -> lv.getChildCount() == 4));// every recommendation shows, not one row
		assertEquals("没有找到与“榴莲”相关的商品", text(search, R.id.tv_search_text));
		row(lv, 1).performClick();
		assertEquals(".ui.GoodsDetailActivity 1051", started(search, "goods_id"));
		// the apple's row (count 1) reused for the water, which is not in the cart: plus goes to 1
		View appleRow = row(lv, 0);
		assertEquals("1", count(appleRow));
		// Position 1 is goods 1051, which is not in the cart, so plus on the reused row must show
		// 1, not 2.
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, appleRow, lv);
		reused.findViewById(R.id.iv_count_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", count(reused));
	}

	@Test
	public void topicListsItsGoodsWithTheCountsInTheCart() throws Exception {
		login();
		// The apple goes into the cart first so that the topic row for it shows count 1.
		detail("1001").findViewById(R.id.iv_detail_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SpecialTopicActivity topic = open(SpecialTopicActivity.class,
				new Intent().putExtra("topic_id", "1").putExtra("topic_title", "夏日水果节"));
		ListView lv = list(topic, R.id.lv_topic);
		assertTrue(waitFor(() -> rows(lv) == 3));
		assertEquals("夏日水果节", text(topic, R.id.common_top_middle));
		assertEquals("红富士苹果", title(row(lv, 0)));
		assertEquals("1", count(row(lv, 0)));
		row(lv, 1).findViewById(R.id.iv_count_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cart("1002"));
		// The badge of 2 counts one apple and one unit of 1002.
		assertEquals("2", text(topic, R.id.tv_car_list));
		click(topic, R.id.rl_car);
		assertEquals(".ui.GoodsCarActivity", started(topic, null));
		lv.performItemClick(null, lv.getHeaderViewsCount() + 2, 0);
		assertEquals(".ui.GoodsDetailActivity 1003", started(topic, "goods_id"));
		// the apple's row (count 1) reused for the grapes, which are not in the cart: plus goes to 1
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, row(lv, 0), lv);
		reused.findViewById(R.id.iv_count_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", count(reused));

		List<String> ids = server.state.topics.get(0).goods;
		for (State.Goods g : server.state.goods) {
			if (!ids.contains(g.goods_id)) {
				ids.add(g.goods_id);// 23 goods: more than a page of 20
			}
		}
		SpecialTopicActivity big = open(SpecialTopicActivity.class, new Intent().putExtra("topic_id", "1"));
		ListView all = list(big, R.id.lv_topic);
		// The first page shows 20 of the 23 goods, and pulling up adds the last 3.
		assertTrue(waitFor(() -> rows(all) == 20));
		pullUp(big.findViewById(R.id.lv_topic));
		assertTrue(waitFor(() -> rows(all) == 23));
	}

	@Test
	public void detailShowsTheGoodsKeepsItsLimitAndOpensItsPictures() {
		login();
		GoodsDetailActivity d = detail("1003");
		assertEquals("阳光玫瑰葡萄", text(d, R.id.tv_goods_title));
		assertEquals("¥29.90", text(d, R.id.tv_current_price));
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_purchase).getVisibility());
		// Three clicks against a limit of two: the third is refused with a toast, and the count
		// stays at 2.
		for (int i = 0; i < 3; i++) {
			click(d, R.id.iv_detail_plus);
		}
		assertTrue(waitForToast("该商品限购，不能再多买了"));
		assertEquals("2", text(d, R.id.tv_detail_count));
		assertEquals(2, cart("1003"));
		click(d, R.id.iv_detail_reduice);
		assertEquals("1", text(d, R.id.tv_detail_count));
		assertEquals(1, cart("1003"));

		ViewPager pictures = (ViewPager) d.findViewById(R.id.viewPager);
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.getChildAt(0).performClick();
		Activity viewer = next(d);
		// The label is the current picture's index plus one over the number of pictures, so 1/2,
		// then 2/2 after moving to page 1.
		assertEquals("1/2", text(viewer, R.id.tv_select));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_viewPager);
		pager.setCurrentItem(1);
		assertEquals("2/2", text(viewer, R.id.tv_select));
		// Tapping a picture in the viewer closes it.
		pager.getChildAt(1).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void cartTotalsItsGoodsAndAsksBeforeDeleting() throws Exception {
		login();
		GoodsDetailActivity apples = detail("1001");
		click(apples, R.id.iv_detail_plus);
		click(apples, R.id.iv_detail_plus);
		GoodsDetailActivity chips = detail("1062");
		click(chips, R.id.iv_detail_plus);
		click(chips, R.id.ib_car_detail);
		GoodsCarActivity car = (GoodsCarActivity) next(chips);
		// Two apples at 12.80 plus one unit at 6.50 give 32.10.
		assertEquals("合计：¥32.10", text(car, R.id.tv_price_all));
		ListView lv = list(car, R.id.lv_refresh_car);
		assertEquals(2, rows(lv));
		// The cart's row order is not fixed, so a is the apple's row index and 1 - a the other
		// row.
		int a = "1001".equals(((GoodsList.Goods) lv.getItemAtPosition(lv.getHeaderViewsCount())).goods_id) ? 0 : 1;
		row(lv, 1 - a).findViewById(R.id.iv_count_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// One more unit at 6.50 gives 38.60. Removing one apple then gives 38.60 minus 12.80, or
		// 25.80.
		assertEquals("合计：¥38.60", text(car, R.id.tv_price_all));
		View appleRow = row(lv, a);
		appleRow.findViewById(R.id.iv_count_reduce).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("合计：¥25.80", text(car, R.id.tv_price_all));
		// Reducing at count 1 asks before deleting. The right button confirms, leaving two units
		// at 6.50 for 13.00 and one row.
		appleRow.findViewById(R.id.iv_count_reduce).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("确定从购物车中删除该商品吗？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("合计：¥13.00", text(car, R.id.tv_price_all));
		assertEquals(1, rows(lv));
		assertEquals(0, cart("1001"));

		click(car, R.id.bt_check);
		Intent order = shadowOf(car).getNextStartedActivity();
		// The order screen receives the total as a float extra and the goods as JSON mapping each
		// id to its count.
		assertEquals(13.0f, order.getFloatExtra("goods_price", 0), 0.001);
		assertEquals(2, new JSONObject(order.getStringExtra("goods_json")).getInt("1062"));
	}

	@Test
	public void detailAndCartCountRightWhenDataIsMissingOrChangedElsewhere() throws Exception {
		login();
		GoodsDetailActivity gone = open(GoodsDetailActivity.class, new Intent().putExtra("goods_id", "9999"));
		assertTrue(waitForToast("商品不存在"));
		// With no goods loaded, plus leaves the cart empty.
		click(gone, R.id.iv_detail_plus);
		assertEquals(0, AppContext.getApplication().getCarCount());

		server.state.goods("1001").inventory = 2;
		// The screen is built through a controller so that its pause, resume and destroy can be
		// driven later; stock is 2, so two clicks use all of it.
		ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goods_id", "1001")).setup();
		GoodsDetailActivity d = c.get();
		assertTrue(waitFor(() -> !text(d, R.id.tv_goods_title).isEmpty()));
		click(d, R.id.iv_detail_plus);
		click(d, R.id.iv_detail_plus);
		click(d, R.id.ib_car_detail);
		Activity car = next(d);
		View row = row(list(car, R.id.lv_refresh_car), 0);
		row.findViewById(R.id.iv_count_reduce).performClick();
		row.findViewById(R.id.iv_count_reduce).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cart("1001"));
		// Pausing and resuming make the detail reread the cart, which now shows 0 for the apple.
		c.pause().resume();// back on the detail, taken out of the cart: both in stock again
		assertEquals("0", text(d, R.id.tv_detail_count));
		click(d, R.id.iv_detail_plus);
		assertEquals(1, cart("1001"));

		server.state.goods("1062").sellers = "";// a goods without a price
		GoodsDetailActivity chips = detail("1062");
		click(chips, R.id.iv_detail_plus);
		click(chips, R.id.ib_car_detail);
		Activity car2 = next(chips);
		ListView lv = list(car2, R.id.lv_refresh_car);
		int p = "1062".equals(((GoodsList.Goods) lv.getItemAtPosition(lv.getHeaderViewsCount())).goods_id) ? 0 : 1;
		row(lv, p).findViewById(R.id.iv_count_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, cart("1062"));
		// Goods 1062 has no price, so two units add nothing: the apple's 12.80 alone makes the
		// total.
		assertEquals("合计：¥12.80", text(car2, R.id.tv_price_all));

		// The private timer thread is read by reflection before the screen is destroyed, so its
		// end can be checked afterwards.
		Thread timer = (Thread) field(GoodsDetailActivity.class, d, "dot_timer");
		c.pause().stop().destroy();
		assertTrue(waitFor(() -> !timer.isAlive()));// the picture timer ends with the screen
	}
}
