/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the "url" extra. It opens on
 * the "position" extra and shows a 1-based "current/total" counter. initView builds one ImageView
 * per URL up front, starts ImageLoader on each and hands the list to ImagePagerAdapter, which only
 * attaches and detaches those prebuilt views. BannerPageChangeListener updates the counter
 * whenever the page changes, and tapping any image closes the screen.
 */
package com.talrono.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.common.ImageloaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsDetailsIamgeActivity extends BaseActivity {
	private ViewPager viewPager;
	private ArrayList<String> url;
	private ArrayList<ImageView> pageViews;
	/**
	 * Index of the page on screen. It starts from the position extra, or 0 if that is absent, and
	 * the page listener updates it.
	 */
	private int previousSelectPosition = 0;
	private ImagePagerAdapter adapter;
	private TextView tv_select;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail_image);
		initView();
	}
	private void initView() {

		tv_select = (TextView) findViewById(R.id.tv_select);
		viewPager = (ViewPager) findViewById(R.id.image_viewPager);
		url = getIntent().getStringArrayListExtra("url");
		previousSelectPosition = getIntent().getIntExtra("position", 0);
		pageViews = new ArrayList<ImageView>();
		pageViews.clear();
		viewPager.setOnPageChangeListener(new BannerPageChangeListener());
		// Every URL gets its own view here, so all images start loading at once, whichever page is
		// shown.
		for(int i = 0; i < url.size(); i ++){
			ImageView image = new ImageView(GoodsDetailsIamgeActivity.this);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(url.get(i), image, ImageloaderUtils.getOptions(true,false,R.drawable.ic_default_goods_detail));
			pageViews.add(image);
		}
		adapter = new ImagePagerAdapter(GoodsDetailsIamgeActivity.this,pageViews);
		viewPager.setAdapter(adapter);
		// position is used as given, so it should lie within 0..url.size()-1.
		viewPager.setCurrentItem(previousSelectPosition);
		adapter.notifyDataSetChanged();
		// Example: a position extra of 2 with five URLs shows "3/5".
		tv_select.setText((previousSelectPosition + 1)+"/" + url.size());
	}
	// 滚动监听
	class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// position is already below pageViews.size(), so the modulo leaves it unchanged. For
			// example, page 4 of 5 stays 4 and the counter reads "5/5".
			previousSelectPosition = position%pageViews.size();
			tv_select.setText((previousSelectPosition + 1) +"/" + url.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	public class ImagePagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> pageViews;

	public ImagePagerAdapter(ArrayList<ImageView> pageViews) {
		super();
		this.pageViews = pageViews;
	}

	/**
	 * The context argument is not stored; only the view list is kept.
	 */
	public ImagePagerAdapter(Activity context, ArrayList<ImageView> adverlist) {
		super();
		this.pageViews = adverlist;
	}

	public ArrayList<ImageView> getPageViews() {
		return pageViews;
	}

	public void setPageViews(ArrayList<ImageView> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by identity, because instantiateItem returns the very view it adds.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The prebuilt view is added again rather than a new one, so it must have no parent when
		// the pager asks for it; destroyItem removes it first.
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	/**
	 * Casts the container to ViewPager to detach the page's view, so that view can be attached
	 * again by a later instantiateItem.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
}
