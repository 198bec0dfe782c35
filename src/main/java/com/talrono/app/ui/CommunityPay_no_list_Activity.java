/*
 * Two-tab screen for one chosen house. The house and area IDs from the intent go to two
 * PayFragments, one with type 0 and one with type 2, and later to the order screen that the pay
 * button opens. Tab checks and page swipes both set CurrentIndex and redraw the indicator through
 * ChangeCursor. When pay is tapped, CurrentIndex decides which order type is sent. Fragments
 * report a chosen payment through showMessage.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.talrono.app.fragment.AdviceFragment;
import com.talrono.app.fragment.PayFragment;
import com.cyvirel.app.adapter.PayFragmentPagerAdapter;
import com.cyvirel.app.bean.CommunityPayList;

import java.util.ArrayList;
import java.util.List;

public class CommunityPay_no_list_Activity extends BaseActivity implements
		View.OnClickListener, PayFragment.MyListener {
	private PayFragmentPagerAdapter adapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	Context context;

	private ViewPager viewpager;
	/** 选项1，选项2 */
	private RadioButton rb_list0, rb_list1;
	/**
	 * Position of the visible tab, 0 or 1. It is updated by swipes, by tab checks and by
	 * onActivityResult.
	 */
	int CurrentIndex = 0;
	/**
	 * Both stay null when the intent has no extras; they are forwarded unchanged to the fragments
	 * and the order screen.
	 */
	String p_houseID = null;
	String p_areaID = null;
	/**
	 * Compared against the result code; a matching result moves the screen to the second tab.
	 */
	private static final int REQUEST_SAVE = 1002;

	RelativeLayout datalayout;
	View empty;
	ImageView pic0, pic1;
	CommunityPayList currentPay;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_pay_no_list);
		context = this;
		if (getIntent().getExtras() != null) {
			p_houseID = getIntent().getExtras().getString("house_id");
			p_areaID = getIntent().getExtras().getString("area_id");
		}

		initView_base();
		initView();
	}

	private void initView_base() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		findViewById(R.id.toPAY).setOnClickListener(this);
		/** 标题 */
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_property);

		datalayout = (RelativeLayout) findViewById(R.id.datalayout);
		empty = findViewById(R.id.emptylayout);
		// Hidden until initView has built the pager and its listeners, and made visible at the end
		// of initView.
		datalayout.setVisibility(View.GONE);
	}

	private void initView() {
		RadioGroup advice_tabs = (RadioGroup) this.findViewById(R.id.advice_tabs);
		rb_list0 = (RadioButton) this.findViewById(R.id.rb_list0);

		rb_list1 = (RadioButton) this.findViewById(R.id.rb_list1);

		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		
		pic0 = (ImageView) this.findViewById(R.id.pic0);
		pic1 = (ImageView) this.findViewById(R.id.pic1);

		PayFragment payGnFragment = new PayFragment();
		PayFragment payWyFragment = new PayFragment();

		Bundle gnArgs = new Bundle();
		gnArgs.putInt("type", 0);
		// The fragments receive the IDs under the keys "houseid" and "areaid", while the order
		// screen gets "house_id" and "area_id".
		gnArgs.putString("houseid", p_houseID);
		gnArgs.putString("areaid", p_areaID);

		Bundle wyArgs = new Bundle();
		wyArgs.putInt("type", 2);
		wyArgs.putString("houseid", p_houseID);
		wyArgs.putString("areaid", p_areaID);

		payGnFragment.setArguments(gnArgs);
		payWyFragment.setArguments(wyArgs);

		// The order of addition sets page positions: position 0 holds the type 0 fragment and
		// position 1 the type 2 fragment, matching the tab indexes.
		fragments.add(payGnFragment);
		fragments.add(payWyFragment);

		List<String> title = new ArrayList<String>();
		title.add("1");
		title.add("2");
		adapter = new PayFragmentPagerAdapter(getSupportFragmentManager(),
				title, fragments);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping records the index and recolors the labels through ChangeCursor only; the
				// radio group's checked state is not touched here.
				CurrentIndex = position;
				ChangeCursor(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		advice_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown id leaves CurrentIndex unchanged, so setCurrentItem simply reselects
				// the current page.
				switch (checkedId) {
				case R.id.rb_list0:
					CurrentIndex = 0;
					ChangeCursor(0);
					break;
				case R.id.rb_list1:
					CurrentIndex = 1;
					ChangeCursor(1);
					break;
				}
				// Moving the pager after a tab check keeps the visible page in step with the tab.
				viewpager.setCurrentItem(CurrentIndex);
			}
		});
		datalayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Colors the chosen tab's label and its underline image red and resets the other tab; any
	 * value other than 0 or 1 changes nothing.
	 */
	private void ChangeCursor(int i) {
		switch (i) {
		case 0:
			rb_list0.setTextColor(this.getResources().getColorStateList(R.color.indicator_red));
			rb_list1.setTextColor(this.getResources().getColorStateList(R.color.text_color_black));
			
			pic0.setImageResource(R.color.indicator_red);
			pic1.setImageResource(R.color.Transparent);
			break;
		case 1:
			rb_list1.setTextColor(this.getResources().getColorStateList(R.color.indicator_red));
			rb_list0.setTextColor(this.getResources().getColorStateList(R.color.text_color_black));
			
			pic1.setImageResource(R.color.indicator_red);
			pic0.setImageResource(R.color.Transparent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toPAY:

			// Tab 0 maps to order type 0 and tab 1 to type 2, for the house and area passed in.
			switch (CurrentIndex) {
			case 0: // 物管缴费
				Bundle gn = new Bundle();
				gn.putInt("type", 0);
				gn.putString("house_id", p_houseID);
				gn.putString("area_id", p_areaID);
				intentJump(this, CommunityPay_orderActivity.class, gn);
				break;
			case 1:// 物业代缴
				Bundle wy = new Bundle();
				wy.putInt("type", 2);
				wy.putString("house_id", p_houseID);
				wy.putString("area_id", p_areaID);
				intentJump(this, CommunityPay_orderActivity.class, wy);
				break;

			default:
				break;
			}

			break;
		// 左上角按钮
		case R.id.common_top_left:
			finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		// Moves to the second tab and keeps the indicator, the index and the pager in step before
		// the list is refreshed.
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

	@Override
	public void showMessage(CommunityPayList pay) {
		// Only stores the payment the fragment reports; nothing in this class reads currentPay
		// afterwards.
		this.currentPay = pay;
	}

}
