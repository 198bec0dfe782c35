/*
 * Lists bills in two tabs, one for each PadFragment. Both fragments receive the same house and
 * area ids, with type 0 for the first and type 2 for the second. The ViewPager and RadioGroup stay
 * in step through CurrentIndex and ChangeCursor, so swiping or tapping a tab updates the other and
 * the indicator colours. The year and month buttons restyle themselves through changeView and send
 * a true or false flag to both fragments.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.talrono.app.fragment.AdviceFragment;
import com.talrono.app.fragment.PadFragment;
import com.cyvirel.app.adapter.PayFragmentPagerAdapter;
import com.cyvirel.app.bean.CommunityPayList;

import java.util.ArrayList;
import java.util.List;

public class CommunityPay_pad_list_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * This code is compared against resultCode, not requestCode, in onActivityResult.
	 */
	private static final int REQUEST_SAVE = 1002;
	Context context;
	RelativeLayout datalayout;
	View empty;
	CommunityPayList currentPay;
	private ViewPager viewpager;
	private RadioButton rb_list0;
	private RadioButton rb_list1;
	ImageView pic0;
	ImageView pic1;
	/**
	 * Holds the fragments in tab order; its index matches the ViewPager page and CurrentIndex.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PayFragmentPagerAdapter adapter;
	PadFragment padGnFragment = new PadFragment();
	PadFragment padWyFragment = new PadFragment();
	/**
	 * Index of the selected tab, 0 or 1, written by both the pager and the tab listeners.
	 */
	int CurrentIndex = 0;
	String p_houseID = null;
	String p_areaID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_pad_list);
		context = this;
		// Both ids stay null when the intent has no extras, and the fragments then get null
		// arguments.
		if (getIntent().getExtras() != null) {
			p_houseID = getIntent().getExtras().getString("house_id");
			p_areaID = getIntent().getExtras().getString("area_id");
		}

		initView_base();
		initView();
	}

	private void initView_base() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.toSearchYear).setOnClickListener(this);
		findViewById(R.id.toSearchMonth).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_pay_txt16);
		datalayout = (RelativeLayout) findViewById(R.id.datalayout);
		empty = findViewById(R.id.emptylayout);
		// The data area stays hidden until initView has set up the pager, and is shown at its end.
		datalayout.setVisibility(View.GONE);
	}

	private void initView() {
		RadioGroup advice_tabs = (RadioGroup) this
				.findViewById(R.id.advice_tabs);
		rb_list0 = (RadioButton) this.findViewById(R.id.rb_list0);
		rb_list1 = (RadioButton) this.findViewById(R.id.rb_list1);
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		pic0 = (ImageView) this.findViewById(R.id.pic0);
		pic1 = (ImageView) this.findViewById(R.id.pic1);
		Bundle gnArgs = new Bundle();
		gnArgs.putInt("type", 0);
		gnArgs.putString("houseid", p_houseID);
		gnArgs.putString("areaid", p_areaID);

		Bundle wyArgs = new Bundle();
		wyArgs.putInt("type", 2);
		wyArgs.putString("houseid", p_houseID);
		wyArgs.putString("areaid", p_areaID);

		padGnFragment.setArguments(gnArgs);
		padWyFragment.setArguments(wyArgs);
		fragments.add(padGnFragment);
		fragments.add(padWyFragment);
		List<String> title = new ArrayList<String>();
		// Tab titles handed to the adapter.
		title.add("1");
		title.add("2");
		adapter = new PayFragmentPagerAdapter(getSupportFragmentManager(),
				title, fragments);
		viewpager.setAdapter(adapter);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swiping updates the index and the colours. The radio buttons are not checked
				// here, only recoloured.
				CurrentIndex = position;
				ChangeCursor(position);

			}
		});

		advice_tabs
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_list0:
							CurrentIndex = 0;
							ChangeCursor(0);
							break;
						case R.id.rb_list1:
							CurrentIndex = 1;
							ChangeCursor(1);
							break;

						default:
							break;
						}
						// Selecting a tab moves the pager. Its onPageSelected then runs
						// ChangeCursor again for the same position, which is harmless.
						viewpager.setCurrentItem(CurrentIndex);

					}
				});

		datalayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Red text and a red underline image mark the selected tab, and the other tab is reset to
	 * black text and a transparent image. Positions other than 0 and 1 change nothing.
	 */
	private void ChangeCursor(int position) {
		switch (position) {
		case 0:
			rb_list0.setTextColor(getResources().getColorStateList(
					R.color.indicator_red));
			rb_list1.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));
			pic0.setImageResource(R.color.indicator_red);
			pic1.setImageResource(R.color.Transparent);
			break;
		case 1:
			rb_list1.setTextColor(getResources().getColorStateList(
					R.color.indicator_red));
			rb_list0.setTextColor(getResources().getColorStateList(
					R.color.text_color_black));

			pic1.setImageResource(R.color.indicator_red);
			pic0.setImageResource(R.color.Transparent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.toSearchYear:// 全年
			changeView(0);
			// Year mode passes true to both fragments and month mode passes false, so they always
			// share one mode.
			padGnFragment.change_boolean(true);
			padWyFragment.change_boolean(true);
		break;
		case R.id.toSearchMonth: {// 筛选月份
				changeView(1);
				padGnFragment.change_boolean(false);
				padWyFragment.change_boolean(false);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A REQUEST_SAVE result code from any child screen jumps to the second tab and asks that
		// fragment to refresh its list.
		switch (resultCode) {
		case REQUEST_SAVE:
			ChangeCursor(1);
			CurrentIndex = 1;
			viewpager.setCurrentItem(1);
			((AdviceFragment) fragments.get(1)).list_Refresh();
			break;

		default:
			break;
		}
	}

	/**
	 * 切换绘制
	 */
	private void changeView(int type) {
		// Case 0 highlights the year button and case 1 the month button, each by swapping
		// background and text colours between the two buttons.
		switch (type) {
		case 0:// 全年
			findViewById(R.id.toSearchYear).setBackgroundColor(
					getResources().getColor(R.color.bg_common_top));
			findViewById(R.id.toSearchMonth).setBackgroundColor(
					getResources().getColor(R.color.white));
			((Button) findViewById(R.id.toSearchYear))
					.setTextColor(getResources().getColor(R.color.white));
			((Button) findViewById(R.id.toSearchMonth)).setTextColor(context
					.getResources().getColor(R.color.common_text_color_66));
			break;
		case 1:// 选择月份
			findViewById(R.id.toSearchYear).setBackgroundColor(
					getResources().getColor(R.color.white));
			findViewById(R.id.toSearchMonth).setBackgroundColor(
					getResources().getColor(R.color.bg_common_top));
			((Button) findViewById(R.id.toSearchYear)).setTextColor(context
					.getResources().getColor(R.color.common_text_color_66));
			((Button) findViewById(R.id.toSearchMonth))
					.setTextColor(getResources().getColor(R.color.white));
			break;

		}
	}

}
