/*
 * Shows a paged list of goods for the topic passed in the intent and keeps the cart badge in the
 * title bar in step with cart changes. initView reads the topic id and title, wires the
 * pull-to-refresh list and asks for page 1 through initData; a pull down or pull up changes
 * PAGE_INDEX and then calls initData again. Every request reply and every cart event arrives on
 * the one Handler, which closes the loading dialog and the refresh indicator, then merges goods
 * into the shared list or adjusts the badge. onResume resets the badge from the app-wide cart
 * count and puts a new adapter over that same list.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.GoodsAdapter;
import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打折商品列表
 */  
public class SpecialTopicActivity extends BaseActivity implements View.OnClickListener {

	private Loadlayout loadlayout;
	private TextView tv_car_list;
	private ImageView iv_car_list;
	private GoodsAdapter adapter;
	/**
	 * Shared by the refresh callbacks, the Handler and every adapter built in onResume; the
	 * Handler fills it and a pull down clears it.
	 */
	private List<GoodsList.Goods> list= new ArrayList<GoodsList.Goods>();
	private PullToRefreshListView lv_refresh;
	private ListView lv_topic;
	/**
	 * Starts at 1; a pull down resets it to 1 and each pull up adds one.
	 */
	private int PAGE_INDEX = 1;
	private String topic_id,topic_title;
	/**
	 * Message codes handled by the Handler next to the request results 0 and 1, so they must stay
	 * distinct from those values for the switch to tell them apart.
	 */
	public static final int MSG_PLUS_GOODS_COUNT = 111;
	public static final int MSG_REDUICE_GOODS_COUNT = 112;
	public static final int MSG_GOODS_STOCK = 113;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_special);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on return from other screens such as the cart, so the
		// badge is taken from the app-wide count rather than its own text; a count of zero hides
		// the number and shows the empty cart icon.
		int count = appContext.getCarCount();
		if(count == 0){
			tv_car_list.setVisibility(View.INVISIBLE);
			iv_car_list.setImageResource(R.drawable.ic_car_empty);
			tv_car_list.setText("0");
		}else{
			tv_car_list.setVisibility(View.VISIBLE);
			iv_car_list.setImageResource(R.drawable.ic_car);
			tv_car_list.setText(String.valueOf(count));
		}
		// Built anew on each resume over the same list, so rows already loaded stay on screen; the
		// adapter is also given the badge view and the Handler.
		adapter = new GoodsAdapter(this, list, tv_car_list, handler);
		lv_topic.setAdapter(adapter);
	}

	private void initView() {
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		topic_id = getIntent().getStringExtra("topic_id");
		topic_title = getIntent().getStringExtra("topic_title");
		// An empty or missing title falls back to the topic_special string.
		if(!StringUtil.isEmpty(topic_title)){
			((TextView)findViewById(R.id.common_top_middle)).setText(topic_title);
		}else{
			((TextView)findViewById(R.id.common_top_middle)).setText(R.string.topic_special);
		}
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.rl_car).setOnClickListener(this);
		tv_car_list = (TextView) findViewById(R.id.tv_car_list);
		iv_car_list = (ImageView) findViewById(R.id.iv_car_list);
		
		lv_refresh = (PullToRefreshListView) findViewById(R.id.lv_topic);
		lv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset and the rows cleared before the request, so the Handler's
				// page-1 branch then clears a list that is already empty.
				PAGE_INDEX = 1;
				list.clear();
				initData(PAGE_INDEX);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				PAGE_INDEX = PAGE_INDEX + 1;
				initData(PAGE_INDEX);
			}
		});
		// Item clicks and the selector go on the inner ListView, not on the refresh wrapper.
		lv_topic = lv_refresh.getRefreshableView();
		lv_topic.setSelector(android.R.color.transparent);
		lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Opens the detail screen for the tapped goods, passing only its goods_id.
				GoodsList.Goods goods = (GoodsList.Goods) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", goods.goods_id);
				intentJump(SpecialTopicActivity.this, GoodsDetailActivity.class, bundle);
			}
		});
		initData(PAGE_INDEX);
	}

	/**
	 * The body holds the topic id as event_id and page_index as page_num. If the intent had no
	 * topic_id, JSONObject.put with a null value leaves event_id out.
	 */
	private void initData(int page_index) {
		loadlayout.show();
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "https://www.shop.example/rest/Goods/");
		params.put("service_name", "discount");
		JSONObject json = new JSONObject();
		try {
			json.put("event_id", topic_id);
			json.put("page_num", page_index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", json);
		// Request code 1 comes back as msg.what, which the Handler treats as the goods list reply.
		ApiResult.getInstance(this).getJsonRequest(this,handler,1,params,GoodsList.class, null);
	}

	/**
	 * 主线程
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs for every message, cart events included, so the dialog and the refresh
			// indicator are closed whatever arrives.
			if(loadlayout!=null && loadlayout.isShowing()){
				loadlayout.dismiss();
			}
			lv_refresh.onRefreshComplete();
			switch (msg.what) {
			// Code 0 carries error text, which is toasted when present.
			case 0:
				if(msg.obj != null){
					ToastUtil.showMessage(SpecialTopicActivity.this,msg.obj.toString());
				}
				break;
			case 1:				//GoodsLists
				if(msg.obj != null){
					Result result = (Result) msg.obj;
					// Only succcess equal to 1 counts as success; any other value toasts the
					// server message instead.
					if(result.succcess == 1){
						// Page 1 replaces the whole list; later pages are appended to it.
						if(PAGE_INDEX == 1){
							list.clear();
						}
						GoodsList goodsList = (GoodsList) result.object;
						list.addAll(goodsList.list);
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.showMessage(SpecialTopicActivity.this,result.message);
					}
				}
				break;
			case MSG_PLUS_GOODS_COUNT:				//添加购物车
				appContext.addCarList((GoodsList.Goods)msg.obj);
				tv_car_list.setVisibility(View.VISIBLE);
				iv_car_list.setImageResource(R.drawable.ic_car);
				// The badge text itself holds the count: an empty text becomes "1", and "3"
				// becomes "4".
				if(StringUtil.isEmpty(tv_car_list.getText().toString())){
					tv_car_list.setText("1");
				}else{
					int count = Integer.parseInt(tv_car_list.getText().toString());
					count = count + 1;
					tv_car_list.setText(String.valueOf(count));
				}
				break;
			case MSG_REDUICE_GOODS_COUNT:			//移除购物车
				appContext.removeCarGoods((GoodsList.Goods)msg.obj);
				
				// The count never goes below zero: "2" becomes "1", while "1" or less becomes "0"
				// and hides the badge with the empty cart icon.
				int count = Integer.parseInt(tv_car_list.getText().toString());
				if(count > 1){
					count = count - 1;
				}else{
					count = 0;
					tv_car_list.setVisibility(View.INVISIBLE);
					iv_car_list.setImageResource(R.drawable.ic_car_empty);
				}
				tv_car_list.setText(String.valueOf(count));
				break;
			case MSG_GOODS_STOCK:
				ToastUtil.showMessage(SpecialTopicActivity.this,R.string.stock_hint);
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.rl_car:
			// Logged-out users go to login; otherwise the cart opens only when the badge shows a
			// count that is neither empty nor "0".
			if(!PreferencesUtils.isLogin()){
				intentJump(this,UserLoginActivity.class);
			}else{
				if(!StringUtil.isEmpty(tv_car_list.getText().toString()) && !tv_car_list.getText().toString().equals("0")){
					intentJump(this,GoodsCarActivity.class);
				}else{
					ToastUtil.showMessage(SpecialTopicActivity.this, R.string.car_empty);
				}
			}
			break;
		}
	}
	
}
