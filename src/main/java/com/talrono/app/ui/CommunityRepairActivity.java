/*
 * Shows the community repair screen: after a login check it asks the server for the user's auth
 * info, and only when the stored house address is non-empty does it build a four-tab pager of
 * repair lists; otherwise it shows the empty layout and hides the add button. The reply arrives
 * through the handler under what code 1, and that is what calls initView, so the tab and pager
 * fields stay null until then. Radio tabs, pager pages and the indicator images are kept in step
 * through CurrentIndex and ChangeCursor. Returning from the add screen with result 1001 jumps to
 * the second tab and refreshes its list.
 */
package com.talrono.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.talrono.app.fragment.RepairFragment;
import com.cyvirel.app.adapter.RepairFragmentPagerAdapter;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UserInfo_auth;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class CommunityRepairActivity extends BaseActivity implements View.OnClickListener {
	 /**
	  * Holds the four pages in tab order; element i is the page for tab rb_list i, which
	  * onActivityResult relies on when it casts element 1.
	  */
	 private List<Fragment> fragments = new ArrayList<Fragment>();
	 private RepairFragmentPagerAdapter adapter; 
	 private ViewPager viewpager;  
	 
	private RelativeLayout datalayout;	
	private View empty;	
	
	private RadioButton rb_list0, rb_list1, rb_list2,rb_list3;
	/**
	 * Indicator strips under each tab; ChangeCursor fills the selected one red and clears the rest
	 * to transparent.
	 */
	ImageView pic0,pic1,pic2,pic3;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_repair);		 
		// When not logged in, the login screen is opened and this one is asked to finish, while
		// the setup below still runs in this pass.
		if(!AppUtils.isLogin()){
			intentJump(CommunityRepairActivity.this, UserLoginActivity.class);
			finishActivity(CommunityRepairActivity.this);
		}
		// Only the header and the hidden data area are set up here; the tabs wait for the auth
		// reply handled below.
		initView_base();

		initData();
	}
	 

	private void initView_base(){
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView)findViewById(R.id.common_top_middle)).setText(R.string.community_repair);
		
		((TextView)findViewById(R.id.bt_top_right)).setText(R.string.community_add);
		findViewById(R.id.bt_top_right).setOnClickListener(this);
		
		datalayout = (RelativeLayout)findViewById(R.id.datalayout);
		empty =findViewById(R.id.emptylayout);
		// Kept hidden until the auth reply confirms a house address, so no list shows before that
		// check.
		datalayout.setVisibility(View.GONE);
	}
	
	public void initView(){
		RadioGroup advice_tabs = (RadioGroup)findViewById(R.id.advice_tabs);
		rb_list0 = (RadioButton)findViewById(R.id.rb_list0);
		rb_list1 = (RadioButton)findViewById(R.id.rb_list1);
		rb_list2 = (RadioButton)findViewById(R.id.rb_list2);
		rb_list3 = (RadioButton)findViewById(R.id.rb_list3);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		pic0 = (ImageView)findViewById(R.id.pic0);
		pic1 = (ImageView)findViewById(R.id.pic1);
		pic2 = (ImageView)findViewById(R.id.pic2);
		pic3 = (ImageView)findViewById(R.id.pic3);
		

		// The four pages share one fragment class and differ only by the int under "id": tab 0
		// gets -1, tab 1 gets 0, tab 2 gets 1, tab 3 gets 2, so the argument is always the tab
		// index minus one.
		RepairFragment fragment1 = new RepairFragment();
		RepairFragment fragment2 = new RepairFragment();
		RepairFragment fragment3 = new RepairFragment();
		RepairFragment fragment4 = new RepairFragment();
		
		Bundle bundle1 = new Bundle();
		bundle1.putInt("id", -1);
		fragment1.setArguments(bundle1);
		
		Bundle bundle2 = new Bundle();
		bundle2.putInt("id", 0);
		fragment2.setArguments(bundle2);
		
		Bundle bundle3 = new Bundle();
		bundle3.putInt("id", 1);
		fragment3.setArguments(bundle3);
		
		Bundle bundle4 = new Bundle();
		bundle4.putInt("id", 2);
		fragment4.setArguments(bundle4);
		
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment4);
		// Titles go to the adapter in the same order and count as the fragments.
		List<String> title = new ArrayList<String>();
        title.add("1");
        title.add("2");
        title.add("3");
        title.add("4");
        adapter = new RepairFragmentPagerAdapter(getSupportFragmentManager(), title, fragments); 		 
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
				// Swiping updates the shared index, recolors the tabs and checks the matching
				// radio button; for example position 2 checks rb_list2. Indexing the four-element
				// array holds because the adapter has exactly four pages.
				CurrentIndex = position;
				ChangeCursor(position);
				new RadioButton[] { rb_list0, rb_list1, rb_list2, rb_list3 }[position].setChecked(true);
			}
		});
		//列表选项监听器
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
				default:
					break;
				}
				// Runs after every branch, including default, so an unknown id moves the pager to
				// whatever CurrentIndex already holds.
				viewpager.setCurrentItem(CurrentIndex);
			}		
		});
	}	
	/**
	 * Shared by both listeners and onActivityResult; starts at 0, matching the first tab.
	 */
	int CurrentIndex = 0;
	//切换游标
	private void ChangeCursor(int currentIndex){
		// Exactly one tab gets red text and a red strip; the other three get black text and a
		// transparent strip. Any value outside 0 to 3 changes nothing.
		switch (currentIndex) {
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
		default:
			break;
		}
	}	
	

	private void initData() {
		// Request parameters: target URL, service name and the auth JSON body built by ApiBody.
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("url", "http://www.api.example/rest/Chouse/");
		map.put("service_name", "userInfo");
		JSONObject json = ApiBody.getInstance(this).putJsonObject_userAuth();
		// The request below parses the reply as UserInfo_auth and delivers it to handler under
		// what code 1, matching case 1 there.
		map.put("json", json);
		ApiResult.getInstance(this).getJsonRequest(this, handler, 1, map,
				UserInfo_auth.class, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(CommunityRepairActivity.this);
			break;
		case R.id.bt_top_right:
			// Opens the add screen; its return is handled in onActivityResult.
			intentJumpForResult(CommunityRepairActivity.this, CommunityRepair_addActivity.class,1001);
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A non-null payload switches to the empty layout; a null payload leaves the screen as
			// it is.
			case 0:
				if (null != msg.obj) {
					view_empty();
				}
				break;
			case 1:
				if (null != msg.obj) {
					Result res = (Result) msg.obj;
					// A succcess value of 1 marks a good reply; any other value shows the server
					// message and leaves the data area hidden.
					if (res.succcess == 1) {
						UserInfo_auth userinfo = (UserInfo_auth) res.object;
						// Saved before the check below, which reads the address from preferences
						// rather than from userinfo.
						PreferencesUtils.putUser_Auth(userinfo);	
						if(!PreferencesUtils.getString("Auth_house_address").equals("")){
							// The tabs are built only here, so a reply without an address leaves
							// viewpager null.
							initView();
							datalayout.setVisibility(View.VISIBLE);
						}else{
							view_empty();//没有有效的房屋认证信息。则显示提示
						}
					} else {
						ToastUtil.showMessage(CommunityRepairActivity.this, res.message);
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data); 
	        Log.v("o2o", "resultCode = " + resultCode);
			// This checks resultCode, not requestCode. The value 1001 is the same number used as
			// the request code when the add screen is opened. The pager exists only once the auth
			// reply has built it.
			if (resultCode == 1001 && viewpager != null) { 
				// Selects the second tab, whose fragment got id 0, and then asks that fragment to
				// reload its list.
				ChangeCursor(1);
				CurrentIndex = 1;						
				viewpager.setCurrentItem(CurrentIndex);
				((RepairFragment) fragments.get(1)).list_Refresh();
			}
	}   
	
	 private void view_empty(){
		// Hiding the add button keeps the user from opening the add screen while no valid house
		// data is shown.
		findViewById(R.id.bt_top_right).setVisibility(View.GONE);
		
		datalayout.setVisibility(View.GONE);		
		empty.setVisibility(View.VISIBLE);
	 }
}
