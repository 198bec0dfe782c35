/*
 * Fills a product search list with rows that show the image, title, spec, price, a struck-through
 * original price and a plus/minus quantity control. The constructor takes the app-wide cart map
 * and copies cart counts onto matching search items, so rows open showing what is already in the
 * cart. Plus and minus clicks change only the row's count text, then report to the caller's
 * Handler with a SearchGoodsActivity message code and the item, leaving cart state to the
 * receiver. Row views find each other through tags set in getView, and tapping a row opens the
 * detail screen for its goods id.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.talrono.app.AppContext;
import com.talrono.app.R;
import com.talrono.app.ui.GoodsDetailActivity;
import com.talrono.app.ui.SearchGoodsActivity;
import com.talrono.app.ui.UserLoginActivity;
import com.cyvirel.app.bean.GoodsList.Goods;
import com.cyvirel.app.bean.GoodsSearchList.Search.SearchGoods;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class GoodsSearchAdapter extends BaseAdapter {
	private List<SearchGoods> list;
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Shared cart keyed by String, read once in the constructor; only its values' goods_id and
	 * count are used here.
	 */
	private HashMap<String,Goods> goods_map;
	private TextView shopCart; 
	private Handler handler;
	private ImageView buyImage;
	private ViewGroup anim_mask_layout;
	
	public GoodsSearchAdapter(Activity context, List<SearchGoods> list, TextView shopCart, Handler handler){
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.shopCart = shopCart;
		this.handler = handler;
		goods_map = AppContext.getApplication().getCarList();
		setData(list);
	}
	
	/**
	 * For each cart entry, the loop scans the whole list and gives every item with an equal
	 * goods_id that entry's count, so duplicates in the list all get it. Items not in the cart
	 * keep their count. Example: cart {A:3}, list [A, B] sets A.count to 3 and leaves B as it was.
	 */
	public void setData(List<SearchGoods> list) {
		Iterator it=goods_map.entrySet().iterator();  
		while(it.hasNext()){
			Entry<String,Goods>  goods =(Entry<String, Goods>) it.next();  
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).goods_id.equals(goods.getValue().goods_id)){
					list.get(i).count = goods.getValue().count;
				}
			}
		}  
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder views are found once per inflated row. The original-price view is stored under a
		// keyed tag on both buttons here because it is fixed for the life of the row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_list, parent,false);
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods_item);
			holder.tv_purchase = (TextView) convertView.findViewById(R.id.tv_purchase);
			holder.tv_goods_title = (TextView) convertView.findViewById(R.id.tv_goods_title_item);
			holder.tv_goods_params = (TextView) convertView.findViewById(R.id.tv_goods_params_item);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price_item);
			holder.tv_goods_price_original = (TextView) convertView.findViewById(R.id.tv_goods_price_item_original);
			holder.iv_count_reduce = (ImageView) convertView.findViewById(R.id.iv_count_reduce);
			holder.tv_count_item = (TextView) convertView.findViewById(R.id.tv_count_item);
			holder.iv_count_plus = (ImageView) convertView.findViewById(R.id.iv_count_plus);
			holder.iv_count_plus.setTag(R.id.tv_goods_price_item_original, holder.tv_goods_price_original);
			holder.iv_count_reduce.setTag(R.id.tv_goods_price_item_original, holder.tv_goods_price_original);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchGoods goods = list.get(position);
		// The purchase-limit label shows only when is_purchase is exactly "1"; null, empty or any
		// other value hides it.
		if(!TextUtils.isEmpty(goods.is_purchase) && goods.is_purchase.equals("1")){
			holder.tv_purchase.setVisibility(View.VISIBLE);
		}else{
			holder.tv_purchase.setVisibility(View.GONE);
		}
		// With nothing in the cart the count and minus button go INVISIBLE, which keeps their
		// space, and the original price shows. Once count is above 0 the count takes its place.
		if(goods.count == 0){
			holder.tv_count_item.setText("0");
			holder.tv_count_item.setVisibility(View.INVISIBLE);
			holder.iv_count_reduce.setVisibility(View.INVISIBLE);
			holder.tv_goods_price_original.setVisibility(View.VISIBLE);
		}else{
			holder.tv_count_item.setVisibility(View.VISIBLE);
			holder.iv_count_reduce.setVisibility(View.VISIBLE);
			holder.tv_count_item.setText(String.valueOf(goods.count));
			holder.tv_goods_price_original.setVisibility(View.INVISIBLE);
		}
		// Both prices are formatted through the same rmb string resource with the item's raw
		// value.
		holder.tv_goods_price_original.setText(context.getString(R.string.rmb,goods.original));
		// setFlags replaces every paint flag, leaving only anti-aliasing and strike-through.
		holder.tv_goods_price_original.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_goods_title.setTag(goods);
		ImageLoader.getInstance().displayImage(goods.thumbnail, holder.iv_goods, ImageloaderUtils.getOptions(true, true,R.drawable.ic_default_goods_list));
		holder.tv_goods_title.setText(goods.title);
		holder.tv_goods_params.setText(goods.specifications);
		holder.tv_goods_price.setText(context.getString(R.string.rmb,goods.sellers));
		// Unkeyed tags are reset on each bind and link the views the listeners need: count text to
		// the minus button, and both buttons to the count text. Rebinding all of them every time
		// keeps the links correct on recycled rows.
		holder.tv_count_item.setTag(holder.iv_count_reduce);
		holder.iv_count_plus.setTag(holder.tv_count_item);
		holder.iv_count_reduce.setTag(holder.tv_count_item);
		// Listeners are made anew on every bind, so they capture this position's goods and not an
		// item an earlier bind put on the recycled row.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("goods_id", goods.goods_id);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
		holder.iv_count_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the user is not logged in, the login screen opens and no count changes or
				// message is sent.
				if(!PreferencesUtils.isLogin()){
					Intent intent = new Intent(context,UserLoginActivity.class);
					context.startActivity(intent);
				}else {
					// Zero inventory shows a toast and sends no message.
					if(goods.inventory == 0){
						ToastUtil.showMessage(context,R.string.stock_hint);
					}else {
						((TextView) v.getTag(R.id.tv_goods_price_item_original)).setVisibility(View.INVISIBLE);
						TextView tv_count = (TextView) v.getTag();
						// Empty count text is treated as 0 so the parseInt below does not throw.
						if(StringUtil.isEmpty(tv_count.getText().toString())){
							tv_count.setText("0");
						}
						tv_count.setVisibility(View.VISIBLE);
						((ImageView)tv_count.getTag()).setVisibility(View.VISIBLE);
						// The count comes from the row's text, not goods.count. The adapter never
						// writes goods.count after setData, so the receiver of the message has to
						// keep the item in step.
						int count = Integer.parseInt(tv_count.getText().toString());
						//点击事件处理
						Message msg = handler.obtainMessage();
						if(!TextUtils.isEmpty(goods.is_purchase) && goods.is_purchase.equals("1")){//限购
							// purchase_max is parsed on each click. Example: max 2, inventory 5,
							// count 1 becomes 2 and sends MSG_PLUS_GOODS_COUNT. At count 2 the
							// purchase_hint toast shows instead.
							int max = Integer.parseInt(goods.purchase_max);
							if(count < max){
								if(count < goods.inventory){
									count++;
									tv_count.setText(String.valueOf(count));
									msg.what = SearchGoodsActivity.MSG_PLUS_GOODS_COUNT;
									msg.obj = list.get(position);
								}else{
									// Below the limit but already at inventory, the count is left
									// unchanged and code 113 is sent.
									msg.what = 113;
								}
							}else {
								ToastUtil.showMessage(context,R.string.purchase_hint);
							}
						}else {//非限购
							// Without a limit only inventory caps the count. Example: inventory 3
							// and count 2 goes to 3 and sends plus. A further click sends 113.
							if(count < goods.inventory){
								count++;
								tv_count.setText(String.valueOf(count));
								msg.obj = goods;
								msg.what = SearchGoodsActivity.MSG_PLUS_GOODS_COUNT;
							}else{
								msg.what = 113;
							}
						}
						// One message is sent for each click that passes the login and stock
						// checks.
						handler.sendMessage(msg);
					}
				}
			}
		});
		// Above 1 the count drops by one. At 1 it drops to 0, the minus button and count are hidden
		// and the original price returns. In both cases 112 is sent with the item.
		holder.iv_count_reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv_count = (TextView) v.getTag();
				TextView original = (TextView) v.getTag(R.id.tv_goods_price_item_original);
				int count = Integer.parseInt(tv_count.getText().toString());
				if(count > 1){
					count--;
					original.setVisibility(View.INVISIBLE);
				}else{
					count = 0;
					v.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
					original.setVisibility(View.VISIBLE);
				}
				tv_count.setText(String.valueOf(count));
				//点击事件处理
				Message msg = handler.obtainMessage();
				// The message carries the item captured at bind, with its count field unchanged.
				msg.obj = goods;
				msg.what = SearchGoodsActivity.MSG_REDUICE_GOODS_COUNT;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView iv_goods;
		private TextView tv_goods_title, tv_goods_params, tv_goods_price, tv_goods_price_original,tv_purchase;
		private ImageView iv_count_reduce,iv_count_plus;
		private TextView tv_count_item;
	}
	
	private void  setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
        int[] end_location = new int[2];// 存储动画结束位置的X、Y坐标
        shopCart.getLocationInWindow(end_location);// shopCart是那个购物车
        Log.d("mark","shopcar x="+end_location[0]+"==y=="+end_location[1]);
        // 计算位移
        int endX = 0 - start_location[0] + 40;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        Log.d("mark","end x="+endX+"==y=="+endY);
     // 动画
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX ,0 , 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0,0 ,0 , endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(500);// 动画的执行时间
        view.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
    }
	private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }
	private View addViewToAnimLayout(final ViewGroup vg, final View view,int[] location) {
        int x = location[0];
        int y = location[1];
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }
}
