/*
 * Shows the goods of one order in its detail screen, reusing the item_goods_order row layout with
 * thumbnail, title, specification, unit price and quantity. getView inflates a row only when no
 * recycled one is offered, caches its views in a ViewHolder tag, then binds the OrderGoods at that
 * position and starts the thumbnail load through the shared ImageLoader. The adapter keeps the
 * caller's list reference, not a copy.
 */
package com.cyvirel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.R;
import com.cyvirel.app.bean.OrderDetail.DetailInfo.OrderGoods;
import com.cyvirel.app.common.ImageloaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单详情 商品清单
 */
public class OrderDetailGoodsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OrderGoods> list;

	public OrderDetailGoodsAdapter(Context context, List<OrderGoods> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_order, parent, false);
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_order_goods);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_order_goods_title);
			holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_order_goods_spec);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_order_goods_price);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_order_goods_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderGoods goods = list.get(position);
		// Each bind passes this row's ImageView to displayImage, so a recycled row loads the new
		// thumbnail; the options come from ImageloaderUtils with ic_default_order.
		ImageLoader.getInstance().displayImage(goods.thumbnail, holder.iv_goods,
				ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_order));
		holder.tv_title.setText(goods.title);
		holder.tv_spec.setText(goods.specifications);
		// getString formats sellers into the R.string.rmb template.
		holder.tv_price.setText(context.getString(R.string.rmb, goods.sellers));
		// Quantity comes from goods_num with an x prefix, so 2 becomes x2.
		holder.tv_count.setText("x" + goods.goods_num);
		return convertView;
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		ImageView iv_goods;// 缩略图
		TextView tv_title;// 名称
		TextView tv_spec;// 规格
		TextView tv_price;// 单价
		TextView tv_count;// 数量
	}
}
