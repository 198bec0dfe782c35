/*
 * Shows four AfterSaleOrderFragment pages in a ViewPager, each given an "id" argument from 0 to 3.
 * A row of radio tabs with indicator images is kept in step with the pager. Tapping a tab updates
 * currIndex, redraws the tabs through ChangeCursor and moves the pager. Swiping reaches
 * onPageSelected, which updates currIndex and calls ChangeCursor. ChangeCursor checks the matching
 * button, and each path stops once the button is already checked and the pager is already on that
 * page.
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
import com.talrono.app.fragment.AfterSaleOrderFragment;
import com.cyvirel.app.adapter.MyOderFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * List order matches tab order and the "id" arguments, so pager position i holds the fragment
	 * given id i.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioButton rbOrder1, rbOrder2, rbOrder3, rbOrder4;
	private ImageView pic0, pic1, pic2, pic3;
	public final static String ACTION_FRAGMENT_MAIN = "aaa";
	private MyOderFragmentPagerAdapter adapter;
	private ViewPager order_viewpager;
	private int currIndex = 0;// 当前页卡编号
	public String curFragmentTag = "";// 当前的fragmentTag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		initView();
		getFragmentManager();
	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.bt_top_right).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText("售后订单");
		rbOrder1 = (RadioButton) findViewById(R.id.rb_order1);
		rbOrder2 = (RadioButton) findViewById(R.id.rb_order2);
		rbOrder3 = (RadioButton) findViewById(R.id.rb_order3);
		rbOrder4 = (RadioButton) findViewById(R.id.rb_order4);

		rbOrder1.setText("全部");
		rbOrder2.setText("待退款");
		rbOrder3.setText("已退款");
		rbOrder4.setText("已取消");

		pic0 = (ImageView) findViewById(R.id.pic0);
		pic1 = (ImageView) findViewById(R.id.pic1);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);

		order_viewpager = (ViewPager) findViewById(R.id.my_order_viewpager);
		AfterSaleOrderFragment allOrderFragment = new AfterSaleOrderFragment();
		AfterSaleOrderFragment waitingFragment = new AfterSaleOrderFragment();
		AfterSaleOrderFragment beRefundFragment = new AfterSaleOrderFragment();
		AfterSaleOrderFragment canceledFragment = new AfterSaleOrderFragment();

		// Each fragment gets its own "id" from 0 to 3.
		Bundle all = new Bundle();
		all.putInt("id", 0);
		allOrderFragment.setArguments(all);

		Bundle waiting = new Bundle();
		waiting.putInt("id", 1);
		waitingFragment.setArguments(waiting);

		Bundle beRefund = new Bundle();
		beRefund.putInt("id", 2);
		beRefundFragment.setArguments(beRefund);

		Bundle canceled = new Bundle();
		canceled.putInt("id", 3);
		canceledFragment.setArguments(canceled);

		fragments.add(allOrderFragment);
		fragments.add(waitingFragment);
		fragments.add(beRefundFragment);
		fragments.add(canceledFragment);

		// One title per fragment, in the same order, for the adapter.
		List<String> title = new ArrayList<String>();
		title.add("1");
		title.add("2");
		title.add("3");
		title.add("4");
		adapter = new MyOderFragmentPagerAdapter(getSupportFragmentManager(), title, fragments);
		order_viewpager.setAdapter(adapter);
		// The initial state is drawn before the tab listener is attached, so this setChecked does
		// not reach it, and the pager already starts at position 0.
		ChangeCursor(0);
		RadioGroup myOrderTabs = (RadioGroup) findViewById(R.id.my_order_tabs);
		myOrderTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
				switch (checkedId) {

				// 全部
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
				// An unknown id leaves currIndex as it was, so the current page is selected again.
				default:
					break;

				}
				// When this runs from a swipe, the button is already checked and the pager is
				// already on currIndex, so neither call fires another callback. For example, a
				// swipe to 2 checks rbOrder3, reaches here with 2 and stops.
				ChangeCursor(currIndex);
				order_viewpager.setCurrentItem(currIndex);
			}
		});
		// The swipe path, which keeps currIndex and the tabs in step with the page shown.
		order_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currIndex = position;
				ChangeCursor(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	// Highlights the text and indicator of the selected tab, resets the others
	private void ChangeCursor(int i) {
		// Checks the button for i and colours its text and indicator red while setting the others
		// to black and transparent; values outside 0 to 3 change nothing.
		switch (i) {
		case 0:
			rbOrder1.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			rbOrder2.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder3.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder4.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			pic0.setImageResource(R.color.indicator_red);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.Transparent);
			break;
		case 1:
			rbOrder2.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder2.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			rbOrder3.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder4.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			pic0.setImageResource(R.color.Transparent);
			pic1.setImageResource(R.color.indicator_red);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.Transparent);
			break;
		case 2:
			rbOrder3.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder2.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder3.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			rbOrder4.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			pic0.setImageResource(R.color.Transparent);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.indicator_red);
			pic3.setImageResource(R.color.Transparent);
			break;
		case 3:
			rbOrder4.setChecked(true);
			rbOrder1.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder2.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder3.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rbOrder4.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			pic0.setImageResource(R.color.Transparent);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.indicator_red);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back control is handled here.
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		}
	}

}
