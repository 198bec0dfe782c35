/*
 * Fills one order's goods preview: exactly one item shows the single layout with image and title,
 * two or more show the multi layout with up to five thumbnails, and none hides both.
 */
package com.cyvirel.app.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvirel.app.bean.OrderList;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrono.app.R;

import java.util.List;

/**
 * 订单列表中的商品图片：一件商品显示图片和名称，多件显示最多 5 张缩略图
 */
public class ImageShow {

	public static void matchImage(RelativeLayout single, ImageView singleImg, TextView singleTitle,
			LinearLayout multi, ImageView img1, ImageView img2, ImageView img3, ImageView img4, ImageView img5,
			List<OrderList.Order.OrderGoods> goods) {
		// Null goods count as zero, so both layouts end up GONE.
		int size = goods == null ? 0 : goods.size();
		single.setVisibility(size == 1 ? View.VISIBLE : View.GONE);
		multi.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
		if (size == 1) {
			display(goods.get(0).thumbnail, singleImg);
			singleTitle.setText(goods.get(0).title);
		} else if (size > 1) {
			ImageView[] imgs = { img1, img2, img3, img4, img5 };
			// All five slots are visited so unused ones are hidden: three goods show img1 to img3
			// and hide img4 and img5, while seven goods show only the first five.
			for (int i = 0; i < imgs.length; i++) {
				if (i < size) {
					imgs[i].setVisibility(View.VISIBLE);
					display(goods.get(i).thumbnail, imgs[i]);
				} else {
					imgs[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Every thumbnail uses the same ImageloaderUtils options with ic_default_goods_list.
	 */
	private static void display(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view,
				ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_goods_list));
	}
}
