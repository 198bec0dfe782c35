/*
 * Shows community advice in a four-tab pager of list fragments, but only for a user whose auth
 * info carries a house address. onCreate sends a user-info request whose reply comes back through
 * the handler; the handler saves that info and then either builds the tabs with initView and
 * reveals them, or switches to the empty view. The radio tabs and the ViewPager each keep the
 * other in step, and both update CurrentIndex and call ChangeCursor. When the add screen returns,
 * the view jumps to tab 1 and reloads its list.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyvirel.app.adapter.AdviceFragmentPagerAdapter;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserInfo_auth;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class CommunityAdviceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the request code when opening the add screen; onActivityResult compares it against
	 * the result code.
	 */
	private static final int REQUEST_SAVE = 1002;

	Context context;

	private ViewPager viewpager;
	private AdviceFragmentPagerAdapter adapter;
	/**
	 * Filled only by initView. Index order is the tab order: 0 all (id -1), 1 id 0, 2 id 1, 3 id
	 * 2. So tapping rb_list2 shows the fragment whose id argument is 1.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioButton rb_list0, rb_list1, rb_list2, rb_list3;
	/**
	 * Index of the visible tab, from 0 to 3. Tab taps, page swipes and a refresh after adding all
	 * write it.
	 */
	int CurrentIndex = 0;
	ImageView pic0, pic1, pic2, pic3;
	RelativeLayout datalayout;
	View empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_advice);
		context = this;
		initView_base();
		// The tab views are not built here; initView runs only after a successful user-info reply
		// with a stored address.
		initData();

	}

	private void initView_base() {
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_advice);
		((TextView) findViewById(R.id.bt_top_right)).setText(R.string.community_advice_add_txt);
		findViewById(R.id.bt_top_right).setOnClickListener(this);
		datalayout = (RelativeLayout) findViewById(R.id.datalayout);
		empty = findViewById(R.id.emptylayout);
		// The data area stays hidden until the user-info reply decides between the tabs and the
		// empty view.
		datalayout.setVisibility(View.GONE);

	}

	/**
	 * Builds the fragments, adapter and both listeners. Each call appends four more fragments to
	 * the shared list, so it is meant to run once.
	 */
	private void initView()
	{
		RadioGroup advice_tabs = (RadioGroup) findViewById(R.id.advice_tabs);
		rb_list0 = (RadioButton) findViewById(R.id.rb_list0);
		rb_list1 = (RadioButton) findViewById(R.id.rb_list1);
		rb_list2 = (RadioButton) findViewById(R.id.rb_list2);
		rb_list3 = (RadioButton) findViewById(R.id.rb_list3);

		viewpager = (ViewPager) findViewById(R.id.viewpager);

		pic0 = (ImageView) findViewById(R.id.pic0);
		pic1 = (ImageView) findViewById(R.id.pic1);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);

		AdviceFragment adviceAllFragment = new AdviceFragment();
		AdviceFragment adviceWaitFragment = new AdviceFragment();
		AdviceFragment adviceDoingFragment = new AdviceFragment();
		AdviceFragment adviceDoneFragment = new AdviceFragment();

		// Each fragment gets the same class and differs only in its "id" argument, which selects
		// the list it loads.
		Bundle allArgs = new Bundle();
		allArgs.putInt("id", -1);
		Bundle waitArgs = new Bundle();
		waitArgs.putInt("id", 0);
		Bundle doingArgs = new Bundle();
		doingArgs.putInt("id", 1);
		Bundle doneArgs = new Bundle();
		doneArgs.putInt("id", 2);

		adviceAllFragment.setArguments(allArgs);
		adviceWaitFragment.setArguments(waitArgs);
		adviceDoingFragment.setArguments(doingArgs);
		adviceDoneFragment.setArguments(doneArgs);

		fragments.add(adviceAllFragment);
		fragments.add(adviceWaitFragment);
		fragments.add(adviceDoingFragment);
		fragments.add(adviceDoneFragment);

		List<String> title = new ArrayList<String>();
		title.add("1");
		title.add("2");
		title.add("3");
		title.add("4");
		adapter = new AdviceFragmentPagerAdapter(getSupportFragmentManager(), title, fragments);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swiping updates the colours and CurrentIndex and checks the matching radio
				// button, so tapping the old tab again fires a change.
				CurrentIndex = position;
				ChangeCursor(position);
				// The array is indexed by position, so this relies on the pager holding exactly
				// four pages. Checking a button that is already checked fires no change, so the
				// chain with the tab listener stops here.
				new RadioButton[] { rb_list0, rb_list1, rb_list2, rb_list3 }[position].setChecked(true);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Each case sets CurrentIndex before the shared setCurrentItem call after the switch. An
		// unknown id leaves the old index, and the pager stays where it is.
		advice_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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
				case R.id.rb_list2:
					CurrentIndex = 2;
					ChangeCursor(2);
					break;
				case R.id.rb_list3:
					CurrentIndex = 3;
					ChangeCursor(3);
					break;
				}
				viewpager.setCurrentItem(CurrentIndex);
			}
		});
	}

	/**
	 * Colours tab i's text and its indicator image red, and sets the other three to black text
	 * with a transparent indicator. Any i outside 0 to 3 changes nothing.
	 */
	private void ChangeCursor(int i) {
		switch (i) {
		case 0:
			rb_list0.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			rb_list1.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list2.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list3.setTextColor(getResources().getColorStateList(R.color.text_color_black));

			pic0.setImageResource(R.color.indicator_red);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.Transparent);
			break;
		case 1:
			rb_list1.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			rb_list0.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list2.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list3.setTextColor(getResources().getColorStateList(R.color.text_color_black));

			pic1.setImageResource(R.color.indicator_red);
			pic0.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.Transparent);
			break;
		case 2:
			rb_list2.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			rb_list1.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list0.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list3.setTextColor(getResources().getColorStateList(R.color.text_color_black));

			pic2.setImageResource(R.color.indicator_red);
			pic1.setImageResource(R.color.Transparent);
			pic0.setImageResource(R.color.Transparent);
			pic3.setImageResource(R.color.Transparent);
			break;
		case 3:
			rb_list3.setTextColor(getResources().getColorStateList(R.color.indicator_red));
			rb_list1.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list2.setTextColor(getResources().getColorStateList(R.color.text_color_black));
			rb_list0.setTextColor(getResources().getColorStateList(R.color.text_color_black));

			pic3.setImageResource(R.color.indicator_red);
			pic1.setImageResource(R.color.Transparent);
			pic2.setImageResource(R.color.Transparent);
			pic0.setImageResource(R.color.Transparent);
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		case R.id.bt_top_right:
			// Opens the add screen so its result comes back to onActivityResult.
			intentJumpForResult(this, CommunityAdvice_addActivity.class, REQUEST_SAVE);
			break;
		}
	}

	/**
	 * Starts the only request this screen makes. The reply is posted to handler with what set to
	 * 1, the value passed here.
	 */
	private void initData()
	{
		TreeMap<String, Object> params = new TreeMap<String, Object>();

		// 将json参数体写进map请求参数
		JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_userIsAuth();
		// 封装公共参数
		params.put("url", "http://www.app-host.example/rest/Chouse/");
		// TreeMap keeps the parameters sorted by key for whatever ApiResult builds from them.
		params.put("service_name", "userInfo");
		params.put("json", jsonBody);
		// 提交请求
		ApiResult.getInstance(this).getJsonRequest(context, handler, 1, params, UserInfo_auth.class, null);

	}

	/**
	 * Runs on the main thread, so it can touch views directly. Returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// With a non-null obj, case 0 switches to the empty view and hides the add button.
			case 0:
				if (msg.obj != null) {
					view_empty();
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					// Only a success value of 1 counts. Otherwise the message is shown as a toast
					// and both the data area and the empty view stay hidden.
					if (result.succcess == 1) {
						UserInfo_auth userinfo = (UserInfo_auth) result.object;
						PreferencesUtils.putUser_Auth(userinfo);
						// The user info is stored first, so this read of the saved address sees
						// the reply just received.
						if (!PreferencesUtils.getString("Auth_house_address").equals("")) {
							initView();
							datalayout.setVisibility(View.VISIBLE);
						} else {
							view_empty();
						}
					} else {
						ToastUtil.showMessage(context, result.message);
					}
				}
				break;

			}
			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests the result code, not the request code, so the add screen must finish with
		// REQUEST_SAVE as its result for the refresh to run. It then jumps to page 1 and reloads
		// that fragment's list. viewpager and fragments are filled only by initView; before the
		// user-info reply has built them there is no list to refresh.
		if (resultCode == REQUEST_SAVE && viewpager != null) {
			ChangeCursor(1);
			CurrentIndex = 1;
			viewpager.setCurrentItem(1);
			((AdviceFragment) fragments.get(1)).list_Refresh();
		}
	}

	/**
	 * Leaves the screen showing only the empty layout.
	 */
	private void view_empty() {
		// The add button is hidden too, so the add screen cannot be opened while no lists are
		// shown.
		findViewById(R.id.bt_top_right).setVisibility(View.GONE);
		datalayout.setVisibility(View.GONE);

		empty.setVisibility(View.VISIBLE);
	}

}
