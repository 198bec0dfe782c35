/*
 * Shows one goods item: it fetches the detail by the id passed in the intent, fills a ListView
 * header with text and a swipeable image banner, and lets the user add this item to or remove it
 * from the cart. A single Handler drives everything: the request reply (what 0 or 1), the banner
 * timer tick MSG_DOT, and the plus and reduce messages posted from onClick. goods_count, detail,
 * isLoop and destroyed are shared between the click path, the handler and the timer thread. The
 * order is onCreate, then initView, then initData; onResume re-reads the cart before the user can
 * press plus or reduce.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrono.app.AppContext;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.BannerPagerAdapter;
import com.cyvirel.app.adapter.GoodsDetailAdapter;
import com.cyvirel.app.bean.GoodsDetail;
import com.cyvirel.app.bean.GoodsDetail.Detail.GoodsImage;
import com.cyvirel.app.bean.GoodsList.Goods;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each what value must differ from the request codes 0 and 1, because replies and timer ticks
	 * all arrive at the same handler switch.
	 */
	private static final int MSG_DOT = 2;                   // 循环轮播信息
	/**
	 * Posted from onClick; the handler does the limit checks and the cart update on the main
	 * thread.
	 */
	private static final int MSG_PLUS_DETAIL = 111;
	private static final int MSG_REDUICE_DETAIL = 112;

	private GoodsDetail detail; // 详情
	private TextView goods_title; // 标题
	private TextView goods_current_price; // 现价
	private TextView goods_market_price; // 原价
	private TextView goods_brand; // 品牌名称
	private TextView goods_spec; // 规格
	private TextView goods_desc; // 商品描述
	/**
	 * How many of this goods id the cart holds, as this screen tracks it; onResume resets it from
	 * the cart, plus raises it only after the checks pass, and reduce lowers it.
	 */
	private int goods_count = 0; // 当前商品数量

	private ImageView ib_car_detail;
	private TextView tv_car_goods_count;                   // 右上角的商品数量
	/**
	 * Whole-cart count read in onResume; later changes are kept in the badge text rather than in
	 * this field.
	 */
	private int goods_count_total = 0;
	private ImageView iv_detail_reduice;
	private TextView tv_detail_count;

	private TextView tv_purchase;
	
	private GoodsDetailAdapter imageAdapter; // 商品详细图片适配器
	private LinearLayout ll_points; // banner图片的轮播点
	private ViewPager viewPager; // 滑动控件
	private ArrayList<ImageView> pageViews; // 商品轮播图片的动态数组
	private ImageView[] imageViews; // banner图片的轮播点
	private BannerPagerAdapter adapter;
	/**
	 * Dot index of the current banner page, kept within the page count by the modulo in
	 * onPageSelected.
	 */
	private int previousSelectPosition = 0; // 轮播点的上一个位置
	
	private Loadlayout loadlayout;
	private Thread dot_timer;
	private String goods_id;
	
	/**
	 * Written by the touch listener on the main thread and read by the timer thread to decide
	 * whether to sleep and post MSG_DOT.
	 */
	private boolean isLoop = true;                          // 轮播图片停留状态
	private volatile boolean destroyed = false;             // 页面已销毁，轮播线程随之结束

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		initView();
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void initView() {
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		// The activity must be started with extras holding a "goods_id" string; it keys the detail
		// request and the cart lookups.
		goods_id = getIntent().getExtras().getString("goods_id");
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView)findViewById(R.id.common_top_middle)).setText(R.string.goods_detail);
		ib_car_detail = (ImageView) findViewById(R.id.ib_car_detail);
		ib_car_detail.setOnClickListener(this);
		iv_detail_reduice = (ImageView) findViewById(R.id.iv_detail_reduice);
		// Inflated without a parent and added as the list header, so title, prices and banner
		// scroll together with the detail image rows.
		View head = LayoutInflater.from(this).inflate(R.layout.activity_goods_detail_head, null);
		goods_title = (TextView) head.findViewById(R.id.tv_goods_title);
		goods_current_price = (TextView) head.findViewById(R.id.tv_current_price);
		goods_market_price = (TextView) head.findViewById(R.id.tv_market_price);
		goods_brand = (TextView) head.findViewById(R.id.tv_goods_brand);
		goods_spec = (TextView) head.findViewById(R.id.tv_goods_spec);
		goods_desc = (TextView) head.findViewById(R.id.tv_goods_desc);
		tv_purchase = (TextView) head.findViewById(R.id.tv_purchase);

		imageAdapter = new GoodsDetailAdapter();
		ListView listView = (ListView) findViewById(R.id.lv_goods_detail);
		listView.addHeaderView(head);
		listView.setAdapter(imageAdapter);

		// The banner height is 5/16 of the screen width, using integer arithmetic; for example a
		// 1080 px wide screen gives 5400 / 16 = 337 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, appContext.getDisplayMetrics().widthPixels * 5 / 16);
		viewPager = (ViewPager) head.findViewById(R.id.viewPager);
		viewPager.setLayoutParams(params);
		ll_points = (LinearLayout) head.findViewById(R.id.ll_point);
		pageViews = new ArrayList<>();
		adapter = new BannerPagerAdapter(this, pageViews);
		viewPager.setOnPageChangeListener(new BannerPageChangeListener());
		// A press or drag pauses auto-scrolling and a release or any other action resumes it;
		// returning false leaves the swipe itself to the ViewPager.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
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

		findViewById(R.id.iv_detail_plus).setOnClickListener(this);
		findViewById(R.id.iv_detail_reduice).setOnClickListener(this);
		tv_detail_count = (TextView) findViewById(R.id.tv_detail_count);
		// The network request starts only after every view it will fill has been found.
		initData(goods_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart is re-read on every resume because other screens can change it. The detail
		// count and goods_count are 0 when this goods id is not in the cart.
		goods_count_total = appContext.getCarCount();
		goods_count = 0;
		if(goods_count_total == 0) {
			tv_detail_count.setText("0");
			ib_car_detail.setImageResource(R.drawable.ic_car_detail_empty);
		} else {
			HashMap<String, Goods> carMap = appContext.getCarList();
			if(carMap.containsKey(goods_id)){
				Goods curr = carMap.get(goods_id);
				tv_detail_count.setText(String.valueOf(curr.count));
				goods_count = curr.count;
			} else {
				tv_detail_count.setText("0");
			}
			ib_car_detail.setImageResource(R.drawable.ic_car_detail);
		}
		
		// The badge view is looked up here rather than in initView; the plus and reduce handlers
		// parse its text, which works because onResume runs before any click reaches the activity.
		tv_car_goods_count = (TextView) findViewById(R.id.tv_car_goods_count);
		tv_car_goods_count.setText(String.valueOf(goods_count_total));
		// A count of 0 hides the badge and switches to the empty cart icon, overriding the icon
		// chosen above; any other count shows the badge.
		if(StringUtil.isEmpty(tv_car_goods_count.getText().toString()) || tv_car_goods_count.getText().toString().equals("0")) {
			tv_car_goods_count.setVisibility(View.INVISIBLE);
			ib_car_detail.setImageResource(R.drawable.ic_car_detail_empty);
			tv_car_goods_count.setText("0");
		} else {
			tv_car_goods_count.setVisibility(View.VISIBLE);
			ib_car_detail.setImageResource(R.drawable.ic_car_detail);
		}
	}

	/**
	 * Fallback banner of one launcher-icon page, used when the request fails or returns nothing;
	 * dots are left as they were and no timer is started.
	 */
	private void goodsBannerEmpty() {
		pageViews.clear();
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(imageparams);
		imageView.setImageResource(R.drawable.ic_launcher);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		pageViews.add(imageView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 修改导航栏上面的图片
	 */
	private void updateBanner(final List<GoodsImage> list) {
		// Old pages are removed and the adapter is notified before new pages are built, so the
		// pager never shows a mix of old and new images.
		if (pageViews.size() != 0) {
			pageViews.clear();
			adapter.getPageViews().clear();
			adapter.notifyDataSetChanged();
		}
		ll_points.removeAllViews();
		// One dot per image, indexed the same as pageViews so a page position picks its dot
		// directly.
		imageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(this);
			// The tag carries the image index, read back on click as the starting position for the
			// full-screen viewer.
			imageView.setTag(i);
			LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageView.setPadding(0, 8, 0, 8);
			imageView.setLayoutParams(imageparams);

			// A missing picture shows the default image and gets no click listener.
			if (TextUtils.isEmpty(list.get(i).img_pic)) {
				imageView.setImageResource(R.drawable.ic_default_goods_detail);
			} else {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All URLs, including empty ones, are collected so the list positions
						// match the tags; they go into the bundle under "url" with the tapped
						// index under "position".
						ArrayList<String> img_url = new ArrayList<String>();
						for (int j = 0; j < list.size(); j++) {
							img_url.add(list.get(j).img_pic);
						}
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("url", img_url);
						bundle.putInt("position", (Integer) v.getTag());
						intentJump(GoodsDetailActivity.this, GoodsDetailsIamgeActivity.class, bundle);
					}
				});
				// cache for image
				ImageLoader.getInstance().displayImage(list.get(i).img_pic,
						imageView, ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_goods_detail));
			}
			pageViews.add(imageView);

			// banner的小圆点设置
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					12, 12);
			params.setMargins(4, 4, 4, 4); // 设置点之间的间距
			ImageView point = new ImageView(this);
			point.setLayoutParams(params);
			imageViews[i] = point;
			// With a single image no dot gets a background, so no indicator shows; with more, the
			// first dot starts in the theme color and the rest gray.
			if (list.size() > 1) {
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.ic_dot_theme_color);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.ic_dot_gray);
				}
			}
			ll_points.addView(imageViews[i]);
		}
		adapter.notifyDataSetChanged();
		
		// The timer thread is created at most once per activity, so later banner updates reuse it.
		// It posts MSG_DOT every 5 seconds while isLoop is true, ends once the activity is
		// destroyed, and it is only started when there are at least two images.
		if (list.size() > 1 && dot_timer == null) {
			dot_timer = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (!destroyed) {
						if (isLoop) {
							SystemClock.sleep(5000);
							handler.sendEmptyMessage(MSG_DOT);
						}
					}
				}
			});
			dot_timer.start();
		}
	}

	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int status) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Example: position 4 with 3 pages gives dot 1.
			previousSelectPosition = position % pageViews.size();
			// The selected dot takes the theme color and every other dot turns gray.
			for (int i = 0; i < pageViews.size(); i++) {
				imageViews[previousSelectPosition].setBackgroundResource(R.drawable.ic_dot_theme_color);
				if (previousSelectPosition != i) {
					imageViews[i].setBackgroundResource(R.drawable.ic_dot_gray);
				}
			}
		}
	}

	// 请求刷新
	private void initData(String goodsId) {
		loadlayout.show();
		// The map carries the endpoint URL, the service name "detail" and a JSON body holding only
		// the goods id.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.shop.example/rest/Goods/");
		params.put("service_name", "detail");
		JSONObject detail = new JSONObject();
		try {
			detail.put("id", goodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", detail);
		// Request code 1 with GoodsDetail as the result class; the handler's case 1 reads msg.obj
		// as a Result.
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, GoodsDetail.class, null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isLoop stops the timer from posting further MSG_DOT messages, apart from one
		// whose sleep has already started; destroyed then ends the timer thread.
		isLoop = false;
		destroyed = true;
	}

	/**
	 * Created during field initialisation on the main thread, so the timer thread's
	 * sendEmptyMessage calls are handled on the main thread too; every message, timer ticks
	 * included, first dismisses the loading dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			switch (msg.what) {
				case 0 :// 返回错误消息
				{
					// The error object is shown as text; with no object the screen stays silent.
					if (msg.obj != null) {
						ToastUtil.showMessage(GoodsDetailActivity.this, "" + msg.obj);
					}
				}
				break;
		
				case 1 : {
					if (msg.obj != null) {
						Result result = (Result) msg.obj;
						// A succcess value of 1 marks a good reply, and result.object then holds
						// the GoodsDetail.
						if (result.succcess == 1) {
							detail = (GoodsDetail) result.object;
							// The purchase label appears only for is_purchase "1", the same flag
							// that switches on the purchase_max check in the plus handler.
							if(detail.list.is_purchase.equals("1")) {
								tv_purchase.setVisibility(View.VISIBLE);
							} else {
								tv_purchase.setVisibility(View.GONE);
							}
							// Up to five carousel URLs are gathered and empty ones skipped, so the
							// banner gets between zero and five pages and zero leaves it empty.
							List<GoodsImage> images_list = new ArrayList<GoodsImage>();
							if(!StringUtil.isEmpty(detail.list.picture_carousel_1)) {
								GoodsImage goodsImage = new GoodsImage();
								goodsImage.img_pic = detail.list.picture_carousel_1;
								images_list.add(goodsImage);
							}
							if(!StringUtil.isEmpty(detail.list.picture_carousel_2)) {
								GoodsImage goodsImage = new GoodsImage();
								goodsImage.img_pic = detail.list.picture_carousel_2;
								images_list.add(goodsImage);
							}
							if(!StringUtil.isEmpty(detail.list.picture_carousel_3)) {
								GoodsImage goodsImage = new GoodsImage();
								goodsImage.img_pic = detail.list.picture_carousel_3;
								images_list.add(goodsImage);
							}
							if(!StringUtil.isEmpty(detail.list.picture_carousel_4)) {
								GoodsImage goodsImage = new GoodsImage();
								goodsImage.img_pic = detail.list.picture_carousel_4;
								images_list.add(goodsImage);
							}
							if(!StringUtil.isEmpty(detail.list.picture_carousel_5)) {
								GoodsImage goodsImage = new GoodsImage();
								goodsImage.img_pic = detail.list.picture_carousel_5;
								images_list.add(goodsImage);
							}
							updateBanner(images_list);
							goods_title.setText(detail.list.title);
							goods_current_price.setText(getString(R.string.rmb,detail.list.sellers));
							goods_market_price.setText(getString(R.string.rmb,detail.list.original));
							// Setting the flags replaces the paint's existing ones with
							// anti-aliasing plus strike-through, marking the market price as the
							// old price.
							goods_market_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
							goods_brand.setText(getResources().getString(R.string.goods_brand, detail.list.brand_name));
							SpannableStringBuilder style = new SpannableStringBuilder(goods_brand.getText().toString().trim());        
							// Grays the first three characters of the formatted brand text;
							// setSpan needs the trimmed string to be at least three characters
							// long.
							style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_99)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							goods_brand.setText(style);
							goods_spec.setText(getResources().getString(R.string.goods_spec, detail.list.specifications));
							SpannableStringBuilder specstyle = new SpannableStringBuilder(goods_spec.getText().toString().trim());        
							// Same treatment for the spec text, over its first five characters.
							specstyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_99)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							goods_spec.setText(specstyle);
							goods_desc.setText(detail.list.details);
						} else {
							// A rejected reply gets the placeholder banner plus the server
							// message; a reply with no object gets only the placeholder.
							goodsBannerEmpty();
							ToastUtil.showMessage(GoodsDetailActivity.this, result.message);
						}
		
					}else{
						goodsBannerEmpty();
					}
				}
				break;
				case MSG_DOT : {
					// With exactly two pages the tick wraps from page 1 back to page 0; in every
					// other case it asks for the next item.
					if (pageViews.size() == 2) {
						if (viewPager.getCurrentItem() == 1) {
							viewPager.setCurrentItem(0);
						} else {
							viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
						}
					} else {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}
				break;
				case MSG_PLUS_DETAIL : {
					// Copies the loaded detail into a cart entry keyed by the intent's goods_id;
					// detail is non-null here because onClick posts this message only after a
					// successful load.
					Goods goods = new Goods();
					goods.id = detail.list.id;
					goods.goods_id = goods_id;
					goods.picture_carousel_1 = detail.list.picture_carousel_1;
					goods.picture_carousel_2 = detail.list.picture_carousel_2;
					goods.picture_carousel_3 = detail.list.picture_carousel_3;
					goods.picture_carousel_4 = detail.list.picture_carousel_4;
					goods.picture_carousel_5 = detail.list.picture_carousel_5;
					goods.housing_id = detail.list.housing_id;
					goods.original = detail.list.original;
					goods.title = detail.list.title;
					goods.subtitle = detail.list.subtitle;
					goods.details = detail.list.details;
					goods.specifications = detail.list.specifications;
					goods.sellers = detail.list.sellers;
					goods.inventory = detail.list.inventory;
					goods.thumbnail = detail.list.thumbnail;
					goods.is_purchase = detail.list.is_purchase;
					goods.purchase_max = detail.list.purchase_max;
					goods.purchase_min = detail.list.purchase_min;
					
					// The reduce button and count are shown before the checks, so they stay
					// visible even when a limit refuses the add.
					iv_detail_reduice.setVisibility(View.VISIBLE);
					tv_detail_count.setVisibility(View.VISIBLE);
					ib_car_detail.setImageResource(R.drawable.ic_car_detail);
					// Both counts are parsed from the displayed text, which onResume and earlier
					// handler runs keep as plain integers.
					int total_count_plus = Integer.parseInt(tv_car_goods_count.getText().toString());
					int goods_count_plus = Integer.parseInt(tv_detail_count.getText().toString());
					// Purchase-limited goods must stay below both purchase_max and inventory; for
					// example max "3", inventory 10 and a displayed count of 3 give the purchase
					// hint and no change.
					if(detail.list.is_purchase.equals("1")) {
						int max = Integer.parseInt(detail.list.purchase_max);
						
						if(goods_count_plus < max) {
							if(goods_count_plus < detail.list.inventory){
								goods_count_plus++;
								total_count_plus++;
								tv_detail_count.setText(new StringBuilder().append(goods_count_plus).toString());
								tv_car_goods_count.setText(new StringBuilder().append(total_count_plus).toString());
								tv_car_goods_count.setVisibility(View.VISIBLE);
							} else {
								ToastUtil.showMessage(GoodsDetailActivity.this, R.string.stock_hint);
								// Breaking out of the switch here skips addCarList and the
								// goods_count increment, leaving the cart as it was.
								break;
							}
						} else {
							ToastUtil.showMessage(GoodsDetailActivity.this, R.string.purchase_hint);
							break;
						}
						
					} else {
						if(goods_count_plus < detail.list.inventory){
							goods_count_plus++;
							total_count_plus++;
							tv_detail_count.setText(new StringBuilder().append(goods_count_plus).toString());
							tv_car_goods_count.setText(new StringBuilder().append(total_count_plus).toString());
							tv_car_goods_count.setVisibility(View.VISIBLE);
						} else {
							ToastUtil.showMessage(GoodsDetailActivity.this, R.string.stock_hint);
							break;
						}
					}
					// The entry is added to the cart and goods_count is raised only when the limit
					// checks above pass.
					appContext.addCarList(goods);
					goods_count++;
				}
				break;
				case MSG_REDUICE_DETAIL : {
					// goods_count is lowered and the cart entry for this id removed before the
					// displayed numbers are adjusted, so the branch below sees the new count.
					goods_count--;
					appContext.removeCarGoods(goods_id);
					int total_count_reduice = Integer.parseInt(tv_car_goods_count.getText().toString());
					int goods_count_reduice = Integer.parseInt(tv_detail_count.getText().toString());
					// While goods_count stays above zero the display drops by one; for a displayed
					// count of 1 the badge and icon are emptied if the whole cart reaches 0, and
					// for 0 only the badge is restored.
					if(goods_count != 0) {
						if(goods_count_reduice > 1) {
							ib_car_detail.setImageResource(R.drawable.ic_car_detail);
							goods_count_reduice--;
							total_count_reduice--;
						} else if(goods_count_reduice == 1){
							goods_count_reduice--;
							total_count_reduice--;
							if(total_count_reduice == 0) {
								tv_car_goods_count.setVisibility(View.INVISIBLE);
								ib_car_detail.setImageResource(R.drawable.ic_car_detail_empty);
							}
						} else {
							if(total_count_reduice != 0) {
								tv_car_goods_count.setVisibility(View.VISIBLE);
								ib_car_detail.setImageResource(R.drawable.ic_car_detail);
							}
						}
						
						tv_detail_count.setText(new StringBuilder().append(goods_count_reduice).toString());
						tv_car_goods_count.setText(new StringBuilder().append(total_count_reduice).toString());
					} else {
						tv_detail_count.setText("0");
						tv_car_goods_count.setText(String.valueOf(appContext.getCarCount()));
						if(appContext.getCarCount() != 0) {
							tv_car_goods_count.setVisibility(View.VISIBLE);
							ib_car_detail.setImageResource(R.drawable.ic_car_detail);
						} else {
							tv_car_goods_count.setVisibility(View.INVISIBLE);
							ib_car_detail.setImageResource(R.drawable.ic_car_detail_empty);
						}
					}
				}
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_detail_reduice: // 减商品
				// Reduce is posted only for a positive goods_count, so the handler's decrement
				// starts from at least 1.
				if (goods_count != 0)
					handler.sendEmptyMessage(MSG_REDUICE_DETAIL);
				break;
			case R.id.iv_detail_plus: // 加商品
				// Adding needs a logged-in user; otherwise the login screen opens and nothing is
				// added.
				if (PreferencesUtils.isLogin()) {
					// Adding requires login, a loaded detail and a count below inventory. The handler
					// checks again against the displayed count and the purchase limit.
					if (detail == null)
						break;
					if(goods_count < detail.list.inventory) {
						handler.sendEmptyMessage(MSG_PLUS_DETAIL);
					} else {
						ToastUtil.showMessage(GoodsDetailActivity.this, R.string.stock_hint);
					}
				} else {
					intentJump(this, UserLoginActivity.class);
				}
				break;
			case R.id.ib_car_detail: // 购物车
				if (PreferencesUtils.isLogin()) {
					// The cart screen opens only for a logged-in user with a non-empty cart; with
					// an empty cart the tap does nothing.
					if(AppContext.getApplication().getCarCount() != 0) {
						intentJump(this, GoodsCarActivity.class);
					}
				} else {
					intentJump(this, UserLoginActivity.class);
				}
				break;
			case R.id.common_top_left: // 返回
				// Leaves through the BaseActivity helper, so onDestroy then stops the banner
				// timer.
				finishActivity(GoodsDetailActivity.this);
				break;
			default :
				break;
		}
	}
}
