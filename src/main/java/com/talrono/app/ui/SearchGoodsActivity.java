/*
 * Searches goods by keyword and lets the user add results to, or remove them from, a shared cart.
 * The search button or a pull-down resets the page to 1 and clears the list, while a pull-up asks
 * for the next page. Each reply reaches the handler, which appends results to the one list the
 * adapter shows. The same handler takes cart messages that carry a result row; it updates
 * appContext's cart and the count badge tv_car_list. onResume resets the badge from the cart
 * count, and the cart click reads that badge text.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.GoodsSearchAdapter;
import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.bean.GoodsSearchList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These what codes must stay distinct from 0, 1 and -1, which the handler uses for search
	 * replies.
	 */
	public static final int MSG_PLUS_GOODS_COUNT = 111;
	public static final int MSG_REDUICE_GOODS_COUNT = 112;
	public final int MSG_GOODS_STOCK = 113;
	private RelativeLayout rl_car;
	private PullToRefreshScrollView sv_refresh;
	private List<GoodsSearchList.Search.SearchGoods> list = new ArrayList<GoodsSearchList.Search.SearchGoods>();
	private EditText et_search;
	// 搜索关键词
	private TextView tv_search_text;
	private TextView tv_search_hot;
	// 购物车数量
	private TextView tv_car_list;
	private ListView lv_search;
	private GoodsSearchAdapter goodsAdapter;
	/**
	 * Static, so every instance of this activity shares the page number, and it outlives the
	 * activity; each new search sets it back to 1 before use.
	 */
	private static int PAGE_INDEX = 0;
	private Loadlayout loadlayout;
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (loadlayout != null && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			// Ends the pull-to-refresh animation on every message the handler receives.
			sv_refresh.onRefreshComplete();
			switch (msg.what) {
			case 0:// 严重错误
				if (msg.obj != null) {
					ToastUtil.showMessage(SearchGoodsActivity.this, msg.obj.toString());
				}
				break;
			case 1:
				rl_car.setVisibility(View.VISIBLE);
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						GoodsSearchList searchGoods = (GoodsSearchList) result.object;
						// An empty first page switches to recommendations: page 1 with 0 results
						// shows the hint with the typed keyword and appends the recommend list,
						// while an empty later page, say page 3, only hides the hints and appends
						// nothing.
						if (searchGoods.list.result.size() == 0 && PAGE_INDEX == 1) {
							tv_search_text.setVisibility(View.VISIBLE);
							tv_search_hot.setVisibility(View.VISIBLE);
							tv_search_text.setText(getString(R.string.search_text,
									et_search.getText().toString().trim()));
							list.addAll(searchGoods.list.recommend);
							
						} else {
							tv_search_text.setVisibility(View.GONE);
							tv_search_hot.setVisibility(View.GONE);
							list.addAll(searchGoods.list.result);
						}
						// The list grows across pages until the next search clears it, so the
						// adapter always gets the whole accumulated list.
						goodsAdapter.setData(list);
						goodsAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showMessage(SearchGoodsActivity.this, result.message);
					}
				}
				break;
			case -1:
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(SearchGoodsActivity.this);
				}
				break;

			// 购物车加一
			case MSG_PLUS_GOODS_COUNT:
				// The cart stores GoodsList.Goods, so the search item's fields are copied into a
				// new one. Removal later goes by the search item's goods_id, the cart's key.
				GoodsSearchList.Search.SearchGoods searchGoods = (GoodsSearchList.Search.SearchGoods) msg.obj;
				GoodsList.Goods goods = new GoodsList.Goods();
				goods.goods_id = searchGoods.goods_id;
				goods.original = searchGoods.original;
				goods.housing_id = searchGoods.housing_id;
				goods.details = searchGoods.details;
				goods.inventory = searchGoods.inventory;
				goods.picture_carousel_1 = searchGoods.picture_carousel_1;
				goods.thumbnail = searchGoods.thumbnail;
				goods.title = searchGoods.title;
				goods.subtitle = searchGoods.subtitle;
				goods.sellers = searchGoods.sellers;
				goods.count = searchGoods.count;
				appContext.addCarList(goods);
				tv_car_list.setVisibility(View.VISIBLE);
				// The badge text is the running count: empty text becomes "1"; otherwise the
				// number is parsed and raised, so "3" becomes "4".
				if (StringUtil.isEmpty(tv_car_list.getText().toString())) {
					tv_car_list.setText("1");
				} else {
					int count = Integer.parseInt(tv_car_list.getText().toString());
					count += 1;
					tv_car_list.setText(count + "");
				}
				break;

			// 购物车减一
			case MSG_REDUICE_GOODS_COUNT:
				GoodsSearchList.Search.SearchGoods reduceGoods = (GoodsSearchList.Search.SearchGoods) msg.obj;
				appContext.removeCarGoods(reduceGoods.goods_id);
				// The count is parsed from the badge, so the badge must hold a number here; at 1
				// or below it drops to 0 and the badge is hidden, so "2" becomes "1" and "1"
				// becomes a hidden "0".
				int count = Integer.parseInt(tv_car_list.getText().toString());
				if (count > 1) {
					count -= 1;
				} else {
					count = 0;
					tv_car_list.setVisibility(View.INVISIBLE);
				}
				tv_car_list.setText(count + "");
				break;
			case MSG_GOODS_STOCK:
				ToastUtil.showMessage(SearchGoodsActivity.this, R.string.stock_hint);
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_search);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the badge from the cart itself, overwriting the count kept by the cart messages;
		// an empty cart gives a hidden "0", which the cart click treats as empty.
		int carCount = appContext.getCarCount();
		if (carCount == 0) {
			tv_car_list.setVisibility(View.INVISIBLE);
			tv_car_list.setText("0");
		} else {
			tv_car_list.setVisibility(View.VISIBLE);
			tv_car_list.setText(carCount + "");
		}
		// Rebinds the accumulated list so the rows redraw when the screen comes back to the front.
		goodsAdapter.setData(list);
		goodsAdapter.notifyDataSetChanged();
	}

	private void initView() {
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);

		rl_car = (RelativeLayout) findViewById(R.id.rl_car);//购物车布局
		rl_car.setOnClickListener(this);//购物车

		et_search = (EditText) findViewById(R.id.et_search);//et_search，搜索输入框

		tv_search_text = (TextView) findViewById(R.id.tv_search_text);//tv_search_text,搜索提示内容
		tv_search_hot = (TextView) findViewById(R.id.tv_search_hot);//tv_search_hot，没有搜索到相关结果
		tv_car_list = (TextView) findViewById(R.id.tv_car_list);//tv_car_list,购物车Tv

		sv_refresh = (PullToRefreshScrollView) findViewById(R.id.sv_search);//sv_search，搜索结果
		lv_search = (ListView) findViewById(R.id.lv_search);
		// The adapter shares the same list instance, so clearing or appending to list changes what
		// it holds before notifyDataSetChanged; it also gets the badge view and the handler.
		goodsAdapter = new GoodsSearchAdapter(this, list, tv_car_list, handler);
		lv_search.setAdapter(goodsAdapter);

		sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down starts over the way the search button does, with page 1 and an empty
				// list, so the reply replaces the old results instead of adding to them.
				PAGE_INDEX = 1;
				list.clear();
				searchKeyword(et_search.getText().toString().trim(), PAGE_INDEX);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up asks for the page after the last one requested, and the reply is
				// appended.
				PAGE_INDEX++;
				searchKeyword(et_search.getText().toString().trim(), PAGE_INDEX);
			}
		});
	}

	private void searchKeyword(String keyword, int page_index) {
		// A blank keyword only shows a toast; no request is sent and the loading dialog is not
		// shown.
		if (StringUtil.isEmpty(keyword)) {
			ToastUtil.showMessage(this, "请输入商品名称");
		} else {
			loadlayout.show();
			TreeMap<String, Object> params = new TreeMap<String, Object>();
			// The body is built from the field's current text, which matches keyword for every
			// caller here, plus the page number.
			JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_search( et_search.getText().toString().trim(), page_index);
			params.put("url", "http://www.shop.example/rest/Goods/");
			params.put("service_name", "search");
			params.put("json", jsonBody);
			ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, GoodsSearchList.class, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_search:
			PAGE_INDEX = 1;
			list.clear();
			searchKeyword(et_search.getText().toString().trim(), PAGE_INDEX);
			break;
		case R.id.rl_car:
			// Login is checked first; a logged-in user reaches the cart only when the badge shows
			// a count that is neither empty nor "0".
			if(!PreferencesUtils.isLogin()){
				intentJump(this, UserLoginActivity.class);
			}else{
				if(!StringUtil.isEmpty(tv_car_list.getText().toString().trim()) && !tv_car_list.getText().toString().trim().equals("0") ){
					intentJump(this, GoodsCarActivity.class);
				}else{
					ToastUtil.showMessage(this, R.string.car_empty);
				}
			}
			break;
		}
	}
}
