/*
 * Drives the main screen against the server's seeded data. It covers tab switching, the top
 * buttons and popup, and the home tab's banners, topics and service buttons. It also covers the
 * goods tab's cart limits, the category grid, the end of the banner timer threads, and the update
 * offered after the splash's version check. Most screen starts are checked by the started class
 * and one extra rather than by opening the screen.
 */
package com.talrono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvirel.app.adapter.BannerPagerAdapter;
import com.cyvirel.app.adapter.HomeGoodPagerAdapter;
import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.common.PreferencesUtils;
import com.talrono.app.service.locationService;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Main screen with its home and goods tabs, and the update check. */
public class MainTest extends ShopTestBase {

	@Test
	public void tabsSwitchByTapAndSwipeAndTheTopButtonsOpenTheirScreens() {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.rb_home2);
		// Tapping the second tab turns the pager to page 1.
		assertEquals(1, page(main));
		((ViewPager) main.findViewById(R.id.home_viewpager)).setCurrentItem(0);
		// Swiping the pager back to page 0 colours the first tab's text with the theme colour, so
		// the tab buttons follow the pager as well.
		assertEquals(main.getResources().getColor(R.color.theme_color), ((TextView) main.findViewById(R.id.rb_home1)).getCurrentTextColor());
		click(main, R.id.rb_home2);
		assertEquals(1, page(main));
		click(main, R.id.rb_home3);
		assertEquals(2, page(main));

