package com.talrono.app;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrono.app.fragment.CommunityFragmnet;
import com.talrono.app.fragment.GoodsFragment;
import com.talrono.app.fragment.HomeFragment;
import com.talrono.app.ui.CommunitySelectActivity;
import com.talrono.app.ui.SearchGoodsActivity;
import com.talrono.app.ui.UserCenterActivity;
import com.talrono.app.ui.UserLoginActivity;
import com.talrono.app.ui.UserMessageActivity;
import com.cyvirel.app.adapter.HomeFragmentPagerAdapter;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String ACTION_FRAGMENT_MAIN = "talrono";
	
	/**
	 * fragment的Adapter
	 */
	private HomeFragmentPagerAdapter adapter;
	
	Context context;
	/**
	 * 存放Fragment
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * 广播
	 */
	private LocalBroadcastManager mBroadcastManager;
	/**
	 * 广播接收者
	 */
	private BroadcastReceiver fragment_receiver;

	private View popwindow;
	private PopupWindow popupWindow;
	private ViewPager home_viewpager;

	private RadioButton rb_home1, rb_home2, rb_home3;
	private ImageView tab_line1, tab_line2, tab_line3;

	private ImageView iv_top_right;

	/**
	 * 记录界面
	 */
	private int currIndex = 0;
	
	public String curFragmentTag = "";
	
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					ToastUtil.showMessage(MainActivity.this, msg.obj.toString());
				}
				break;
			case 1:
				if (msg.obj != null) {
					Result result = (Result) msg.obj;
					if (result.succcess == 1) {
						try {
							JSONObject json = new JSONObject(
									result.object.toString());
							if (json.has("list")
									&& json.getJSONObject("list").has("num")) {
								String num = json.getJSONObject("list")
										.getString("num");
								if (!StringUtil.isEmpty(num) && !num.equals("0")) {
									iv_top_right
											.setImageResource(R.drawable.ic_home_more_dot);
								} else {
									iv_top_right.setImageResource(R.drawable.ic_home_more);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
				break;
			default:
				iv_top_right.setImageResource(R.drawable.ic_home_more);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		// 未选择社区时跳转到社区选择
		String housing_id = PreferencesUtils.getString(
				"housing_id",
				"COMMUNITY");
		if (StringUtil.isEmpty(housing_id)) {
			Bundle b = new Bundle();
			b.putString("from", "guide");
			intentJump(this, CommunitySelectActivity.class, b);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		int SCREEN_WIDTH = dm.widthPixels;
		int SCREEN_HEIGHT = dm.heightPixels;
		Log.v("o2o", SCREEN_WIDTH + "  " +  SCREEN_HEIGHT+ "  " + densityDpi);

		initView();

		getFragmentManager();
		if (PreferencesUtils.isLogin()) {
			initLetter();
		}

	}

	/**
	 * 广播注册
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initBroadCastReceiver();
	}

	/**
	 * 广播移除
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mBroadcastManager.unregisterReceiver(fragment_receiver);
	}

	/**
	 * 获取通知个数
	 */
	private void initLetter() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("url", "http://shop.example/rest/Info/");
		params.put("service_name", "letter");
		JSONObject letter = new JSONObject();
		try {
			letter.put("user_id", PreferencesUtils.getUser().user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", letter);
		ApiResult.getInstance(this).getJsonRequest(this, handler,
				1, params, null, null);
	}

	/**
	 * 注册广播
	 */
	private void initBroadCastReceiver() {
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_FRAGMENT_MAIN);
		fragment_receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(ACTION_FRAGMENT_MAIN)) {
					int id = intent.getIntExtra("id", -1);
					if (id != -1) {
						rb_home2.setChecked(true);
					}
					if (PreferencesUtils.isLogin()) {
						String letter = intent.getStringExtra("letter");
						if (!StringUtil.isEmpty(letter) && letter.equals("1")) {
							initLetter();
						}
					}

				}
			}
		};
		mBroadcastManager.registerReceiver(fragment_receiver, intentFilter);

	}

	/**
	 * 初始化
	 */
	private void initView() {
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		findViewById(R.id.et_search).setOnClickListener(this);
		iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
		iv_top_right.setOnClickListener(this);
		rb_home1 = (RadioButton) findViewById(R.id.rb_home1);
		rb_home2 = (RadioButton) findViewById(R.id.rb_home2);
		rb_home3 = (RadioButton) findViewById(R.id.rb_home3);
		tab_line1 = (ImageView) findViewById(R.id.iv_tab1);
		tab_line2 = (ImageView) findViewById(R.id.iv_tab2);
		tab_line3 = (ImageView) findViewById(R.id.iv_tab3);
		tab_line1.setBackgroundColor(getResources().getColor(
				R.color.indicator_red));
		// popupWindow
		popwindow = LayoutInflater
				.from(MainActivity.this)
				.inflate(R.layout.item_home_popwindow,
						null);
		popwindow.findViewById(R.id.tv_pop_location).setOnClickListener(this);
		popwindow.findViewById(R.id.tv_pop_message).setOnClickListener(this);
		popwindow.findViewById(R.id.tv_pop_scan).setOnClickListener(this);
		popwindow.findViewById(R.id.tv_pop_search).setOnClickListener(this);
		popupWindow = new PopupWindow(MainActivity.this);
		popupWindow.setContentView(popwindow);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		home_viewpager = (ViewPager) findViewById(R.id.home_viewpager);
		/**
		 * 初始化ViewPage的Fragment
		 */
		HomeFragment homeFragment = new HomeFragment();
		GoodsFragment goodsFragment = new GoodsFragment();
		CommunityFragmnet communityFragmnet = new CommunityFragmnet();
		fragments.add(homeFragment);
		fragments.add(goodsFragment);
		fragments.add(communityFragmnet);
		List<String> title = new ArrayList<String>();
		title.add("首页");
		title.add("生活标品");
		title.add("社区服务");

		adapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(),
				title, fragments);
		home_viewpager.setAdapter(adapter);
		/**
		 * Tab监听事件
		 */
		RadioGroup home_tabs1 = (RadioGroup) findViewById(R.id.home_tabs1);
		home_tabs1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_home1:
							currIndex = 0;
							rb_home1.setTextColor(getResources().getColor(
									R.color.theme_color));
							rb_home2.setTextColor(getResources().getColor(
									R.color.common_text_color_66));
							rb_home3.setTextColor(getResources().getColor(
									R.color.common_text_color_66));
							tab_line1.setBackgroundColor(getResources()
									.getColor(R.color.indicator_red));
							tab_line2.setBackgroundColor(getResources()
									.getColor(R.color.Transparent));
							tab_line3.setBackgroundColor(getResources()
									.getColor(R.color.Transparent));

							break;
						case R.id.rb_home2:
							currIndex = 1;
							rb_home1.setTextColor(getResources().getColor(
									R.color.common_text_color_66));
							rb_home2.setTextColor(getResources().getColor(
									R.color.theme_color));
							rb_home3.setTextColor(getResources().getColor(
									R.color.common_text_color_66));

							tab_line1.setBackgroundColor(getResources()
									.getColor(R.color.Transparent));
							tab_line2.setBackgroundColor(getResources()
									.getColor(R.color.indicator_red));
							tab_line3.setBackgroundColor(getResources()
									.getColor(R.color.Transparent));
							break;
						case R.id.rb_home3:
							currIndex = 2;
							rb_home1.setTextColor(getResources().getColor(
									R.color.common_text_color_66));
							rb_home2.setTextColor(getResources().getColor(
									R.color.common_text_color_66));
							rb_home3.setTextColor(getResources().getColor(
									R.color.theme_color));
							tab_line1.setBackgroundColor(getResources()
									.getColor(R.color.Transparent));
							tab_line2.setBackgroundColor(getResources()
									.getColor(R.color.Transparent));
							tab_line3.setBackgroundColor(getResources()
									.getColor(R.color.indicator_red));
							break;
						}
						home_viewpager.setCurrentItem(currIndex);
					}
				});
		/**
		 * ViewPage滑动事件
		 */
		home_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					dialog_update();
					rb_home1.setChecked(true);
					rb_home1.setTextColor(getResources().getColor(
							R.color.theme_color));
					rb_home2.setTextColor(getResources().getColor(
							R.color.common_text_color_66));
					rb_home3.setTextColor(getResources().getColor(
							R.color.common_text_color_66));
					tab_line1.setBackgroundColor(getResources().getColor(
							R.color.indicator_red));
					tab_line2.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					tab_line3.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					break;
				case 1:
					rb_home2.setChecked(true);
					rb_home1.setTextColor(getResources().getColor(
							R.color.common_text_color_66));
					rb_home2.setTextColor(getResources().getColor(
							R.color.theme_color));
					rb_home3.setTextColor(getResources().getColor(
							R.color.common_text_color_66));

					tab_line1.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					tab_line2.setBackgroundColor(getResources().getColor(
							R.color.indicator_red));
					tab_line3.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					break;
				case 2:
					rb_home3.setChecked(true);
					rb_home1.setTextColor(getResources().getColor(
							R.color.common_text_color_66));
					rb_home2.setTextColor(getResources().getColor(
							R.color.common_text_color_66));
					rb_home3.setTextColor(getResources().getColor(
							R.color.theme_color));

					tab_line1.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					tab_line2.setBackgroundColor(getResources().getColor(
							R.color.Transparent));
					tab_line3.setBackgroundColor(getResources().getColor(
							R.color.indicator_red));
					break;
				}
				currIndex = position;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			intentJump(this, SearchGoodsActivity.class);
			break;
		case R.id.iv_top_left:
			if (PreferencesUtils.isLogin()) {
				intentJump(this, UserCenterActivity.class);
			} else {
				intentJump(this, UserLoginActivity.class);
			}
			break;
		case R.id.iv_top_right:
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(rb_home3, 0, -rb_home3.getHeight());
			}
			break;
		case R.id.tv_pop_scan:
			intentJump(this, CaptureActivity.class);
			popupWindow.dismiss();
			break;
		case R.id.tv_pop_search:
			popupWindow.dismiss();
			intentJump(this, SearchGoodsActivity.class);
			break;
		case R.id.tv_pop_message:
			if (PreferencesUtils.isLogin()) {
				popupWindow.dismiss();
				intentJump(this, UserMessageActivity.class);
			} else {
				intentJump(this, UserLoginActivity.class);
			}
			break;
		case R.id.tv_pop_location:
			popupWindow.dismiss();
			Bundle b = new Bundle();
			b.putString("from", "home");
			intentJump(this, CommunitySelectActivity.class, b);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void dialog_update() {
		Log.v("o2o","是否更新" + PreferencesUtils.getString("apkpath"));
		// 判断是否有新版本
		if (!PreferencesUtils.getString("apkpath").equals("")) {
			// 初始化AlertDialog
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_update);
			TextView alertContent = (TextView) window
					.findViewById(R.id.tv_dialog_mem);
			TextView bt = (TextView) window.findViewById(R.id.tv_toupdate);

			alertContent.setText(getString(
					R.string.update_vison,
					PreferencesUtils.getString("serviceVisonName"))
					+ "\n" + PreferencesUtils.getString("serviceVisonMem"));
			// 点击安装已下载的新版本
			bt.setOnClickListener(new View.OnClickListener() { // 确定
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.parse("file://"
											+ PreferencesUtils.getString("apkpath")),
									"application/vnd.android.package-archive");
							startActivity(intent);
						}

					});
		}
	}

}
