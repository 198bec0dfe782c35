/*
 * Builds the community screen: a pull-to-refresh scroll view holding an auto-cycling banner pager
 * with a row of position dots, plus entries that open other screens. initView wires the views and
 * calls initData, whose reply reaches the handler as message 1; the handler then fills the banner
 * through updateBanner or falls back to the placeholder from initBannerEmpty. When more than one
 * slide arrives, a background thread posts MSG_DOT while isLoop is set, and the same handler turns
 * that into a page advance. Touch events and onDestroy steer that thread through two volatile
 * flags, and every page change repaints the dots through BannerPageChangeListener.
 */
package com.talrono.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talrono.app.BaseFragment;
import com.talrono.app.R;
import com.talrono.app.ui.CommunityAuthenticationActivity_Authentication_ing;
import com.talrono.app.ui.CommunityHoursewiferyActivity;
import com.talrono.app.ui.CommunityNoticeActivity;
import com.talrono.app.ui.UserLoginActivity;
import com.cyvirel.app.adapter.BannerPagerAdapter;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.SlideList;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.ImageloaderUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.net.ApiResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 社区 Fragment
 */
public class CommunityFragmnet extends BaseFragment implements
		OnClickListener {
	private BannerPagerAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Banner pages handed to the adapter in initView; initBannerEmpty, updateBanner and
	 * initImageView change it, and the handler and the dot listener read its size.
	 */
	private ArrayList<ImageView> pageViews;
	private LinearLayout ll_points;
	/**
	 * Rebuilt on each banner load in updateBanner, one dot per slide, indexed by page position.
	 */
	private ImageView[] imageViews; /* 用来显示N多个点的ImageView集合 */
	/**
	 * Last selected page reduced modulo the page count; written only in onPageSelected.
	 */
	private int previousSelectPosition = 0;
	/**
	 * Code the timer thread posts to advance the banner; the handler uses 1 for the banner request
	 * reply, so the two must stay distinct.
	 */
	private static final int MSG_DOT = 2;

	
	/**
	 * Host activity captured in onAttach, which runs before onCreateView; used for the request,
	 * for building image views and for every screen jump.
	 */
	private Activity context;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created here so the list exists before initView builds the adapter on it.
		pageViews=new ArrayList<ImageView>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragmetn_community, container, false);
		initView(view);
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isLoop stops the timer from posting further MSG_DOT messages after the fragment
		// is gone, and isDestroyed ends the timer thread.
		isLoop=false;
		isDestroyed=true;
	}
	
	PullToRefreshScrollView refreshScrollview;
	ScrollView scrollView;
	private void initView(View view) {
		refreshScrollview=(PullToRefreshScrollView)view.findViewById(R.id.layout_RefreshScrollView);
		// The refresh listener resets the banner to the placeholder and re-requests; the handler
		// calls onRefreshComplete on each message to close the spinner.
		scrollView=refreshScrollview.getRefreshableView();
		refreshScrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				initBannerEmpty();
				initData();
			}
		});
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Banner height is 7/16 of the screen width in integer math: a 1080-pixel-wide screen
		// gives 1080*7/16 = 472 (472.5 truncated).
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, appContext.getDisplayMetrics().widthPixels*7/16);
		viewPager.setLayoutParams(layoutParams);
		ll_points = (LinearLayout) view.findViewById(R.id.ll_point);
		adapter = new BannerPagerAdapter(context, pageViews);
		// Pauses auto-advance while a finger is down or moving and resumes on release or any other
		// action. The timer checks isLoop only before it sleeps, so a message already in its wait
		// is still posted. Returning false lets the pager still handle the swipe.
		viewPager.setOnTouchListener(new OnTouchListener() {

			 @Override 
		        public boolean onTouch(View v, MotionEvent event) { 
		            switch (event.getAction()) { 
		            case MotionEvent.ACTION_DOWN: 
		            	isLoop=false;
		                break; 
		            case MotionEvent.ACTION_UP: 
		            	isLoop=true;
		                break; 
		            case MotionEvent.ACTION_MOVE: 
		            	isLoop=false;
		                break; 
		            default: 
		            	isLoop=true;
		                break; 
		            } 
		            return false; //no consume 
		        } 
		});
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new BannerPageChangeListener());
		

		view.findViewById(R.id.rl_community_notice).setOnClickListener(this);
		view.findViewById(R.id.rl_community_property).setOnClickListener(this);
		view.findViewById(R.id.rl_community_repair).setOnClickListener(this);
		view.findViewById(R.id.rl_community_housewifery).setOnClickListener(this);
		view.findViewById(R.id.rl_community_advice).setOnClickListener(this);
		view.findViewById(R.id.rl_community_owner).setOnClickListener(this);
		view.findViewById(R.id.rl_community_water).setOnClickListener(this);
		// First banner load; a pull-to-refresh repeats it.
		initData();
	}
	
	private void initData() {
		
		// Request parameters are an endpoint, a service name and an empty JSON body; the reply
		// arrives on handler as message 1, parsed as SlideList.
		TreeMap<String, Object> maps = new TreeMap<String, Object>();
		maps.put("url", "http://www.service.example/rest/Notice/");
		maps.put("service_name", "showAd");
		JSONObject json = new JSONObject();
		maps.put("json", json);
		ApiResult.getInstance(context).getJsonRequest(context,handler,1,maps,SlideList.class,null);
	}
	
	 
	/**
	 * Replaces all pages with one default image, so the pager has a page after an empty or failed
	 * reply and during a refresh.
	 */
	private void initBannerEmpty(){
		pageViews.clear();
		ImageView view=new ImageView(context);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view.setImageResource(R.drawable.ic_default_home_ad);
		view.setScaleType(ScaleType.FIT_XY);
		pageViews.add(view);
		adapter.notifyDataSetChanged();
	}
	
	private void updateBanner(final List<SlideList.Slide> slideList){
		// Clears both this list and the adapter's page list before adding, so pages from an
		// earlier load are not kept alongside the new ones.
		if (pageViews.size() != 0) {
			pageViews.clear();
			adapter.getPageViews().clear();
			adapter.notifyDataSetChanged();
		}
		ll_points.removeAllViews();
		imageViews=new ImageView[slideList.size()];
		// Page i and dot i are built in the same pass, keeping pageViews and imageViews
		// index-aligned.
		for (int i = 0; i < slideList.size(); i++) {
			initImageView(i, slideList.get(i));
			initDot(slideList.size(), i);
		}
		adapter.notifyDataSetChanged();
		// A single slide gets no timer; with two or more the thread starts once and is reused on
		// later loads, because dot_timer stays non-null.
		if (slideList.size()>1) {
			if (dot_timer==null) {
				dot_timer=new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Runs until onDestroy sets isDestroyed; each pass with isLoop set waits
						// DEFAULT_TIME_LOOP ms and then posts MSG_DOT, so the pager itself is
						// moved in the handler rather than on this thread.
						while (!isDestroyed) {
							if(isLoop){
								SystemClock.sleep(DEFAULT_TIME_LOOP);
								handler.sendEmptyMessage(MSG_DOT);
							}
						}
					}
				});
				dot_timer.start();
			}
		}
	}
	
	private Thread dot_timer;
	/**
	 * Volatile so that writes from the main thread, in the touch listener and onDestroy, are seen
	 * by the timer thread.
	 */
	private volatile boolean isLoop=true;
	private volatile boolean isDestroyed=false;
	/**
	 * Five seconds between automatic page advances.
	 */
	private static final int DEFAULT_TIME_LOOP=5*1000;
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs for every message, MSG_DOT included, so any open refresh spinner is closed.
			refreshScrollview.onRefreshComplete();
			switch (msg.what) {
			case 1:
				// A null payload leaves the banner unchanged.
				if (msg.obj==null) {
					return false;
				}
				Result result=(Result) msg.obj;
				// A succcess value of 1 with slides updates the banner; any other value, or an
				// empty list, shows the placeholder.
				if (result.succcess==1) {
					SlideList slideList=(SlideList) result.object;
					if (slideList.list.size()==0) {
						initBannerEmpty();
					}else {
						updateBanner(slideList.list);
					}
				}else {
					initBannerEmpty();
				}
				break;
			case MSG_DOT:
				// With exactly two pages it toggles 1 back to 0, otherwise 0 to 1; with any other
				// count it requests the next index, e.g. from 2 it asks for 3.
				if (pageViews.size()==2) {
					if (viewPager.getCurrentItem()==1) {
						viewPager.setCurrentItem(0);
					}else {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					}
				}else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				break;
			}
			return false;
		}
	});


	/**
	 *轮播图片
	 * @param position
	 * @param slide
	 */
	private void initImageView(int position, final SlideList.Slide slide) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ScaleType.FIT_XY);
		// An empty picture URL shows the default drawable directly; otherwise the image loader
		// fetches it with options built on the same drawable.
		if(StringUtil.isEmpty(slide.ad_picture)){
			imageView.setImageResource(R.drawable.ic_default_home_ad);
		}else{
			ImageLoader.getInstance().displayImage(slide.ad_picture, imageView, ImageloaderUtils.getOptions(true, true, R.drawable.ic_default_home_ad));
		}
		
		// A tap handler is attached only when jump_content is non-empty; otherwise tapping the
		// page does nothing.
		if(!StringUtil.isEmpty(slide.jump_content)){
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.intentJumpForString(slide.jump_content,context,slide.ad_title);
				}
			});
		}
		
		pageViews.add(imageView);
	}

	/**
	 * 初始化圆点
	 * 
	 * @param position
	 */
	private void initDot(int viewSize, int position) {
		// Sizes and margins are raw pixels, not dp: 12x12 dots with 4-pixel side gaps.
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(12, 12);
		margin.setMargins(4, 2, 4, 2);
		ImageView dot = new ImageView(context);
		dot.setLayoutParams(margin);
		imageViews[position] = dot;
		// With one slide the dot gets no background, so it takes space but shows nothing; with
		// more, dot 0 starts selected.
		if (viewSize>1) {
			if (position == 0) {
				imageViews[position].setBackgroundResource(R.drawable.ic_dot_select);
			} else {
				imageViews[position].setBackgroundResource(R.drawable.ic_dot_default);
			}
		}
		ll_points.addView(imageViews[position]);
	}
	
	class BannerPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int status) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The pager position is reduced modulo the page count, e.g. position 7 with 3 pages
			// marks dot 1; the loop then resets every other dot up to pageViews.size().
			previousSelectPosition = position % pageViews.size();
			// 切换当前选中的圆点
			for (int i = 0; i < pageViews.size(); i++) {
				imageViews[previousSelectPosition].setBackgroundResource(R.drawable.ic_dot_select);
				if (previousSelectPosition != i) {
					imageViews[i].setBackgroundResource(R.drawable.ic_dot_default);
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		Bundle bundle ;
		// Notice and water open without a login check; the other four send a logged-out user to
		// login and return. Property, repair, advice and owner open one activity told apart by
		// intentType 0 to 3, and housewifery opens its own screen.
		switch (v.getId()) {
		case R.id.rl_community_notice://社区通知
			intentJump(context, CommunityNoticeActivity.class);
			break;
		case R.id.rl_community_property://物 业
			if (!AppUtils.isLogin()) {
				intentJump(context, UserLoginActivity.class);
				return;
			}
			bundle= new Bundle();
			bundle.putInt("intentType", 0);
			intentJump(context, CommunityAuthenticationActivity_Authentication_ing.class,bundle);
			break;
		case R.id.rl_community_repair://报 修
			if (!AppUtils.isLogin()) {
				intentJump(context, UserLoginActivity.class);
				return;
			}
			bundle= new Bundle();
			bundle.putInt("intentType", 1);
			intentJump(context, CommunityAuthenticationActivity_Authentication_ing.class,bundle);
			break;
		case R.id.rl_community_housewifery://家政 
			if (!AppUtils.isLogin()) {
				intentJump(context, UserLoginActivity.class);
				return;
			}
			intentJump(context, CommunityHoursewiferyActivity.class);
			break;
		case R.id.rl_community_advice://社区意见
			if (!AppUtils.isLogin()) {
				intentJump(context, UserLoginActivity.class);
				return;
			}
			bundle= new Bundle();
			bundle.putInt("intentType", 2);
			intentJump(context, CommunityAuthenticationActivity_Authentication_ing.class,bundle);
			break;
		case R.id.rl_community_owner://业主证明
			if (!AppUtils.isLogin()) {
				intentJump(context, UserLoginActivity.class);
				return;
			}
			bundle= new Bundle();
			bundle.putInt("intentType", 3);
			intentJump(context, CommunityAuthenticationActivity_Authentication_ing.class,bundle);
			break;
		case R.id.rl_community_water://取 水
			AppUtils.intentJumpForHouse(context);
			break;
		default:
			break;
		}
	}
	
}