		click(main, R.id.et_search);
		assertEquals(".ui.SearchGoodsActivity", started(main, null));
		click(main, R.id.iv_top_left);
		// When logged out, the top-left button opens login.
		assertEquals(".ui.UserLoginActivity", started(main, null));
		click(main, R.id.iv_top_right);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.tv_pop_message).performClick();
		// When logged out, the popup's message item also leads to login.
		assertEquals(".ui.UserLoginActivity", started(main, null));
		pop.getContentView().findViewById(R.id.tv_pop_scan).performClick();
		// The scanner is expected under its full name because it lies outside the package that the
		// short names are relative to.
		assertEquals("com.cyvirel.app.zxing.CaptureActivity", started(main, null));
		click(main, R.id.iv_top_right);
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.tv_pop_search).performClick();
		assertEquals(".ui.SearchGoodsActivity", started(main, null));
		// Choosing search dismisses the popup.
		assertFalse(pop.isShowing());
		// The dismissed popup's views still react to clicks, so location can be tried without
		// reopening the popup.
		pop.getContentView().findViewById(R.id.tv_pop_location).performClick();
		// Community selection receives "home" as its "from" extra.
		assertEquals(".ui.CommunitySelectActivity home", started(main, "from"));

		login();
		// A fresh main screen picks up the login.
		main = open(MainActivity.class);
		ImageView more = (ImageView) main.findViewById(R.id.iv_top_right);
		// Once logged in, the more icon switches to its dotted drawable; the switch happens
		// asynchronously, so the test waits for it.
		assertTrue(waitFor(() -> shadowOf(more.getDrawable()).getCreatedFromResId() == R.drawable.ic_home_more_dot));
		click(main, R.id.iv_top_left);
		// When logged in, the same buttons open the user center and messages instead of login.
		assertEquals(".ui.UserCenterActivity", started(main, null));
		click(main, R.id.iv_top_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_message).performClick();
		assertEquals(".ui.UserMessageActivity", started(main, null));
	}

	@Test
	public void homeTabShowsTheServersBannersAndTopicsAndEachOpensItsTarget() throws Exception {
		login();
		MainActivity main = open(MainActivity.class);
		BannerPagerAdapter banner = (BannerPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
		// The server seeds four banners, one for each target kind checked below: goods, notice,
		// topic and web page.
		assertTrue(waitFor(() -> banner.getPageViews().size() == 4));
		banner.getPageViews().get(0).performClick();
		assertEquals(".ui.GoodsDetailActivity 1001", started(main, "goods_id"));
		banner.getPageViews().get(1).performClick();
		assertEquals(".ui.CommunityNoticeDetailActivity 1", started(main, "id"));
		banner.getPageViews().get(2).performClick();
		assertEquals(".ui.SpecialTopicActivity 1", started(main, "topic_id"));
		banner.getPageViews().get(3).performClick();
		// The fourth banner opens the web screen, which is created here so its title and url extra
		// can be read.
		Activity web = next(main);
		assertEquals("关于我们", text(web, R.id.common_top_middle));
		assertEquals("http://www.app-host.example/app/content/about", web.getIntent().getStringExtra("url"));

		HomeGoodPagerAdapter topics = (HomeGoodPagerAdapter) ((ViewPager) main.findViewById(R.id.goods_viewPager)).getAdapter();
		// The seeded topics fit on one pager page; its second image opens the topic screen, which
		// is checked by its title.
		assertTrue(waitFor(() -> topics.getCount() == 1));
		topics.getPageViews().get(0).findViewById(R.id.iv_good2).performClick();
		Activity topic = next(main);
		assertEquals("粮油特惠", text(topic, R.id.common_top_middle));

		// a refresh with four topics builds no dots: swiping its pages keeps working
		State.Topic extra = new State.Topic();
		extra.id = "9";
		// The next pull-down refresh of the home list picks up the added topic.
		server.state.topics.add(extra);
		pullDown(main.findViewById(R.id.home_category));
		assertTrue(waitFor(() -> topics.getCount() == 3));
		((ViewPager) main.findViewById(R.id.goods_viewPager)).setCurrentItem(1);
		assertEquals(1, ((ViewPager) main.findViewById(R.id.goods_viewPager)).getCurrentItem());

		click(main, R.id.tv_community_property);
		assertEquals(".ui.CommunityPayActivity", started(main, null));
		click(main, R.id.tv_community_housewifery);
		assertEquals(".ui.CommunityHoursewiferyActivity", started(main, null));
		click(main, R.id.tv_community_repair);
		assertEquals(".ui.CommunityRepairActivity", started(main, null));
		click(main, R.id.tv_community_notice);
		assertEquals(".ui.CommunityNoticeActivity", started(main, null));

		// an empty cart is refused
		click(main, R.id.rl_car);
		assertTrue(waitForToast("购物车还是空的"));
	}

	@Test
	public void goodsTabListsTopicsAndCategoryGoodsAndItsButtonsKeepStockAndLimits() {
		login();
		MainActivity main = open(MainActivity.class);
		click(main, R.id.rb_home2);
		ListView topics = list(main, R.id.lv_topic);
		// The goods tab lists the three seeded topics.
		assertTrue(waitFor(() -> rows(topics) == 3));
		assertEquals("夏日水果节", ((TextView) row(topics, 0).findViewById(R.id.tv_topic_title)).getText().toString());
		// Positions count header views, so the first topic sits at the header count.
		topics.performItemClick(null, topics.getHeaderViewsCount(), 0);
		assertEquals(".ui.SpecialTopicActivity 1", started(main, "topic_id"));

		ListView menu = (ListView) main.findViewById(R.id.lv_goods_type);
		// Picks the second category in the menu, which has three goods.
		menu.performItemClick(null, 1, 1);
		ListView goods = list(main, R.id.lv_goods);
		assertTrue(waitFor(() -> rows(goods) == 3));
		View grapes = row(goods, 2);
		assertEquals("阳光玫瑰葡萄", ((TextView) grapes.findViewById(R.id.tv_goods_title_item)).getText().toString());
		View plus = grapes.findViewById(R.id.iv_count_plus);
		// Three taps on goods limited to two: the third tap is refused with the limit toast, and
		// the count stays at 2.
		plus.performClick();
		plus.performClick();
		plus.performClick();
		assertTrue(waitForToast("该商品限购，不能再多买了"));
		assertEquals("2", count(grapes));
		grapes.findViewById(R.id.iv_count_reduce).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", count(grapes));
		// The cart is keyed by goods_id and holds one of goods 1003 after the reduce.
		assertEquals(1, AppContext.getApplication().getCarList().get("1003").count);
		View tab = goodsTab(main);
		// The goods tab's badge follows the cart count.
		assertEquals("1", ((TextView) tab.findViewById(R.id.tv_car_list)).getText().toString());
		tab.findViewById(R.id.rl_car).performClick();
		assertEquals(".ui.GoodsCarActivity", started(main, null));
		// No further screen start is queued after the cart screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		menu.performItemClick(null, 4, 4);
		// The category at position 4 lists two goods, the second of which is goods 1032.
		assertTrue(waitFor(() -> rows(goods) == 2 && "1032".equals(((GoodsList.Goods) goods.getItemAtPosition(goods.getHeaderViewsCount() + 1)).goods_id)));
		row(goods, 1).findViewById(R.id.iv_count_plus).performClick();
		// Adding goods 1032 fails for lack of stock, and the cart still holds only the one item.
		assertTrue(waitForToast("库存不足"));
		assertEquals(1, AppContext.getApplication().getCarCount());
	}

	@Test
	public void categoryGridSwitchesToTheGoodsTabAtThatCategoryAndTheBadgeCountsTheCart() {
		login();
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		View gridRow = row(list(main, R.id.home_category), 0);
		// a tap beside the two tiles sends the broadcast without a category
		gridRow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// That tap leaves the pager on the home tab.
		assertEquals(0, page(main));
		// Tapping the first tile switches to the goods tab and loads that tile's category; the
		// test waits for its two goods.
		gridRow.findViewById(R.id.iv_good1).performClick();
		ListView goods = list(main, R.id.lv_goods);
		assertTrue(waitFor(() -> page(main) == 1 && rows(goods) == 2));
		assertEquals("酱牛肉", ((TextView) row(goods, 0).findViewById(R.id.tv_goods_title_item)).getText().toString());
		View plus = row(goods, 0).findViewById(R.id.iv_count_plus);
		plus.performClick();
		plus.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Pausing and resuming refreshes the cart badge to the two items just added.
		c.pause().resume();
		assertEquals("2", text(main, R.id.tv_car_count));
		click(main, R.id.rl_car);
		assertEquals(".ui.GoodsCarActivity", started(main, null));
	}

	/** The thread that turns the banner pages of tab k of the main screen. */
	private static Thread bannerTimer(MainActivity main, int k) {
		Object tab = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.home_viewpager)).getAdapter()).getItem(k);
		return (Thread) field(tab.getClass(), tab, "dot_timer");
	}

	@Test
	public void bannerTimersEndWhenTheMainScreenIsDestroyed() throws InterruptedException {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// Opening the third tab makes its fragment start a timer of its own alongside the home
		// tab's.
		click(main, R.id.rb_home3);
		assertTrue(waitFor(() -> bannerTimer(main, 0) != null && bannerTimer(main, 2) != null));
		Thread home = bannerTimer(main, 0), community = bannerTimer(main, 2);
		// Destroying the screen must end both threads; each thread gets up to seven seconds to
		// stop.
		c.pause().stop().destroy();
		home.join(7000);
		community.join(7000);
		assertFalse(home.isAlive());
		assertFalse(community.isAlive());
	}

	@Test
	public void splashChecksTheVersionAndTheMainScreenOffersTheDownloadedUpdate() {
		// A stored launch count of 1 makes this run not the first, so the splash leads to main
		// rather than the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
		Activity splash = open(SplashActivity.class);
		// The splash starts locationService; Robolectric records that start but does not run the
		// service.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(locationService.class.getName(), service.getComponent().getClassName());
		// Runs the service by hand so its version check and download take place.
		Robolectric.buildService(locationService.class, service).create().startCommand(0, 1);
		// The download is complete once its path is stored in the preferences.
		assertTrue(waitFor(() -> !PreferencesUtils.getString("apkpath").isEmpty()));
		File apk = new File(PreferencesUtils.getString("apkpath"));
		assertEquals("new_vison_talrono.apk", apk.getName());
		// The file holds the 22 bytes that the server serves as the update package.
		assertEquals(22, apk.length());

		// Three seconds let the splash move on to the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = next(splash);
		click(main, R.id.rb_home2);
		click(main, R.id.rb_home1);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("新版本 1.1 已下载完成，是否立即安装？\n修复若干问题", ((TextView) update.findViewById(R.id.tv_dialog_mem)).getText().toString());
		update.findViewById(R.id.tv_toupdate).performClick();
		// Confirming starts an install intent whose data is the file's path as a file: URI.
		assertEquals("file://" + apk.getPath(), shadowOf(main).getNextStartedActivity().getData().toString());
	}
}
