/*
 * Lets the user pick a community from a fixed list of four entries built in initData, and saves
 * the chosen name and id in the COMMUNITY preferences. The "from" intent extra chooses between two
 * flows. With "guide", the choice is saved at once and MainActivity opens; the back arrow is
 * hidden and the back key is ignored, so the user cannot leave without choosing. With any other
 * value, choosing a different community needs confirmation in a dialog that also clears the cart,
 * while choosing the stored one just closes the screen.
 */
package com.talrono.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrono.app.AppContext;
import com.talrono.app.BaseActivity;
import com.talrono.app.MainActivity;
import com.talrono.app.R;
import com.cyvirel.app.adapter.CommunitySelectAdapter;
import com.cyvirel.app.bean.Community;
import com.cyvirel.app.common.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunitySelectActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Backing list for the adapter, filled once by initData before the adapter is created.
	 */
	private List<Community> list = new ArrayList<Community>();
	private CommunitySelectAdapter adapter;
	/**
	 * Launch source read from the intent in initView; "guide" marks the first-run flow, and every
	 * other value is handled as the non-guide path.
	 */
	private String from;
	private ListView listView;
	private PullToRefreshListView lv_refresh;
	private ImageView common_top_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_select);
		initView();
	}
	@Override
	public void onBackPressed() {
		// In the guide flow the back key does nothing, so the screen can only be left by choosing
		// a community.
		if(!from.equals("guide")){
			super.onBackPressed();
		}
	}
	private void initView() {
		common_top_left = (ImageView) findViewById(R.id.common_top_left);
		common_top_left.setOnClickListener(this);
		// from must be read before the visibility check below and before any click or back press,
		// since each of them compares it with "guide".
		from = getIntent().getStringExtra("from");
		if(from.equals("guide")){
			common_top_left.setVisibility(View.GONE);
		}else{
			common_top_left.setVisibility(View.VISIBLE);
		}
		TextView common_top_middle = (TextView)findViewById(R.id.common_top_middle);
		common_top_middle.setText(R.string.community_select);
		lv_refresh = (PullToRefreshListView)findViewById(R.id.lv_commnuity_select);
		// Pull-to-refresh is switched off, so the widget serves only as a plain list.
		lv_refresh.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = lv_refresh.getRefreshableView();
		listView.setSelector(android.R.color.transparent);
		// initData has to run before the adapter is built so the list already holds the four
		// entries when it is first drawn.
		initData();
		adapter = new CommunitySelectAdapter(CommunitySelectActivity.this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's own Community is taken from the adapter, so the id and name saved
				// below always match the tapped row.
				final Community community = (Community) parent.getAdapter().getItem(position);
				if(!from.equals("guide")){//从个人中心
					// Picking a community other than the stored one asks for confirmation; the cart
					// is emptied only when the user confirms.
					if(!community.id.equals(PreferencesUtils.getString("housing_id", "COMMUNITY"))){//不相等
						showSelectDialog(community);
					}else{//点击的是默认小区或选中小区
						finish();
					}
				}else{//从开机引导页
					// Name and id are written together; only the id is compared against the stored
					// value when this screen is opened again outside the guide flow.
					PreferencesUtils.putString("housing_name",community.name, "COMMUNITY");
					PreferencesUtils.putString("housing_id", community.id, "COMMUNITY");
					// MainActivity is started before this screen finishes, so the first-run flow
					// lands on the main screen instead of returning to the previous one.
					intentJump(CommunitySelectActivity.this, MainActivity.class);
					finish();
				}
			}
		});
	}
	/**
	 * 显示小区选择对话框
	 * @param community
	 */
	private void showSelectDialog(final Community community) {
		// The dialog captures community, so the confirm button saves the row that was tapped and
		// not whatever is stored at that moment.
		final Dialog dialog = new Dialog(CommunitySelectActivity.this, R.style.customDialogStyle);
		View view = LayoutInflater.from(CommunitySelectActivity.this).inflate(R.layout.dialog_middle_normal, null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView content = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_title.setVisibility(View.VISIBLE);
		Button bt_dialog_left = (Button) view.findViewById(R.id.bt_dialog_left);
		Button bt_dialog_right = (Button) view.findViewById(R.id.bt_dialog_right);
		tv_title.setText(R.string.community_select_dialog_title);
		content.setText(R.string.community_select_dialog_content);
		bt_dialog_left.setText(R.string.cancel);
		bt_dialog_right.setText(R.string.sure);
		bt_dialog_left.setTextColor(getResources().getColor(R.color.common_text_color_blue));
		bt_dialog_right.setTextColor(getResources().getColor(R.color.common_text_color_blue));
		bt_dialog_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		bt_dialog_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming empties the cart held by AppContext, then saves the new name and id
				// and closes the screen. Cancelling only dismisses the dialog and leaves both the
				// cart and the stored community unchanged.
				AppContext.getApplication().clearCar();
				PreferencesUtils.putString("housing_name",community.name, "COMMUNITY");
				PreferencesUtils.putString("housing_id", community.id, "COMMUNITY");
				finish();
			}
		});
		dialog.show();
	}
	/**
	 * 初始化小区列表
	 */
	private void initData() {

		// Each entry has a string id compared with the stored housing_id, a drawable and a display
		// name that may contain a line break. The order of the add calls is the order shown in the
		// list.
		Community community = new Community();
		community.id = "12";
		community.image_resid = R.drawable.ic_bj_lcgl;
		community.name = "永泰-果岭大厦 \n (海淀科委/优客工场)";
		list.add(community);

		Community community1 = new Community();
		community1.id = "10";
		community1.image_resid = R.drawable.ic_bj_work;
		community1.name = "永泰-郦城工作区 \n (海淀烟草)";
		list.add(community1);

		Community community2 = new Community();
		community2.id = "9";
		community2.name = "永泰-郦城小区";
		community2.image_resid = R.drawable.ic_bj_lc_home;
		list.add(community2);

		Community community3 = new Community();
		community3.id = "11";
		community3.image_resid =R.drawable.ic_bj_wehouse;
		community3.name = "永泰-WE";
		list.add(community3);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			// Only the back arrow is handled here; it is hidden in the guide flow, so this path
			// runs only outside it.
			finishActivity(CommunitySelectActivity.this);
			break;

		default:
			break;
		}
	}
}
