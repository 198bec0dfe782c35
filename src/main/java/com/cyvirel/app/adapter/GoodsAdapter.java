/*
 * Shows a product list with per-row quantity buttons and reports each quantity change to a Handler
 * supplied by the caller. On construction, setData copies quantities from the application-wide
 * cart map onto the matching goods by goods_id, so rows open with the counts already in the cart.
 * getView binds each Goods and attaches plus and minus listeners. These read and write the
 * on-screen count text, reach sibling views through tags set on the buttons, and send message
 * codes 111, 112 or 113 with the tapped Goods as obj for 111 and 112. setAnim and its two helpers
 * move a view across a full-window overlay toward shopCart.
 */
package com.cyvirel.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrono.app.AppContext;
import com.talrono.app.R;
import com.talrono.app.ui.UserLoginActivity;
import com.cyvirel.app.bean.GoodsList.Goods;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class GoodsAdapter extends BaseAdapter {

	private List<Goods> list;

	private Activity context;

	/**
	 * End point of setAnim's movement: its position in the window sets the vertical distance
	 * travelled.
	 */
	private TextView shopCart;

	/**
	 * Replaced on every setAnim call by a new overlay added to the window's decor view.
	 */
	private ViewGroup anim_mask_layout;

	private LayoutInflater inflater;

	/**
	 * Holds the shared cart map only while setData runs, and is set back to null at its end.
	 */
	private HashMap<String, Goods> goods_map;

	/**
	 * Must be non-null, since both quantity listeners call obtainMessage on it for every tap that
	 * gets past the checks.
	 */
	private Handler handler;

	private ImageView buyImage;

	public GoodsAdapter(Activity context, List<Goods> list, TextView shopCart, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.shopCart = shopCart;
		this.handler = handler;
		// Called with the list just stored, so cart counts are merged in place onto these same
		// Goods objects.
		setData(list);
	}

	public void setData(List<Goods> list) {
		// For each cart entry, every Goods whose goods_id equals the entry's key takes that
		// entry's count; goods absent from the cart keep their existing count. The work is cart
		// size times list size.
		goods_map = AppContext.getApplication().getCarList();
		for (Iterator<Entry<String, Goods>> iter = goods_map.entrySet().iterator(); iter.hasNext();) {
			Entry<String, Goods> entry = iter.next();
			for (int i = 0; i < list.size(); i++) {
				if (this.list.get(i).goods_id.equals(entry.getKey())) {
					this.list.get(i).count = entry.getValue().count;
				}
			}
		}
		// Drops the reference so the adapter keeps no hold on the shared cart map between calls.
		goods_map = null;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_list, parent, false);
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods_item);
			holder.tv_purchase = (TextView) convertView.findViewById(R.id.tv_purchase);
			holder.tv_goods_title = (TextView) convertView.findViewById(R.id.tv_goods_title_item);
			holder.tv_goods_params = (TextView) convertView.findViewById(R.id.tv_goods_params_item);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price_item);
			holder.tv_goods_price_original = (TextView) convertView.findViewById(R.id.tv_goods_price_item_original);
			holder.iv_count_reduce = (ImageView) convertView.findViewById(R.id.iv_count_reduce);
			holder.tv_count_item = (TextView) convertView.findViewById(R.id.tv_count_item);
			holder.iv_count_plus = (ImageView) convertView.findViewById(R.id.iv_count_plus);
			holder.bottom = convertView.findViewById(R.id.goods_list_bottom);
			// Tags let a listener reach sibling views from the clicked view alone: count text tags
			// the minus button, plus and minus both tag the count text, plus also tags the image
			// under key iv_goods_item, and both buttons tag the original price under key
			// tv_goods_price_item_original.
			holder.tv_count_item.setTag(holder.iv_count_reduce);
			holder.iv_count_plus.setTag(holder.tv_count_item);
			holder.iv_count_plus.setTag(R.id.iv_goods_item, holder.iv_goods);
			holder.iv_count_reduce.setTag(holder.tv_count_item);
			holder.iv_count_plus.setTag(R.id.tv_goods_price_item_original, holder.tv_goods_price_original);
			holder.iv_count_reduce.setTag(R.id.tv_goods_price_item_original, holder.tv_goods_price_original);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The footer shows only under the last row, and only if the list has at least 4 goods:
		// with 4 goods it appears under position 3, with 3 goods it never appears.
		if (getCount() >= 4 && position == (getCount() - 1)) {
			holder.bottom.setVisibility(View.VISIBLE);
		} else {
			holder.bottom.setVisibility(View.GONE);
		}
		final Goods goods = list.get(position);
		// The purchase badge shows only when is_purchase is exactly "1".
		if (!TextUtils.isEmpty(goods.is_purchase) && goods.is_purchase.equals("1")) {
			holder.tv_purchase.setVisibility(View.VISIBLE);
		} else {
			holder.tv_purchase.setVisibility(View.GONE);
		}

		// Count 0 hides the count and minus button with INVISIBLE, so they keep their space, and
		// shows the struck-out original price; any other count reverses all three.
		if (goods.count == 0) {
			holder.tv_count_item.setText("0");
			holder.tv_count_item.setVisibility(View.INVISIBLE);
			holder.iv_count_reduce.setVisibility(View.INVISIBLE);
			holder.tv_goods_price_original.setVisibility(View.VISIBLE);
		} else {
			holder.tv_count_item.setVisibility(View.VISIBLE);
			holder.iv_count_reduce.setVisibility(View.VISIBLE);
			holder.tv_count_item.setText(String.valueOf(goods.count));
			holder.tv_goods_price_original.setVisibility(View.INVISIBLE);
		}
		holder.tv_goods_title.setTag(goods);
		ImageLoader.getInstance().displayImage(goods.thumbnail, holder.iv_goods,
				ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_goods_list));
		holder.tv_goods_title.setText(goods.title);
		holder.tv_goods_params.setText(goods.subtitle);
		holder.tv_goods_price.setText(context.getString(R.string.rmb, goods.sellers));
		holder.tv_goods_price_original.setText(context.getString(R.string.rmb, goods.original));
		// setFlags replaces every paint flag, so anti-aliasing has to be set again alongside
		// strike-through.
		holder.tv_goods_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Same tags as at inflation, set again on each bind so recycled rows keep their links.
		holder.tv_count_item.setTag(holder.iv_count_reduce);
		holder.iv_count_plus.setTag(holder.tv_count_item);
		holder.iv_count_plus.setTag(R.id.iv_goods_item, holder.iv_goods);
		holder.iv_count_reduce.setTag(holder.tv_count_item);
		// A new listener is attached on every bind and captures this position and goods, so a
		// recycled row always acts on its current item.
		holder.iv_count_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 登录
				if (!PreferencesUtils.isLogin()) {
					// Logged-out users are sent to the login screen and the count stays unchanged.
					Intent intent = new Intent(context, UserLoginActivity.class);
					context.startActivity(intent);
				} else {
					// Zero inventory ends the tap with a toast, before any count change or
					// message.
					if (goods.inventory == 0) {
						ToastUtil.showMessage(context, R.string.stock_hint);
					} else {
						((TextView) v.getTag(R.id.tv_goods_price_item_original)).setVisibility(View.INVISIBLE);
						// The count text comes from the plus button's plain tag; empty text is
						// treated as 0 so parseInt does not throw.
						TextView tv_count = (TextView) v.getTag();
						if (StringUtil.isEmpty(tv_count.getText().toString())) {
							tv_count.setText("0");
						}
						// The count and minus button, which is the count text's own tag, are shown
						// even when no increment follows.
						tv_count.setVisibility(View.VISIBLE);
						((ImageView) tv_count.getTag()).setVisibility(View.VISIBLE);
						int count = Integer.parseInt(tv_count.getText().toString());
						Message msg = handler.obtainMessage();
						// Limited goods must pass two ceilings, purchase_max and then inventory.
						// With max 2, inventory 5 and count 2, only a toast shows. With max 5,
						// inventory 3 and count 3, code 113 is sent. Other goods check inventory
						// alone.
						if (!TextUtils.isEmpty(goods.is_purchase) && goods.is_purchase.equals("1")) {
							// When is_purchase is "1", purchase_max must parse as an integer or
							// parseInt throws NumberFormatException.
							int max = Integer.parseInt(goods.purchase_max);
							if (count < max) {
								if (count < goods.inventory) {
									count++;
									tv_count.setText(String.valueOf(count));
									msg.what = 111;
									msg.obj = list.get(position);
								} else {
									msg.what = 113;
								}
							} else {
								// This path sets no what, so the message sent below keeps the zero
								// what that obtainMessage gives it.
								ToastUtil.showMessage(context, R.string.purchase_hint);
							}
						} else {
							if (count < goods.inventory) {
								count++;
								tv_count.setText(String.valueOf(count));
								msg.what = 111;
								msg.obj = list.get(position);
							} else {
								msg.what = 113;
							}
						}
						// One message goes out on every logged-in tap on goods with stock; only
						// code 111 carries the Goods.
						handler.sendMessage(msg);
					}
				}
			}

		});
		holder.iv_count_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv_count = (TextView) v.getTag();
				// The count is parsed from the row's text, and goods.count is not changed here.
				int count = Integer.parseInt(tv_count.getText().toString());
				TextView original = ((TextView) v.getTag(R.id.tv_goods_price_item_original));
				// Above 1 the count drops by one, for example 3 to 2. At 1 or below it becomes 0,
				// the minus button and count hide with GONE, and the original price shows again.
				if (count > 1) {
					count--;
					original.setVisibility(View.INVISIBLE);
				} else {
					count = 0;
					v.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
					original.setVisibility(View.VISIBLE);
				}
				tv_count.setText(String.valueOf(count));
				Message msg = handler.obtainMessage();
				msg.what = 112;
				// Every tap sends code 112 with the Goods, including the step down to 0.
				msg.obj = list.get(position);
				handler.sendMessage(msg);
			}

		});
		return convertView;
	}

	/**
	 * Places v at start_location inside a new overlay, then runs a 500 ms set: x moves linearly
	 * and y accelerates. v is made visible when the set starts and GONE when it ends;
	 * setFillAfter(false) on the set leaves no translated position afterwards.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];
		shopCart.getLocationInWindow(end_location);

		// The horizontal shift is the start x plus 40, not the cart's x. For a start of (100, 800)
		// and a cart at y 1500, the view moves 140 right and 700 down.
		int endX = start_location[0] + 40;
		int endY = end_location[1] - start_location[1];
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(500);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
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
		// Builds a transparent match-parent LinearLayout with id Integer.MAX_VALUE and adds it
		// over the window's decor view, so moved views can travel across the whole screen.
		ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Positions the view through left and top margins equal to location, then returns that same
	 * view.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	class ViewHolder {

		private ImageView iv_goods;

		private TextView tv_goods_title;

		private TextView tv_goods_params;

		private TextView tv_goods_price;

		private TextView tv_purchase;

		private ImageView iv_count_reduce;

		private TextView tv_count_item;

		private ImageView iv_count_plus;

		private TextView tv_goods_price_original;
		/**
		 * Footer shown only under the last row of a list of at least 4 goods.
		 */
		private View bottom;

	}

}
