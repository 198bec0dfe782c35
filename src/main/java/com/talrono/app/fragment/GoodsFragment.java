/*
 * Runs a two-pane shop screen: a category list on one side and, on the other, either a
 * pull-to-refresh list of discount topics (the first category) or a pull-to-refresh list of goods
 * for the chosen category. Each list is first read from the ApiResult cache under a key, and a
 * network request starts only when the cached Result is not successful. Both paths deliver a
 * Result to the single handler, which ends the refresh indicators, dismisses the loading dialog,
 * switches which list is visible and refills the backing list. The handler also takes cart
 * messages and keeps the cart badge in step with the application-wide cart. A local broadcast,
 * registered in onStart and unregistered in onStop, lets other components change the selected
 * category.
 */
package com.talrono.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.AppContext;
import com.talrono.app.BaseFragment;
import com.talrono.app.R;
import com.talrono.app.ui.GoodsCarActivity;
import com.talrono.app.ui.GoodsDetailActivity;
import com.talrono.app.ui.SpecialTopicActivity;
import com.talrono.app.ui.UserLoginActivity;
import com.cyvirel.app.adapter.GoodsAdapter;
import com.cyvirel.app.adapter.GoodsTypeAdapter;
import com.cyvirel.app.adapter.SpecialTopicAdapter;
import com.cyvirel.app.bean.GoodsCategoryList;
import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.SpecialTopicList;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {
	private GoodsAdapter goodsAdapter;
	private ListView lv_goods_type, lv_goods;
	private ListView lv_topic;
	private PullToRefreshListView lv_topic_refresh, lv_goods_refresh;
	private GoodsTypeAdapter typeAdapter;
	/**
	 * Passed to GoodsAdapter at construction; the handler empties and refills this same list on
	 * SUCCESS_GOODS and also hands it over again with setData.
	 */
	private List<GoodsList.Goods> goods_list = new ArrayList<GoodsList.Goods>();
	/**
	 * Passed to SpecialTopicAdapter at construction; the handler refills this same list in place
	 * on SUCCESS_TOPIC and only calls notifyDataSetChanged afterwards.
	 */
	private List<SpecialTopicList.SpecialTopic> topic_list = new ArrayList<SpecialTopicList.SpecialTopic>();

	private Loadlayout loadingLayout;
	private AppContext appContext;
	/**
	 * Message codes under which cache loads and ApiResult requests post their Result to the
	 * handler.
	 */
	public static final int SUCCESS_TOPIC = 1000;
	public static final int SUCCESS_GOODS = 1001;

	private Activity context;
	private TextView tv_car_list;
	/**
	 * Currently selected category; 0 means the topic view. Clicks, the broadcast and initGoodsData
	 * update it, and a pull-down on the goods list reloads whatever it holds.
	 */
	private int category_id;
	private SpecialTopicAdapter topicAdapter;
	public static final String ACTION_FRAGMENT_MAIN = "talrono";
	private BroadcastReceiver fragment_receiver;
	private LocalBroadcastManager mBroadcastManager;
	private ImageView iv_car;
	/**
	 * Cart and stock codes handled by the handler; the handler itself is given to GoodsAdapter.
	 */
	public final int MSG_PLUS_GOODS_COUNT = 111;
	public final int MSG_REDUICE_GOODS_COUNT = 112;
	public final int MSG_GOODS_STOCK = 113;
	float downPointX = 0.0F;
	float downPointY = 0.0F;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		appContext = AppContext.getApplication();
		loadingLayout = new Loadlayout(activity, R.style.loadingDialog);
	}

	/**
	 * Builds a new receiver on every onStart; onStop unregisters that same instance, so the two
	 * calls must stay paired.
	 */
	private void initBroadCastReceiver() {
		mBroadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_FRAGMENT_MAIN);
		fragment_receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ACTION_FRAGMENT_MAIN)) {

					// An intent with no "id" extra, or with -1, keeps the previous category_id, so
					// the current category is simply selected and loaded again.
					if (intent.getIntExtra("id", -1) != -1) {
						category_id = intent.getIntExtra("id", -1);
					}

					typeAdapter.setCurrentCategoryId(category_id);
					typeAdapter.notifyDataSetChanged();
					selectCategory(category_id);
				}
			}
		};
		mBroadcastManager.registerReceiver(fragment_receiver, intentFilter);

	}

	/**
	 * 选择分类/热门
	 * 
	 * @param category_id
	 *            category id
	 */
	private void selectCategory(int category_id) {
		// category id -> position in the type list
		switch (category_id) {
		case 0:
			typeAdapter.setCurrentCategoryId(0);
			typeAdapter.notifyDataSetChanged();

			initTopicData();
			this.category_id = 0;
			lv_goods_type.setSelection(0);
			break;
		case 1:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(3);
			break;
		case 391:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(1);
			break;
		case 226:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(2);
			break;
		case 136:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(4);
			break;
		case 41:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(9);
			break;
		case 290:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(7);
			break;
		case 379:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(10);
			break;
		case 327:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(6);
			break;
		case 479:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(5);
			break;
		case 312:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(11);
			break;
		case 94:
			initGoodsData(this.category_id);
			lv_goods_type.setSelection(8);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		int count = 0;
		HashMap<String, GoodsList.Goods> map = AppContext.getApplication().getCarList();
		Iterator<Map.Entry<String, GoodsList.Goods>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, GoodsList.Goods> entry = iterator.next();
			GoodsList.Goods goods = entry.getValue();
			count += goods.count;
		}

		if (count == 0) {
			tv_car_list.setVisibility(View.INVISIBLE);
			tv_car_list.setText("0");
			iv_car.setImageResource(R.drawable.ic_car_empty);
		} else {
			tv_car_list.setVisibility(View.VISIBLE);
			iv_car.setImageResource(R.drawable.ic_car);
			tv_car_list.setText(String.valueOf(count));
		}

		// Re-attaches and refreshes the goods adapter so quantities changed on other screens are
		// shown on return.
		lv_goods.setAdapter(goodsAdapter);
		goodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (loadingLayout != null) {
			if (loadingLayout.isShowing()) {
				loadingLayout.dismiss();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initBroadCastReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
		mBroadcastManager.unregisterReceiver(fragment_receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_goods, container, false);
		tv_car_list = (TextView) view.findViewById(R.id.tv_car_list);
		iv_car = (ImageView) view.findViewById(R.id.iv_car_list);

		// Opens login when the user is not logged in; otherwise opens the cart only when the badge
		// text is neither empty nor "0", and shows a toast if it is. The badge text is the only
		// source this check reads.
		view.findViewById(R.id.rl_car).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PreferencesUtils.isLogin()) {
					if (!StringUtil.isEmpty(tv_car_list.getText().toString().trim())
							&& !tv_car_list.getText().toString().equals("0")) {
						intentJump(context, GoodsCarActivity.class);
					} else {
						ToastUtil.showMessage(context, R.string.car_empty);
					}
				} else {
					intentJump(context, UserLoginActivity.class);
				}
			}
		});

		lv_goods_type = (ListView) view.findViewById(R.id.lv_goods_type);
		typeAdapter = new GoodsTypeAdapter(context);
		lv_goods_type.setAdapter(typeAdapter);
		typeAdapter.setCurrentCategoryId(0);
		// Row 0 loads the topic list and every other row loads goods for the clicked category,
		// cache first.
		lv_goods_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				GoodsTypeAdapter adapter = (GoodsTypeAdapter) parent.getAdapter();
				GoodsCategoryList.GoodsCategory category = (GoodsCategoryList.GoodsCategory) adapter.getItem(position);
				category_id = category.id;
				if (adapter != null) {
					adapter.setCurrentCategoryId(category_id);
					adapter.notifyDataSetChanged();

					if (position == 0) {
						initTopicData();
					} else
						initGoodsData(category_id);
				}
			}
		});

		// 热门 topic
		lv_topic_refresh = (PullToRefreshListView) view.findViewById(R.id.lv_topic);
		lv_topic = lv_topic_refresh.getRefreshableView();
		// Pull-down skips the cache and requests topics from the network; pull-up does nothing.
		lv_topic_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initRequestTopic();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});

		// A fixed 100dp image with side padding is added as a list header; header rows give a null
		// item, which the click handler below ignores.
		final ImageView iv_ad = new ImageView(context);
		iv_ad.setImageResource(R.drawable.ic_default_topic);
		iv_ad.setScaleType(ImageView.ScaleType.FIT_XY);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				StringUtil.dip2px(100));
		iv_ad.setPadding(StringUtil.dip2px(16), StringUtil.dip2px(10), StringUtil.dip2px(16), 0);
		iv_ad.setLayoutParams(params);
		lv_topic.addHeaderView(iv_ad);
		lv_topic.setSelector(android.R.color.transparent);

		topicAdapter = new SpecialTopicAdapter(context, topic_list);
		lv_topic.setAdapter(topicAdapter);

		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle b = new Bundle();
				SpecialTopicList.SpecialTopic topic = (SpecialTopicList.SpecialTopic) parent.getAdapter().getItem(
						position);

				if (topic != null) {
					b.putString("topic_id", topic.id);
					b.putString("topic_title", topic.title);
					intentJump(context, SpecialTopicActivity.class, b);
				}
			}
		});

		// 商品列表
		lv_goods_refresh = (PullToRefreshListView) view.findViewById(R.id.lv_goods);
		lv_goods = lv_goods_refresh.getRefreshableView();
		lv_goods_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initRequestGoods(category_id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});
		// The adapter also gets the badge view and the handler, so cart changes can reach the
		// handler as messages.
		goodsAdapter = new GoodsAdapter(context, goods_list, tv_car_list, handler);
		lv_goods.setAdapter(goodsAdapter);
		lv_goods.setSelector(android.R.color.transparent);

		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				GoodsList.Goods goods = (GoodsList.Goods) parent.getAdapter().getItem(position);
				b.putString("goods_id", goods.goods_id);
				intentJump(context, GoodsDetailActivity.class, b);
			}

		});

		// The screen always opens on the topic view.
		initTopicData();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingLayout != null && loadingLayout.isShowing()) {
			loadingLayout.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {

		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			// Every message, cart ones included, ends both refresh indicators.
			lv_topic_refresh.onRefreshComplete();
			lv_goods_refresh.onRefreshComplete();

			// The dialog is dismissed only while the activity is still alive; isDestroyed needs
			// API 17, which is why NewApi is suppressed.
			if (!context.isDestroyed() && !context.isFinishing()) {
				if (loadingLayout != null) {
					if (loadingLayout.isShowing()) {
						loadingLayout.dismiss();
					}
				}
			}

			switch (msg.what) {
			// Shows the topic list and hides the goods list; if msg.obj is null, only the
			// visibility changes.
			case SUCCESS_TOPIC:
				lv_topic_refresh.setVisibility(View.VISIBLE);
				lv_topic.setVisibility(View.VISIBLE);
				lv_goods_refresh.setVisibility(View.GONE);
				lv_goods.setVisibility(View.GONE);
				lv_topic.setVisibility(View.VISIBLE);

				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// A Result with succcess equal to 1 replaces the list contents; any other
					// value shows the server message as a toast and leaves the old items.
					if (result.succcess == 1) {
						topic_list.clear();
						topic_list.removeAll(topic_list);
						SpecialTopicList topicList = (SpecialTopicList) result.object;
						topic_list.addAll(topicList.list);
						lv_topic.setAdapter(topicAdapter);
						topicAdapter.notifyDataSetChanged();

					} else {
						ToastUtil.showMessage(context, result.message);
					}
				}

				break;
			case SUCCESS_GOODS:
				lv_goods_refresh.setVisibility(View.VISIBLE);
				lv_topic_refresh.setVisibility(View.GONE);
				lv_topic.setVisibility(View.GONE);
				lv_goods.setVisibility(View.VISIBLE);
				lv_topic.setVisibility(View.GONE);

				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						goods_list.removeAll(goods_list);
						goods_list.clear();
						GoodsList goodsList = (GoodsList) result.object;
						goods_list.addAll(goodsList.list);
						lv_goods.setAdapter(goodsAdapter);
						goodsAdapter.setData(goods_list);
						goodsAdapter.notifyDataSetChanged();

					} else {
						ToastUtil.showMessage(context, result.message);
					}
				}
				break;
			// Adds the goods to the application cart and shows the badge; an empty badge becomes
			// "1", otherwise the number goes up by one, e.g. "4" becomes "5".
			case MSG_PLUS_GOODS_COUNT: {
				GoodsList.Goods goods = (GoodsList.Goods) msg.obj;
				appContext.addCarList(goods);

				tv_car_list.setVisibility(View.VISIBLE);
				iv_car.setImageResource(R.drawable.ic_car);

				if (StringUtil.isEmpty(tv_car_list.getText().toString())) {
					tv_car_list.setText("1");
				} else {
					int count = Integer.parseInt(tv_car_list.getText().toString());
					tv_car_list.setText(String.valueOf(++count));
				}
				break;
			}
			// Removes the goods from the application cart; a badge above 1 drops by one, e.g. 3 to
			// 2, and 1 or less becomes 0 with the badge hidden and the empty-cart icon.
			case MSG_REDUICE_GOODS_COUNT: {
				GoodsList.Goods goods = (GoodsList.Goods) msg.obj;
				appContext.removeCarGoods(goods);

				int count = Integer.parseInt(tv_car_list.getText().toString());
				if (count > 1) {
					count -= 1;
				} else {
					count = 0;
					tv_car_list.setVisibility(View.INVISIBLE);
					iv_car.setImageResource(R.drawable.ic_car_empty);
				}

				tv_car_list.setText(String.valueOf(count));
				break;
			}
			// Only shows the stock hint toast; it is the last case, so no break is needed.
			case MSG_GOODS_STOCK: {
				ToastUtil.showMessage(context, R.string.stock_hint);
			}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * 从缓存中加载数据
	 * 
	 * @param category_id
	 */
	private void initGoodsData(int category_id) {
		// Stores the category first so a later pull-down reloads the same one. The cache key joins
		// the prefix and the id, e.g. "GoodsCategory226", and a successful cached Result is posted
		// to the handler rather than applied directly.
		this.category_id = category_id;
		Result result = ApiResult.getInstance(context).getCacheResult("GoodsCategory" + category_id,
				GoodsList.class);
		if (result.succcess == 1) { // 从cache中加载
			Message msg = handler.obtainMessage();
			msg.what = SUCCESS_GOODS;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			initRequestGoods(this.category_id);
		}
	}

	/**
	 * 请求商品
	 * 
	 * @param category_id
	 *            分类ID
	 */

	private void initRequestGoods(int category_id) {
		// Shows the loading dialog, building it again if needed; the handler dismisses it when the
		// reply arrives.
		if (loadingLayout != null) {
			loadingLayout.show();
		} else {
			loadingLayout = new Loadlayout(context, R.style.loadingDialog);
			loadingLayout.show();
		}
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.shop.example/rest/Goods/");
		params.put("service_name", "lists");

		JSONObject jsonGoods = new JSONObject();
		try {
			// Page 1 with page size Integer.MAX_VALUE asks for every item of the category in a
			// single page.
			jsonGoods.put("page_num", 1);
			jsonGoods.put("page_size", Integer.MAX_VALUE);
			jsonGoods.put("type_id", category_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonGoods);
		// The reply reaches the handler as SUCCESS_GOODS.
		ApiResult.getInstance(context).getJsonRequest(context, handler, SUCCESS_GOODS, params, GoodsList.class, null);

	}

	/**
	 * 从缓存中加载打折数据
	 */
	private void initTopicData() {
		// Topics share one cache key, so a successful cached Result is shown without any request.
		Result result = ApiResult.getInstance(context).getCacheResult("GoodsTopic", SpecialTopicList.class);
		if (result.succcess == 1) { // 从cache中加载
			Message msg = handler.obtainMessage();
			msg.what = SUCCESS_TOPIC;
			msg.obj = result;
			handler.sendMessage(msg);
		} else {
			initRequestTopic();
		}
	}

	/**
	 * 请求促销商品
	 */
	private void initRequestTopic() {
		// Same dialog handling as the goods request; the handler dismisses it when the reply
		// arrives.
		if (loadingLayout != null) {
			loadingLayout.show();
		} else {
			loadingLayout = new Loadlayout(context, R.style.loadingDialog);
			loadingLayout.show();
		}

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://www.shop.example/rest/Home/");
		params.put("service_name", "discount");

		JSONObject topicJson = new JSONObject();
		try {
			topicJson.put("page_num", 1);
			topicJson.put("page_size", Integer.MAX_VALUE);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", topicJson);
		// The reply reaches the handler as SUCCESS_TOPIC, which then shows the topic list.
		ApiResult.getInstance(context).getJsonRequest(context, handler, SUCCESS_TOPIC, params, SpecialTopicList.class,
				null);

	}

}
