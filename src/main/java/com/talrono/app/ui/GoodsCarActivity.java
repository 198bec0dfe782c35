/*
 * Displays the cart held by appContext, keeps its running total in step and passes the priced
 * items on to order creation. onResume rebuilds list and total_price from the cart map each time
 * the screen shows. The adapter posts MSG_PLUS, MSG_REDUICE and MSG_STOCK to handler, which
 * updates the shared cart and moves total_price by one unit price per message. Both initData and
 * handler choose between the empty view and the bottom bar by comparing the total text with the
 * zero total. Checkout sends a logged-in user to OrderCreateActivity with the total, the item list
 * and a goods_id-to-count JSON string, and anyone else to UserLoginActivity.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.GoodsCarAdapter;
import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows the cart kept in appContext together with a running total_price. The adapter reports
 * quantity changes through handler, which keeps the total in step without a full reload.
 */
public class GoodsCarActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_goods_car;
	private PullToRefreshListView lv_refresh_car;
	/**
	 * Adapter rows, rebuilt from the cart in initData and refilled with priced goods only when
	 * checkout is pressed.
	 */
	private List<GoodsList.Goods> list = new ArrayList<GoodsList.Goods>();
	private GoodsCarAdapter adapter;
	private TextView tv_price_all;
	/**
	 * Sum of count times unit price over goods whose sellers field is not empty. It is reset in
	 * initData and then changed by one unit price per handler message.
	 */
	private float total_price = 0;
	private RelativeLayout layout_bottom;
	private View empty;
	private ImageView iv_empty;
	private TextView tv_empty;
	private TextView tv_empty1;
	/**
	 * Message codes shared with the adapter; handler below acts on MSG_PLUS, MSG_REDUICE and
	 * MSG_STOCK.
	 */
	public static final int MSG_UPDATE_COUNT = 100;//更新商品数量
	public static final int MSG_REDUICE = 101;//减
	public static final int MSG_PLUS = 102;//加
	public static final int MSG_STOCK = 103;//库存提示
	public static final int MSG_UPDATE_SELECT = 200;//更新已选金额
	private JsonObject jsonObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_car);
		initView();
	}
	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(GoodsCarActivity.this);
		findViewById(R.id.bt_check).setOnClickListener(GoodsCarActivity.this);
		TextView common_top_middle = (TextView)findViewById(R.id.common_top_middle);
		common_top_middle.setText(R.string.shopping_car);
		lv_refresh_car = (PullToRefreshListView) findViewById(R.id.lv_refresh_car);
		lv_refresh_car.setMode(PullToRefreshBase.Mode.DISABLED);
		lv_goods_car = lv_refresh_car.getRefreshableView();
		lv_goods_car.setSelector(R.color.Transparent);
		lv_goods_car.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		// handler is declared further down, but field initializers run before onCreate, so it is
		// already set here.
		adapter = new GoodsCarAdapter(this,list,handler);
		lv_goods_car.setAdapter(adapter);
		tv_price_all = (TextView) findViewById(R.id.tv_price_all);
		layout_bottom = (RelativeLayout) findViewById(R.id.ll_goods_car_bottom);
		empty = findViewById(R.id.empty);
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty1 = (TextView) findViewById(R.id.tv_empty1);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume rebuilds list and total_price from the cart, which also
		// restores the full list after the checkout button filtered it.
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Clearing list and total_price first keeps a reload from doubling the rows or the sum.
		list.clear();
		total_price = 0;
		HashMap<String, GoodsList.Goods> carMap = appContext.getCarList();
		Iterator<Map.Entry<String, GoodsList.Goods>> it = carMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, GoodsList.Goods> entry = it.next();
			GoodsList.Goods goods = entry.getValue();
			list.add(goods);
			if(!StringUtil.isEmpty(goods.sellers)){
				// sellers is parsed as a float, so it must hold a decimal number. Example: count 2
				// at "3.50" plus count 1 at "1.00" gives 2*3.5 + 1*1.0 = 8.0. Goods with an empty
				// sellers field are listed but add nothing to the total.
				total_price += goods.count * Float.parseFloat(goods.sellers);
			}
		}
		adapter.notifyDataSetChanged();
		tv_price_all.setText(getString(R.string.shopping_car_total, StringUtil.PriceFormat(total_price)));
		SpannableStringBuilder style=new SpannableStringBuilder(tv_price_all.getText().toString());
		// Colours the first three characters of the total text, so the shopping_car_total text
		// must be at least three characters long.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_66)), 0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_price_all.setText(style);
		// The empty state follows the total text compared with the total formatted for "0.00", not
		// the number of rows in list.
		if(tv_price_all.getText().toString().trim().equals(getString(R.string.shopping_car_total,"0.00"))){
			empty.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.INVISIBLE);
			iv_empty.setImageResource(R.drawable.ic_empty_car);
			tv_empty.setText(R.string.empty_car);
			tv_empty1.setText(R.string.empty_car1);
		}else{
			layout_bottom.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.common_top_left){
			finishActivity(GoodsCarActivity.this);
		}else if(v.getId() == R.id.bt_check){
			// list is emptied and then refilled only with goods that have a price, so the order
			// screen receives just those. onResume restores the full cart when the user comes
			// back.
			list.clear();
			if(PreferencesUtils.isLogin()){
				HashMap<String, GoodsList.Goods> carMap = appContext.getCarList();
				Iterator<Map.Entry<String, GoodsList.Goods>> it = carMap.entrySet().iterator();
				jsonObject = new JsonObject();
				while (it.hasNext()) {
					Map.Entry<String, GoodsList.Goods> entry = it.next();
					GoodsList.Goods goods = entry.getValue();
					if(!StringUtil.isEmpty(goods.sellers)){
						list.add(goods);
						// Each priced item adds the property goods_id -> count; a repeated
						// goods_id would replace the earlier count.
						jsonObject.addProperty(goods.goods_id,goods.count);
					}
				}
				Bundle b = new Bundle();
				// The total passed on includes any changes made by handler messages since the last
				// reload.
				b.putFloat("goods_price",total_price);
				// The cast requires GoodsList.Goods to be Parcelable; list is created as an
				// ArrayList, so the ArrayList part of the cast holds.
				b.putParcelableArrayList("goods_list", (ArrayList<? extends Parcelable>) list);
				b.putString("goods_json",jsonObject.toString());
				intentJump(this,OrderCreateActivity.class,b);
			}else{
				intentJump(GoodsCarActivity.this, UserLoginActivity.class);
			}
			// Redraws the rows after list was cleared, or filtered when the user is logged in.
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * The Handler is created during construction without a Looper argument, so it runs on the
	 * thread that built the activity. Returning false lets Handler.handleMessage run after this
	 * callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PLUS:
					if(msg.obj != null){
						GoodsList.Goods goods = (GoodsList.Goods) msg.obj;
						// The cart map is updated first, then the total grows by one unit price.
						// Example: a total of 8.0 with sellers "3.50" becomes 11.5.
						appContext.addCarList(goods);
						if(!StringUtil.isEmpty(goods.sellers)) total_price += Float.parseFloat(goods.sellers);
						tv_price_all.setText(getString(R.string.shopping_car_total,StringUtil.PriceFormat(total_price)));
					}
					break;
				case MSG_REDUICE:
					if(msg.obj != null){
						GoodsList.Goods goods = (GoodsList.Goods) msg.obj;
						appContext.removeCarGoods(goods);
						// arg1 == -1 means the row stays with a lower count; any other value is
						// the index of the row to drop from list.
						if(msg.arg1 == -1){
							if(!StringUtil.isEmpty(goods.sellers)) total_price -= Float.parseFloat(goods.sellers);
							// Totals at or below zero, including a small negative left by float
							// rounding, are shown as 0.00 so that the empty check below matches.
							if(total_price > 0){
								tv_price_all.setText(getString(R.string.shopping_car_total,StringUtil.PriceFormat(total_price)));
							}else{
								tv_price_all.setText(getString(R.string.shopping_car_total,"0.00"));
							}
						}else{
							// list.remove(int) removes by index, so arg1 must be a valid position
							// in list when the message is handled.
							list.remove(msg.arg1);
							adapter.notifyDataSetChanged();
							if(!StringUtil.isEmpty(goods.sellers)) total_price -= Float.parseFloat(goods.sellers);
							if(total_price > 0){
								tv_price_all.setText(getString(R.string.shopping_car_total,StringUtil.PriceFormat(total_price)));
							}else{
								tv_price_all.setText(getString(R.string.shopping_car_total,"0.00"));
							}
						}
						// Applies the same empty-state rule as initData after each decrement.
						if(tv_price_all.getText().toString().trim().equals(getString(R.string.shopping_car_total,"0.00"))){
							empty.setVisibility(View.VISIBLE);
							layout_bottom.setVisibility(View.INVISIBLE);
							iv_empty.setImageResource(R.drawable.ic_empty_car);
							tv_empty.setText(R.string.empty_car);
							tv_empty1.setText(R.string.empty_car1);
						}else{
							layout_bottom.setVisibility(View.VISIBLE);
							empty.setVisibility(View.GONE);
						}
					}
				break;

					case MSG_STOCK:
							// Only shows the stock hint; the cart and the total stay unchanged.
							ToastUtil.showMessage(GoodsCarActivity.this,R.string.stock_hint);
							break;
				default:
					break;
			}
			return false;
		}
	});

}
