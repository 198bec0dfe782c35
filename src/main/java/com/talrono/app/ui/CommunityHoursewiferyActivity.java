/*
 * Shows a grid of six household service images to a logged-in user who has the service, and sends
 * everyone else elsewhere: without a login it opens the login screen, and without the service it
 * opens the no-service screen, finishing itself in both cases. Views are bound first, then the
 * grid is filled from a drawable list through an inner adapter, and then the click listener is
 * set, so each step can use the grid field assigned before it. A tapped cell passes on the title
 * and logo at the same position. The header buttons open the history list, open a notice page or
 * close the screen.
 */
package com.talrono.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CommunityHoursewiferyActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Drawable ids shown in the grid, one per cell; its order must match titles and icons, since a
	 * click at position n reads index n from both.
	 */
	private List<Integer> mList;
	private ServerAdapter mAdapter;
	private NoScrollGridView mServerList;
	private String[] titles;
	private int[] icons;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_housewifery_main);
		context = this;
		// The return stops setup here, so no views are bound for a user who is being sent to the
		// login screen.
		if (!AppUtils.isLogin()) {
			intentJump(this, UserLoginActivity.class);
			finishActivity(this);
			return;
		}
		if (AppUtils.is_have_service(this)) {
			initView();
			initData();
			initEvent();
		} else {
			finishActivity(this);
			intentJump(this,
					CommunityHoursewiferyActivity_noService.class);
		}
	}

	private void initEvent() {
		// Position indexes titles and icons directly, so the string array community_server_list
		// needs at least as many entries as mList has cells (six).
		mServerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转
				AppUtils.intentJumpWithString(CommunityHoursewiferyActivity.this,
						titles[position], icons[position]);
			}
		});
	}

	private void initData() {
		mList = new ArrayList<Integer>();
		mList.add(R.drawable.community_jiatingbaojie);
		mList.add(R.drawable.community_ditanqinjie);
		mList.add(R.drawable.community_dibandala);
		mList.add(R.drawable.community_kaihuangbaojie);
		mList.add(R.drawable.community_shineichaboli);
		mList.add(R.drawable.community_zuofan);
		// The adapter is attached before titles and icons are set; this works because they are
		// read only in the click listener, which initEvent adds after initData returns.
		mAdapter = new ServerAdapter();
		mServerList.setAdapter(mAdapter);
		// 初始化标题数组
		titles = getResources().getStringArray(R.array.community_server_list);
		// 初始化图片数组
		icons = new int[] { R.drawable.community_logo_jiatingbaojie,
				R.drawable.community_logo_ditanqingjie,
				R.drawable.community_logo_dibandala,
				R.drawable.community_logo_kaihuangbaojie,
				R.drawable.community_logo_shineicaboli,
				R.drawable.community_logo_zuofan };

	}

	private void initView() {
		findViewById(R.id.common_top_left).setOnClickListener(this);// 后退
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.community_housewifery);

		findViewById(R.id.rl_tohistory)
				.setOnClickListener(this);
		findViewById(R.id.rl_notice)
				.setOnClickListener(this);

		/**
		 * 服务列表的GridView
		 */
		mServerList = (NoScrollGridView) findViewById(R.id.gv_community_server_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tohistory:
			intentJump(this,
					CommunityHoursewiferyActivity_history.class);
			break;
		case R.id.rl_notice:
			// 到须知
			Bundle bundle = new Bundle();
			// The notice page is a local HTML asset; the target screen is handed its path under
			// "url" and its heading under "title".
			bundle.putString("url",
					"file:///android_asset/community_server_notice/notice_house.html");//服务须知页面
			bundle.putString("title", context.getResources().getString(R.string.community_housewifery_notice));
			intentJump(this,
					CommunityNeedKnowActivity.class,bundle);
			break;
		case R.id.common_top_left:
			finishActivity(this);
			break;

		}
	}

	/**
	 * 服务列表的Adapter
	 */
	class ServerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, as cells have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Rows are recycled: a cell is inflated only when none is offered for reuse, and its
			// ImageView is kept as the tag so that later reuse skips findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_server_list,
						null);
				imageView = (ImageView) convertView
						.findViewById(R.id.iv_community_server_item);
				convertView.setTag(imageView);
			} else {
				imageView = (ImageView) convertView.getTag();
			}
			imageView.setImageResource(mList.get(position));
			return convertView;
		}

	}
}
