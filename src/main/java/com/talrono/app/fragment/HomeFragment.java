/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-advancing banner
 * pager, a pager of hot topics three to a page, and shortcut entries, followed by a fixed category
 * grid. Each resume or pull-down calls initData, which rebuilds the grid and sends two JSON
 * requests. Their replies arrive on the shared handler under SUCCESS_SLIDE or SUCCESS_DISCOUNT, or
 * under what -1 on failure. The handler calls updateBanner or updateGoodsHot, or an empty
 * fallback, and these refill the page lists the two pager adapters show and the dot rows beside
 * them. A background thread started by updateBanner posts MSG_DOT to the same handler to advance
 * the banner; isLoop gates it and isDestroyed stops it.
 */
package com.talrono.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.AppContext;
import com.talrono.app.BaseFragment;
import com.talrono.app.MainActivity;
import com.talrono.app.R;
import com.talrono.app.ui.CommunityHoursewiferyActivity;
import com.talrono.app.ui.CommunityNoticeActivity;
import com.talrono.app.ui.CommunityPayActivity;
import com.talrono.app.ui.CommunityRepairActivity;
import com.talrono.app.ui.GoodsCarActivity;
import com.talrono.app.ui.SpecialTopicActivity;
import com.talrono.app.ui.UserLoginActivity;
import com.cyvirel.app.adapter.BannerPagerAdapter;
import com.cyvirel.app.adapter.HomeGoodPagerAdapter;
import com.cyvirel.app.adapter.HomeGridviewAdapter;
import com.cyvirel.app.bean.GoodsCategoryList.GoodsCategory;
import com.cyvirel.app.bean.GoodsCategoryList.GoodsCategory.Category;
import com.cyvirel.app.bean.GoodsList.Goods;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.SlideList;
import com.cyvirel.app.bean.SlideList.Slide;
import com.cyvirel.app.bean.SpecialTopicList;
import com.cyvirel.app.bean.SpecialTopicList.SpecialTopic;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the cart, the four community entries and the two header
 * shortcuts, and onClick dispatches on the view id.
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

	/**
	 * Request codes passed to ApiResult and matched as msg.what in the handler; when what is -1
	 * the handler reads the code from arg1 to choose the fallback.
	 */
	private static final int SUCCESS_SLIDE = 100;
	private static final int SUCCESS_DISCOUNT = 101;
	/**
	 * Message the banner timer thread posts to move the banner on by one page.
	 */
	private static final int MSG_DOT = 2;

	private LinearLayout ll_points;
	private ViewPager viewPager;
	private PullToRefreshListView home_category;
	private HomeGridviewAdapter grid_adapter;
	private Activity context;
	private TextView tv_car_count;
	private ImageView iv_car;
	/**
	 * Banner pages, filled by initImageView or initBannerEmpty; their count drives the wrap rule
	 * in MSG_DOT and the modulo in BannerPageChangeListener.
	 */
	private ArrayList<ImageView> pageViews;// 用ArrayList类型代替数组类型
	private BannerPagerAdapter adapter;// viewPager适配器
	/**
	 * Rows of the category grid, two categories per row, rebuilt in place by updateGridview so the
	 * adapter built over this list sees the change on notify.
	 */
	private ArrayList<GoodsCategory> list = new ArrayList<GoodsCategory>();
	/**
	 * One dot per hot-topic page; it is reallocated only when the topic count divides by three.
	 */
	private ImageView[] goodDots;
	private int previousSelectPosition = 0;
	/**
	 * Banner dots, one per slide, in the same order as pageViews.
	 */
	private ImageView[] imageViews;
	/**
	 * Read by the timer thread and written by the touch listener and onDestroy, hence volatile;
	 * false pauses auto-advance.
	 */
	private volatile boolean isLoop = true;
	/** Set in onDestroy; ends the banner timer thread. */
	private volatile boolean isDestroyed = false;
	/**
	 * Pages of the hot-topic pager, each meant to show three topics.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ViewPager goods_viewPager;
	private LinearLayout good_ll_point;
	private int selectPosition = 0;
	private HomeGoodPagerAdapter home_good_adapter;
	/** 滑动广告图的定时器 */
	private Thread dot_timer;

	/**
	 * 初始化 用ArrayList类型代替数组类型
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageViews = new ArrayList<ImageView>();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as an Activity and used for inflation, API requests, broadcasts and navigation
		// throughout the fragment.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// initView only wires views, listeners and adapters; content arrives later through
		// onResume and the handler.
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs on every resume. It reloads the grid, banner and topics, broadcasts "talrono" with letter
	 * "1", and rebuilds the cart badge from the summed item counts.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.v("o2o", "onResume");
		initData();
		Intent intent = new Intent(MainActivity.ACTION_FRAGMENT_MAIN);
		intent.putExtra("letter", "1");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		// Sums the counts of all cart entries; for example, entries with counts 3 and 1 show a
		// badge of 4.
		int count = 0;
		HashMap<String, Goods> map = AppContext.getApplication().getCarList();
		for (Entry<String, Goods> entry : map.entrySet()) {
			Goods goods = entry.getValue();
			count += goods.count;
		}
		// The empty branch must set the text to "0", because onClick reads that text to treat the
		// cart as empty.
		if (count == 0) {
			tv_car_count.setVisibility(View.INVISIBLE);
			tv_car_count.setText("0");
			iv_car.setImageResource(R.drawable.ic_car_empty);
		} else {
			tv_car_count.setVisibility(View.VISIBLE);
			iv_car.setImageResource(R.drawable.ic_car);
			tv_car_count.setText(count + "");
		}
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void initView(View view) {
		home_category = (PullToRefreshListView) view.findViewById(R.id.home_category);
		view.findViewById(R.id.rl_car).setOnClickListener(this);
		tv_car_count = (TextView) view.findViewById(R.id.tv_car_count);
		iv_car = (ImageView) view.findViewById(R.id.iv_car);

		// The header is inflated without a parent, hence the InflateParams suppression; it scrolls
		// as the first list row.
		View viewhead = LayoutInflater.from(context).inflate(R.layout.fragment_home_head, null);
		viewhead.findViewById(R.id.tv_community_property).setOnClickListener(this);
		viewhead.findViewById(R.id.tv_community_housewifery).setOnClickListener(this);
		viewhead.findViewById(R.id.tv_community_repair).setOnClickListener(this);
		viewhead.findViewById(R.id.tv_community_notice).setOnClickListener(this);
		ListView gridView = home_category.getRefreshableView();
		// Header and footer are added before setAdapter, which ListView requires on older platform
		// versions.
		gridView.addHeaderView(viewhead);
		// 添加底部
		View footer = LayoutInflater.from(context).inflate(R.layout.common_buttom, null);
		gridView.addFooterView(footer);
		grid_adapter = new HomeGridviewAdapter(context, list);
		gridView.setAdapter(grid_adapter);

		// 轮播图
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, appContext.getDisplayMetrics().widthPixels * 5 / 16);
		viewPager = (ViewPager) viewhead.findViewById(R.id.viewPager);
		// Banner height is 5/16 of the screen width in integer math; for example, 1080 px wide
		// gives 5400 / 16 = 337 px.
		viewPager.setLayoutParams(params);
		ll_points = (LinearLayout) viewhead.findViewById(R.id.ll_point);
		adapter = new BannerPagerAdapter(context, pageViews);
		// Pauses auto-advance while a finger is down or moving, and resumes it on up or any other
		// action such as cancel; returning false leaves the swipe itself to the ViewPager.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isLoop = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isLoop = false;
					break;
				case MotionEvent.ACTION_UP:
					isLoop = true;
					break;
				default:
					isLoop = true;
					break;
				}
				return false;
			}
		});
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new BannerPageChangeListener());

		viewhead.findViewById(R.id.tv_special_topic).setOnClickListener(this);
		viewhead.findViewById(R.id.tv_goods_category).setOnClickListener(this);
		goods_viewPager = (ViewPager) viewhead.findViewById(R.id.goods_viewPager);
		good_ll_point = (LinearLayout) viewhead.findViewById(R.id.good_ll_point);
		// This adapter pages over views, which updateGoodsHot and initGoodsHotEmpty refill.
		home_good_adapter = new HomeGoodPagerAdapter(context, views);
		goods_viewPager.setAdapter(home_good_adapter);
		goods_viewPager.setOnPageChangeListener(new GoodsPageChangeListener());

		// Only pull-down is enabled, so onPullUpToRefresh is never reached; a pull reruns
		// initData, and the handler ends the refresh on the next message it handles.
		home_category.setMode(Mode.PULL_FROM_START);
		home_category.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// The grid is static, so it is rebuilt synchronously before the two network requests go
		// out.
		updateGridview();
		// 滚动广告
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("url", "http://shop.example/rest/Home/");
		map.put("service_name", "slide");
		// The slide reply comes back to handler under SUCCESS_SLIDE.
		ApiResult.getInstance(context).getJsonRequest(context, handler, SUCCESS_SLIDE, map, SlideList.class, null);
		// 获取热点商品
		map.clear();
		map.put("url", "http://shop.example/rest/Home/");
		map.put("service_name", "discount");
		JSONObject json = new JSONObject();
		try {
			json.put("page_num", 1);
			json.put("page_size", Integer.MAX_VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("json", json);
		ApiResult.getInstance(context).getJsonRequest(context, handler, SUCCESS_DISCOUNT, map,
				SpecialTopicList.class, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isDestroyed makes the timer loop exit; a thread that is already sleeping still posts one
		// MSG_DOT after it wakes.
		isLoop = false;
		isDestroyed = true;
	}

	/**
	 * 广告图片为空
	 */
	private void initBannerEmpty() {
		// Replaces all banner pages with one default picture that has no click handler; the dot
		// row and imageViews are not touched here.
		pageViews.clear();
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setImageResource(R.drawable.ic_default_home_ad);
		imageView.setScaleType(ScaleType.FIT_XY);
		pageViews.add(imageView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新Banner
	 */
	private void updateBanner(final List<Slide> slideList) {
		// Drops the previous slides from pageViews and from the list the adapter returns, then
		// notifies, so the pages built below start from empty.
		if (pageViews.size() != 0) {
			pageViews.clear();
			adapter.getPageViews().clear();
			adapter.notifyDataSetChanged();
		}
		ll_points.removeAllViews();
		// imageViews must be sized before initDot fills it by index; each slide adds its page and
		// its dot in the same pass, so dot i matches page i.
		imageViews = new ImageView[slideList.size()];
		for (int i = 0; i < slideList.size(); i++) { // 动态添加图片
			initImageView(i, slideList.get(i));
			initDot(slideList.size(), i);
		}
		adapter.notifyDataSetChanged();
		// Auto-advance needs at least two slides, and the null check keeps a single timer even
		// though every resume can reach updateBanner again.
		if (slideList.size() > 1 && dot_timer == null) {
			// Posts MSG_DOT every 5000 ms, but only while isLoop is set. The touch listener clears
			// isLoop during a drag, and onDestroy clears it too and ends the thread.
			dot_timer = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!isDestroyed) {
						if (isLoop) {
							// The sleep comes before the post, so the first advance comes about
							// 5000 ms after the thread starts.
							SystemClock.sleep(5000);
							handler.sendEmptyMessage(MSG_DOT);
						}
					}
				}
			});
			dot_timer.start();
		}
	}

	/**
	 * 初始化ImageView
	 */
	private void initImageView(int i, final Slide slide) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ScaleType.FIT_XY);
		// A slide with no picture shows the default drawable and gets no click handler below.
		if (TextUtils.isEmpty(slide.ad_picture)) {
			imageView.setImageResource(R.drawable.ic_default_home_ad);
		} else {
			ImageLoader.getInstance().displayImage(slide.ad_picture, imageView,
					ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_home_ad));
		}
		if (TextUtils.isEmpty(slide.ad_picture) == false)
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.intentJumpForString(slide.jump_content, context, slide.ad_title);
				}
			});
		// 增加到数组中
		pageViews.add(imageView);
	}

	/**
	 * 初始化Dot
	 */
	private void initDot(int slideSize, int i) {
		// Dot size and margins are raw pixels, because LinearLayout.LayoutParams takes pixel
		// values.
		LayoutParams mParams = new LayoutParams(12, 12);
		mParams.setMargins(4, 2, 4, 2);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(mParams);
		imageViews[i] = imageView;
		// With a single slide no background is set, so the lone dot stays blank; otherwise dot 0
		// starts selected to match page 0.
		if (slideSize > 1) {
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.ic_dot_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.ic_dot_default);
			}
		}
		ll_points.addView(imageViews[i]);
	}

	/**
	 * 热点商品为空
	 */
	@SuppressLint("InflateParams")
	private void initGoodsHotEmpty() {
		// Fills the hot-topic pager with three blank item pages that have no images or clicks; the
		// dot row and goodDots keep their current state.
		views.clear();
		for (int i = 0; i < 3; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_home_good_viewpager, null);
			views.add(view);
		}
		home_good_adapter.notifyDataSetChanged();
	}

	/**
	 * 热点商品更新
	 */
	@SuppressLint("InflateParams")
	private void updateGoodsHot(List<SpecialTopic> topicList) {
		good_ll_point.removeAllViews();
		if (topicList.size() != 0) {
			views.clear();
			home_good_adapter.getPageViews().clear();
			home_good_adapter.notifyDataSetChanged();
		}
		ArrayList<List<SpecialTopic>> list = new ArrayList<List<SpecialTopic>>();
		// Topics are grouped three per page only when the count divides by three. For example, 6
		// topics: i takes 3 and then 6, which gives pages [0,1,2] and [3,4,5] and two dots.
		if (topicList.size() % 3 == 0) {
			goodDots = new ImageView[topicList.size() / 3];
			for (int i = 3; i < topicList.size() + 1; i += 3) {
				List<SpecialTopic> topic = new ArrayList<SpecialTopic>();
				topic.add(topicList.get(i - 3));
				topic.add(topicList.get(i - 2));
				topic.add(topicList.get(i - 1));
				list.add(topic);
			}

			for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(context).inflate(R.layout.item_home_good_viewpager, null);
				ImageView iv_good1 = (ImageView) view.findViewById(R.id.iv_good1);
				ImageView iv_good2 = (ImageView) view.findViewById(R.id.iv_good2);
				ImageView iv_good3 = (ImageView) view.findViewById(R.id.iv_good3);
				// Each page's three topics are captured as finals, so each image opens
				// SpecialTopicActivity with that topic's id and title.
				final SpecialTopic topic1 = list.get(i).get(0);
				final SpecialTopic topic2 = list.get(i).get(1);
				final SpecialTopic topic3 = list.get(i).get(2);
				ImageLoader.getInstance().displayImage(topic1.picture, iv_good1,
						ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_home_topic));
				ImageLoader.getInstance().displayImage(topic2.picture, iv_good2,
						ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_home_topic));
				ImageLoader.getInstance().displayImage(topic3.picture, iv_good3,
						ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_home_topic));
				iv_good1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("topic_id", topic1.id);
						b.putString("topic_title", topic1.title);
						intentJump(context, SpecialTopicActivity.class, b);
					}
				});
				iv_good1.invalidate();
				iv_good2.invalidate();
				iv_good3.invalidate();
				iv_good2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("topic_id", topic2.id);
						b.putString("topic_title", topic2.title);
						intentJump(context, SpecialTopicActivity.class, b);
					}
				});
				iv_good3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("topic_id", topic3.id);
						b.putString("topic_title", topic3.title);
						intentJump(context, SpecialTopicActivity.class, b);
					}
				});
				views.add(view);
				view.invalidate();
				// Dots are 12 px square with 10 px vertical margins, one per page, added to
				// good_ll_point in page order.
				LayoutParams mParams = new LayoutParams(12, 12);
				mParams.setMargins(4, 10, 4, 10);
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(mParams);
				goodDots[i] = imageView;
				// Dot 0 starts red to match page 0; with a single page no dot background is set.
				if (list.size() > 1) {
					if (i == 0) {
						goodDots[i].setBackgroundResource(R.drawable.ic_dot_red);
					} else {
						goodDots[i].setBackgroundResource(R.drawable.ic_dot_black);
					}
				}
				good_ll_point.addView(goodDots[i]);
			}
		} else {
			// For any other count no topics are shown: views gets three entries of one blank item
			// layout, and goodDots keeps its previous array.
			View view = LayoutInflater.from(context).inflate(R.layout.item_home_good_viewpager, null);
			for (int i = 0; i < 3; i++) {
				views.add(view);
			}
		}
		home_good_adapter.notifyDataSetChanged();
	}

	/**
	 * Built in the field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment; request replies and the timer thread's MSG_DOT both land here.
	 */
	private Handler handler = new Handler(new Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, MSG_DOT included, ends any pull-to-refresh in progress.
			home_category.onRefreshComplete();
			switch (msg.what) {
			// A what of -1 marks a failed request, and arg1 says which section falls back to its
			// empty view.
			case -1:
				if (msg.arg1 == SUCCESS_SLIDE) {
					initBannerEmpty();
				} else if (msg.arg1 == SUCCESS_DISCOUNT) {
					initGoodsHotEmpty();
				}
				break;
			case SUCCESS_SLIDE:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// A reply counts as success only when succcess is 1; otherwise the server
					// message is shown and the banner falls back to the default picture.
					if (result.succcess == 1) {
						SlideList slide = (SlideList) result.object;
						// An empty slide list also gets the single default page instead of going
						// through updateBanner.
						if (slide.list.size() == 0) {
							initBannerEmpty();
						} else {
							updateBanner(slide.list);
						}
					} else {
						initBannerEmpty();
						ToastUtil.showMessage(context, result.message);
					}
				} else {
					initBannerEmpty();
				}
				break;
			// 热点商品
			case SUCCESS_DISCOUNT:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// Unlike the banner case, an empty topic list still goes to updateGoodsHot.
					if (result.succcess == 1) {
						SpecialTopicList special = (SpecialTopicList) result.object;
						updateGoodsHot(special.list);
					} else {
						initGoodsHotEmpty();
						ToastUtil.showMessage(context, result.message);
					}
				} else {
					initGoodsHotEmpty();
				}
				break;
			case MSG_DOT:
				// With two pages the banner wraps from page 1 back to 0; with any other count it
				// steps to the next position, and BannerPageChangeListener maps that position onto
				// a dot by modulo.
				if (pageViews.size() == 2) {
					if (viewPager.getCurrentItem() == 1) {
						viewPager.setCurrentItem(0);
					} else {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				} else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which adds nothing
			// for a plain Handler.
			return false;
		}
	});

	private void updateGridview() {
		// Clearing first stops repeated resumes and refreshes from stacking rows; the result is
		// five rows of two fixed category entries, each with an id and a drawable.
		list.clear();
		GoodsCategory goodsCategory1 = new GoodsCategory();
		List<Category> line1 = new ArrayList<Category>();
		Category Category1 = new Category();
		Category1.id = 391;
		Category1.resid = R.drawable.ic_category_1;
		line1.add(Category1);
		Category Category2 = new Category();
		Category2.id = 290;
		Category2.resid = R.drawable.ic_category_2;
		line1.add(Category2);
		goodsCategory1.categorys = line1;
		list.add(goodsCategory1);
		GoodsCategory goodsCategory2 = new GoodsCategory();
		List<Category> line2 = new ArrayList<Category>();
		Category Category3 = new Category();
		Category3.id = 1;
		Category3.resid = R.drawable.ic_category_3;
		line2.add(Category3);
		Category Category4 = new Category();
		Category4.id = 136;
		Category4.resid = R.drawable.ic_category_4;
		line2.add(Category4);
		goodsCategory2.categorys = line2;
		list.add(goodsCategory2);
		GoodsCategory goodsCategory3 = new GoodsCategory();
		List<Category> line3 = new ArrayList<Category>();
		Category Category5 = new Category();
		Category5.id = 226;
		Category5.resid = R.drawable.ic_category_10;
		line3.add(Category5);
		Category Category6 = new Category();
		Category6.id = 312;
		Category6.resid = R.drawable.ic_category_6;
		line3.add(Category6);
		goodsCategory3.categorys = line3;
		list.add(goodsCategory3);
		GoodsCategory goodsCategory4 = new GoodsCategory();
		List<Category> line4 = new ArrayList<Category>();
		Category Category7 = new Category();
		Category7.id = 479;
		Category7.resid = R.drawable.ic_category_7;
		line4.add(Category7);
		Category Category8 = new Category();
		Category8.id = 41;
		Category8.resid = R.drawable.ic_category_8;
		line4.add(Category8);
		goodsCategory4.categorys = line4;
		list.add(goodsCategory4);
		GoodsCategory goodsCategory5 = new GoodsCategory();
		List<Category> line5 = new ArrayList<Category>();
		Category Category9 = new Category();
		Category9.id = 327;
		Category9.resid = R.drawable.ic_category_9;
		line5.add(Category9);
		Category Category10 = new Category();
		Category10.id = 94;
		Category10.resid = R.drawable.ic_category_5;
		line5.add(Category10);
		goodsCategory5.categorys = line5;
		list.add(goodsCategory5);
		grid_adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_car:
			// Login is checked first; after that, the badge text "0" written in onResume stands
			// for an empty cart and shows a toast instead of opening the cart.
			if (!PreferencesUtils.isLogin()) {
				intentJump(context, UserLoginActivity.class);
			} else if (tv_car_count.getText().toString().equals("0")) {
				ToastUtil.showMessage(context, R.string.car_empty);
			} else {
				intentJump(context, GoodsCarActivity.class);
			}
			break;
		case R.id.tv_community_property:
			intentJump(context, CommunityPayActivity.class);
			break;
		case R.id.tv_community_housewifery:
			intentJump(context, CommunityHoursewiferyActivity.class);
			break;
		case R.id.tv_community_repair:
			intentJump(context, CommunityRepairActivity.class);
			break;
		case R.id.tv_community_notice:
			intentJump(context, CommunityNoticeActivity.class);
			break;
		// Both this entry and tv_goods_category broadcast the same "talrono" intent with id 0.
		case R.id.tv_special_topic:
			intent = new Intent(MainActivity.ACTION_FRAGMENT_MAIN);
			intent.putExtra("id", 0);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			break;
		case R.id.tv_goods_category:
			intent = new Intent(MainActivity.ACTION_FRAGMENT_MAIN);
			intent.putExtra("id", 0);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the banner dot row in step with the visible page.
	 */
	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The position is reduced modulo the page count, so position 7 with 3 slides selects
			// dot 1; the selected dot is set on each pass and every other dot is reset.
			previousSelectPosition = position % pageViews.size();
			for (int i = 0; i < pageViews.size(); i++) {
				imageViews[previousSelectPosition].setBackgroundResource(R.drawable.ic_dot_select);
				if (previousSelectPosition != i) {
					imageViews[i].setBackgroundResource(R.drawable.ic_dot_default);
				}
			}
		}
	}

	/**
	 * Keeps the hot-topic dot row in step with the visible page, using the theme-colour drawable
	 * for the current dot.
	 */
	class GoodsPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// goodDots stays null until the first discount list is paged, and a later list that builds no
			// dots leaves it out of step with the pages, so then no dots are updated.
			selectPosition = position % views.size();
			if (goodDots != null && goodDots.length == views.size()) {
				for (int i = 0; i < views.size(); i++) {
					goodDots[selectPosition].setBackgroundResource(R.drawable.ic_dot_theme_color);
					if (selectPosition != i) {
						goodDots[i].setBackgroundResource(R.drawable.ic_dot_black);
					}
				}
			}
		}
	}
}
