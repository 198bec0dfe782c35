/*
 * Collects an order review made of two lists of rating rows and a required free-text comment. Each
 * row has three image buttons that set a score from 1 to 3. Each row writes its score into one
 * shared five-slot array: the first list covers slots 0–2 and the second covers slots 3–4, through
 * a per-adapter offset. Submitting checks the text and the order id from the launching intent,
 * builds a JSON body from the id, the scores and the text, and sends it with request code 1. The
 * handler then shows the outcome in a toast and closes the screen on success. Leaving by the back
 * key or the top-left button first asks for confirmation.
 */
package com.talrono.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;

import java.util.TreeMap;

import org.json.JSONObject;

/**订单评价页面
 */
public class OrderEvaluationActivity extends BaseActivity implements View.OnClickListener {

	private ListView line1;
	private ListView line2;
	private TextView commonTopMiddle;
	private TextView submit;
	/*
	 * 每个子条目的值,默认为3
	 * 1:表示呵呵，2:表示一般，3:表示满意
	 */
	private int[] evaluationArray = new int[] { 3, 3, 3, 3, 3 };
	private EditText evaluationET;
	private String order_id;//订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluation);

		initView();// 初始化
	}

	// 初始化view
	@SuppressWarnings("deprecation")
	private void initView() {
		this.findViewById(R.id.common_top_left).setOnClickListener(this);

		commonTopMiddle = (TextView) this.findViewById(R.id.common_top_middle);
		commonTopMiddle.setText("评价");

		submit = (TextView) this.findViewById(R.id.bt_top_right);
		evaluationET = (EditText) this.findViewById(R.id.edit_textview_evaluation);
		submit.setOnClickListener(this);
		submit.setText("提交");
		// getExtras() must be non-null here, so the launching intent has to carry an extras
		// bundle. A missing order_id key yields "", which addComment later rejects.
		order_id = this.getIntent().getExtras().getString("order_id", "");
		line1 = (ListView) this.findViewById(R.id.line_1);
		line2 = (ListView) this.findViewById(R.id.line_2);

		// Because ListView cannot handle focusable items by default
		line1.setItemsCanFocus(true);
		line2.setItemsCanFocus(true);
		
		String[] strings1 = { getResources().getString(R.string.evaluation_type_1),
				getResources().getString(R.string.evaluation_type_2),
				getResources().getString(R.string.evaluation_type_3) };
		String[] strings2 = { getResources().getString(R.string.evaluation_type_4),
				getResources().getString(R.string.evaluation_type_5) };
		
		// The second argument is the slot offset: rows of the first list write slots 0–2, and rows
		// of the second list start at 3, so row 1 of line2 writes slot 4.
		AddViewAdapter addViewAdapter1 =new AddViewAdapter(strings1, 0);
		line1.setAdapter(addViewAdapter1);
		AddViewAdapter addViewAdapter2 =new AddViewAdapter(strings2, 3);
		line2.setAdapter(addViewAdapter2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			showBackDialog();
			break;
		case R.id.bt_top_right:
			addComment();
			break;
		
		}
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// The back key and the top-left button both open the same confirmation dialog; the
		// activity is finished only from the dialog's positive button.
		if(keyCode==KeyEvent.KEYCODE_BACK)
			showBackDialog();
		return false;
	}

	private void showBackDialog() {
		new AlertDialog.Builder(this).setMessage("是否放弃评价?")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishActivity(OrderEvaluationActivity.this);
					}
				}).create().show();
	}
	
	/**
	 * 取到所有的数据提交给服务器
	 */
	private void addComment(){

		// The empty-comment check runs before the order-id check. The trimmed text is what gets
		// sent, so input made only of whitespace counts as empty.
		if(StringUtil.isEmpty(evaluationET.getText().toString().trim()))
		{
			ToastUtil.showMessage(this, "请填写评价");
			return;
		}
		
		if(!TextUtils.isEmpty(order_id))
		{
			TreeMap<String, Object> apimap = new TreeMap<String, Object>();
			apimap.put("url", "http://www.shop.example/rest/Comment/");
			apimap.put("service_name", "add");
			// The body takes the scores array as it stands at the moment of submitting.
			JSONObject jo = ApiBody.getInstance(this).putJsonObject_order_comment(order_id, evaluationArray,evaluationET.getText().toString().trim());
			apimap.put("json", jo);
			// The request code 1 passed here comes back as msg.what, which is how the handler
			// tells this submission's result apart from the -1 and 0 codes.
			ApiResult.getInstance(this).getJsonRequest(this, handler, 1, apimap,
					null, null);
		}
		else
			ToastUtil.showMessage(this, "参数有误!");
	}
	
	/**
	 * Code -1 carries an AppException that is shown as a toast, code 0 carries a text to show, and
	 * code 1 carries the Result of the comment submission.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case -1: {
				if (msg.obj != null) {
					AppException e = (AppException) msg.obj;
					e.makeToast(OrderEvaluationActivity.this);
				}
				break;
			}
			case 0: {
				if (msg.obj != null) {
					ToastUtil.showMessage(OrderEvaluationActivity.this,
							msg.obj.toString());
				}
				break;
			}
			case 1: {
				// 提交用户评价列表的结果
				Result re = null;
				if (msg.obj != null) {
					re = (Result) msg.obj;
					// A succcess value of 1 means the server accepted the comment and the screen
					// closes. Any other value shows the server's message and keeps the screen
					// open, so the user can submit again.
					if (re.succcess == 1) {
						ToastUtil.showMessage(OrderEvaluationActivity.this,
								"提交成功");
						finishActivity(OrderEvaluationActivity.this);
					} else {
						ToastUtil.showMessage(OrderEvaluationActivity.this,
								re.message);
					}
				}
				break;
			}

			}
			return false;
		}
	});

	/**
	 * Adapter for one rating list. lineNum is the index in evaluationArray of this list's first
	 * row, so row position writes slot lineNum + position.
	 */
	class AddViewAdapter extends BaseAdapter {
		 
		private String[] arr;
		private int lineNum;
 
		public AddViewAdapter(String[] arr, int ln) {
			this.arr = arr;
			this.lineNum = ln;
		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		} 

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Row views are inflated once and reused through the holder tag. The click listeners
			// are attached again on every call so that they capture the current position.
			final ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(OrderEvaluationActivity.this).inflate(
						R.layout.item_evluation_add_view, parent, false);

				mHolder.addViewLeft = (TextView) convertView.findViewById(R.id.add_view_left);
				mHolder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
				mHolder.img2 = (ImageView) convertView.findViewById(R.id.img_2);
				mHolder.img3 = (ImageView) convertView.findViewById(R.id.img_3);
				mHolder.addViewRight = (TextView) convertView.findViewById(R.id.add_view_right);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.addViewLeft.setText(arr[position]);

			// The first image always sets the score to 1 and highlights only itself.
			mHolder.img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHolder.img1.setImageDrawable(getResources().getDrawable(
							R.drawable.evaluation_selected));
					mHolder.img2.setImageDrawable(getResources().getDrawable(
							R.drawable.evaluation_not_selected));
					mHolder.img3.setImageDrawable(getResources().getDrawable(
							R.drawable.evaluation_not_selected));
					mHolder.addViewRight.setText("呵呵");
					evaluationArray[lineNum + position] = 1;
				}
			});

			mHolder.img2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The second image toggles: tapping it when the row is already at 2 drops the
					// score to 1; otherwise it sets 2 and lights the first two images. For
					// example, starting from 3, one tap gives 2 and a second tap gives 1.
					if(evaluationArray[lineNum + position] == 2){
						mHolder.img1.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.img2.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_not_selected));
						mHolder.img3.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_not_selected));
						mHolder.addViewRight.setText("呵呵");
						evaluationArray[lineNum + position] = 1;
					}else{
						mHolder.img1.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.img2.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.img3.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_not_selected));
						mHolder.addViewRight.setText("一般");
						evaluationArray[lineNum + position] = 2;
					}
					
				}
			});

			mHolder.img3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The third image toggles the same way: when the row is at 3 a tap drops it to
					// 2; otherwise it sets 3 and lights all three images. So from the default 3,
					// the first tap on it yields 2.
					if(evaluationArray[lineNum + position] == 3){
						mHolder.img1.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.img2.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.img3.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_not_selected));
						mHolder.addViewRight.setText("一般");
						evaluationArray[lineNum + position] = 2;
					}else{
						mHolder.img1.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.img2.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.img3.setImageDrawable(getResources().getDrawable(
								R.drawable.evaluation_selected));
						mHolder.addViewRight.setText("满意");
						evaluationArray[lineNum + position] = 3;
					}
					
				}
			});

			return convertView;
		}

		// View holder
		class ViewHolder {
			/**
			 * Cached child views of one row, stored in the row view's tag.
			 */
			private TextView addViewLeft;
			private ImageView img1;
			private ImageView img2;
			private ImageView img3;
			private TextView addViewRight;

		}


	}
	
}
