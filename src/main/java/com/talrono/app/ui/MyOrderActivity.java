/*
 * Shows the user's orders as four swipeable pages, each a MyOrderFragment given an "id" argument
 * of 0 to 3, with a row of four radio buttons and four indicator images kept in step with the
 * pager. The first page comes from the "toJump" intent extra. A tab tap sets currIndex, redraws
 * the highlight through ChangeCursor and moves the pager. A swipe reaches ChangeCursor through
 * onPageSelected. Its setChecked call then re-enters the tab listener, so both paths end in the
 * same state. The top bar's left button closes the screen and its right button opens the
 * after-sale order list.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.talrono.app.fragment.MyOrderFragment;
import com.cyvirel.app.adapter.MyOderFragmentPagerAdapter;
import com.cyvirel.app.view.Loadlayout;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The four tab buttons in page order, rbOrder1 for page 0 through rbOrder4 for page 3;
	 * ChangeCursor relies on this order.
	 */
	private RadioButton rbOrder1;
	private RadioButton rbOrder2;
	private RadioButton rbOrder3;
	private RadioButton rbOrder4;
	/**
	 * Pages handed to the adapter; a fragment's position in this list equals its page index and
	 * the "id" argument it is given.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager order_viewpager;
	private MyOderFragmentPagerAdapter adapter;
	/**
	 * Page to open first, read from the "toJump" extra; 0 when the extra is absent.
	 */
	private int startIndex;
	/**
	 * Indicator images under the tabs, pic0 for page 0 through pic3 for page 3; the selected one
	 * is filled red and the others transparent.
	 */
	private ImageView pic0;
	private ImageView pic1;
	private ImageView pic2;
	private ImageView pic3;
	/**
	 * Last page chosen by a tab tap or a swipe, written by both listeners.
	 */
	private int currIndex = 0;

	public String curFragmentTag = "";
	private Loadlayout loadlayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		startIndex = getIntent().getIntExtra("toJump", 0);
		initView();
	}

	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void initView() {
		// 项目耗时加载提示
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);
		loadlayout.show();

		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.bt_top_right).setOnClickListener(this);

		((TextView) findViewById(R.id.common_top_middle)).setText("我的订单");
		((TextView) findViewById(R.id.bt_top_right)).setText("售后订单");

		rbOrder1 = (RadioButton) findViewById(R.id.rb_order1);
		rbOrder2 = (RadioButton) findViewById(R.id.rb_order2);
		rbOrder3 = (RadioButton) findViewById(R.id.rb_order3);
		rbOrder4 = (RadioButton) findViewById(R.id.rb_order4);
		rbOrder1.setText("全部");
		rbOrder2.setText("待支付");
		rbOrder3.setText("待发货");
		rbOrder4.setText("待评价");
		pic0 = (ImageView) findViewById(R.id.pic0);
		pic1 = (ImageView) findViewById(R.id.pic1);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);

		order_viewpager = (ViewPager) findViewById(R.id.my_order_viewpager);
		MyOrderFragment allFragment = new MyOrderFragment();
		MyOrderFragment payFragment = new MyOrderFragment();
		MyOrderFragment sendFragment = new MyOrderFragment();
		MyOrderFragment evaluationFragment = new MyOrderFragment();

		// Each fragment gets an "id" from 0 to 3 that matches the order in which it is added to
		// fragments below.
		Bundle all = new Bundle();
		all.putInt("id", 0);// 放入上下文
		allFragment.setArguments(all);

		Bundle pay = new Bundle();
		pay.putInt("id", 1);// 放入上下文
		payFragment.setArguments(pay);

		Bundle send = new Bundle();
		send.putInt("id", 2);// 放入上下文
		sendFragment.setArguments(send);

		Bundle evaluation = new Bundle();
		evaluation.putInt("id", 3);// 放入上下文
		evaluationFragment.setArguments(evaluation);

		
		fragments.add(allFragment);
		fragments.add(payFragment);
		fragments.add(sendFragment);
		fragments.add(evaluationFragment);

		// One title per fragment, in the same order, as the adapter takes titles and fragments
		// side by side.
		List<String> title = new ArrayList<String>();
		title.add("1");
		title.add("2");
		title.add("3");
		title.add("4");
		adapter = new MyOderFragmentPagerAdapter(getSupportFragmentManager(),
				title, fragments);
		order_viewpager.setAdapter(adapter);
		RadioGroup myOrderTabs = (RadioGroup) findViewById(R.id.my_order_tabs);
		// Page and highlight are set before the tab listener is attached, so the setChecked inside
		// ChangeCursor does not yet fire onCheckedChanged. For example, toJump 2 opens page 2 with
		// rbOrder3 checked and pic2 red.
		order_viewpager.setCurrentItem(startIndex);
		order_viewpager.setOffscreenPageLimit(1);
		ChangeCursor(startIndex);
		myOrderTabs
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An id outside the four tabs leaves currIndex at its last value, so the
						// pager stays on the page it already shows.
						switch (checkedId) {
						case R.id.rb_order1:
							currIndex = 0;
							break;
						case R.id.rb_order2:
							currIndex = 1;
							break;
						case R.id.rb_order3:
							currIndex = 2;
							break;
						case R.id.rb_order4:
							currIndex = 3;
							break;
						}
						ChangeCursor(currIndex);
						order_viewpager.setCurrentItem(currIndex);

					}
				});
		order_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swipe path: ChangeCursor checks the matching button, which fires
				// onCheckedChanged, which calls ChangeCursor again and setCurrentItem on the page
				// already shown. The second setChecked finds the button already checked, so the
				// chain stops there.
				currIndex = arg0;
				ChangeCursor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The null and isShowing checks let this run safely even if the dialog was already
		// cancelled, since it is cancelable.
		if (loadlayout != null && loadlayout.isShowing()) {
			loadlayout.dismiss();
		}
	}

	// 改变图标
	private void ChangeCursor(int index) {
		// Highlights one tab: checks its button, colours its text red and the other three black,
		// and fills its indicator red and the rest transparent. An index outside 0 to 3 falls to
		// default and changes nothing.
		switch (index) {
		case 0: {
			// Once the tab listener is attached, setChecked notifies it, so each call here also
			// moves the pager to the same index.
			rbOrder1.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(
					R.color.indicator_red));
			rbOrder2.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder3.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder4.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			pic0.setImageResource(R.color.indicator_red);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.Transparent);
		}
			break;
		case 1: {
			rbOrder2.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder2.setTextColor(getResources().getColorStateList(
					R.color.indicator_red));
			rbOrder3.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder4.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			pic0.setImageResource(R.color.Transparent);
			pic1.setImageResource(R.color.indicator_red);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.Transparent);
		}
			break;
		case 2: {
			rbOrder3.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder2.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder3.setTextColor(getResources().getColorStateList(
					R.color.indicator_red));
			rbOrder4.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			pic0.setImageResource(R.color.Transparent);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.indicator_red);
			pic3.setImageResource(R.color.Transparent);
		}
			break;
		case 3: {
			rbOrder4.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder2.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder3.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			rbOrder4.setTextColor(getResources().getColorStateList(
					R.color.indicator_red));
			pic0.setImageResource(R.color.Transparent);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.indicator_red);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The left button closes this screen through the base-class helper, and the right button
		// opens the after-sale order list on top of it.
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_top_right:
			intentJump(this, AfterSaleOrderActivity.class);
			break;
		}

	}

}
