/*
 * Books a household service: the screen collects a contact address, a service date and start hour,
 * and an optional remark, then posts them as one request. The address arrives from the picker
 * screen through onActivityResult or from a SUCCESS_default reply, and both paths store name,
 * mobile and address before changeView reveals them. Tapping the time row fetches bookable dates,
 * setTime turns the reply into labels, and showTimeDialog lets the user pair a label with an hour
 * into selectedTime. Every server reply lands in handler, keyed by message.what, and submission
 * goes ahead only once selectedTime is set and the address block is visible.
 */
package com.talrono.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.AddressList;
import com.cyvirel.app.bean.CommunityHousewifery_add;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.ServerTime;
import com.cyvirel.app.bean.UserAddress_default;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;
import com.cyvirel.app.view.wheelview.ArrayWheelAdapter;
import com.cyvirel.app.view.wheelview.OnWheelChangedListener;
import com.cyvirel.app.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityHoursewifery_addActivity extends BaseActivity implements View.OnClickListener {
    private Loadlayout loadlayout;
    private Context context;
    /**
     * Contact fields, filled together by onActivityResult or by the SUCCESS_default reply and sent
     * as they are by Add_do. They stay null until one of those runs.
     */
    private String mobile;
    private String name;
    private String address;
    /**
     * Request code and message.what for the booking submission; ApiResult posts the reply to
     * handler under this value.
     */
    public static final int SUCCESS_SEND_SERVER = 10003;
    private EditText tv_remark;

    private void initData() {
    }


    /**
     * Service name from the "type" extra. It is shown as the page title and sent with the booking,
     * so it stays null if the extras are missing.
     */
    private String title;
    private int icon;

    /**
     * Binds the views and reads the launch extras. The submit button gets its listener only when
     * both "type" and "icon" are present, so without them the booking cannot be submitted from
     * this screen.
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("type") && intent.hasExtra("icon")) {
            title = intent.getStringExtra("type");
            icon = intent.getIntExtra("icon", 0);
            ((TextView) findViewById(R.id.common_top_middle)).setText(title);
            ((TextView) findViewById(R.id.bt_top_right)).setText(R.string.community_submit);
            findViewById(R.id.bt_top_right).setOnClickListener(this);
            mTop = (ImageView) findViewById(R.id.iv_community_logo_item);
            mTop.setImageResource(icon);
        }
        findViewById(R.id.common_top_left).setOnClickListener(this);
        findViewById(R.id.toAuthentication).setOnClickListener(this);
        findViewById(R.id.toTime).setOnClickListener(this);
        mTime = (TextView) findViewById(R.id.tv_time);
        tv_remark = (EditText) findViewById(R.id.tv_remark);
        infolayout = (LinearLayout) findViewById(R.id.infolayout);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        tv_name = (TextView) findViewById(R.id.name);
        tv_phone = (TextView) findViewById(R.id.phone);
        tv_address = (TextView) findViewById(R.id.address);
        // Loading dialog that Add_do shows and handler dismisses on any reply. It is cancelable,
        // so the user can hide it before the reply comes.
        loadlayout = new Loadlayout(this, R.style.loadingDialog,R.string.send_data_string);
        loadlayout.setCancelable(true);
    }

    private TextView mTime;
    private TextView tv_alert = null;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    /**
     * Holds the chosen address. Its visibility acts as the address-chosen check before submitting,
     * and only changeView makes it visible.
     */
    private LinearLayout infolayout = null;
    /**
     * Request code for the address picker. onActivityResult matches on it and ignores resultCode,
     * treating a null Intent as nothing picked.
     */
    public static final int REQUESTCODE = 1002;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && data != null) {
            // The picker returns an AddressList.Address under "address"; a missing extra leaves
            // the previous contact unchanged.
            AddressList.Address picked = data.getParcelableExtra("address");
            if (picked != null) {
                name = picked.name;
                mobile = picked.phone;
                address = picked.address;
                changeView();
            }
        }
    }

    /**
     * Swaps the prompt text for the filled address block; onClick later accepts that visible block
     * as a chosen address.
     */
    private void changeView() {
        infolayout.setVisibility(View.VISIBLE);
        tv_alert.setVisibility(View.GONE);
        tv_name.setText(name);
        tv_phone.setText(mobile);
        tv_address.setText(address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toTime:
                doGetTimeAction();
                break;
            case R.id.toAuthentication:
                Bundle bundle = new Bundle();
                bundle.putInt("show_pick", 1);
                // Passes show_pick=1 to the address screen and waits for its result under
                // REQUESTCODE, which onActivityResult handles.
                intentJumpForResult(this, OrderAddressActivity.class, bundle, REQUESTCODE);
                break;
            case R.id.common_top_left:
                finishActivity(this);
                break;
            case R.id.bt_top_right:
                // Time is checked before address, so with neither chosen only the time prompt
                // appears.
                if (StringUtil.isEmpty(selectedTime)) {
                    ToastUtil.showMessage(context, "" + getResources().getString(R.string.community_server_time_alert));
                    return;
                }
                if (infolayout.getVisibility() == View.VISIBLE) {
                    Add_do();
                } else {
                    ToastUtil.showMessage(context, "" + getResources().getString(R.string.community_housewifery_add_alert0));
                    return;
                }
                break;
        }
    }

    private ImageView mTop;

    /**
     * Parses result.object as JSON and maps its "list" array into ServerTime items with Gson. Each
     * item is formatted as date(week), so date D on weekday W becomes "D(W)", and Add_do later
     * cuts the label at the first "(" to get D back. A reply without "list", or with an empty
     * list, shows no dialog; malformed JSON is only printed.
     */
    private void setTime(Result result) {
        List<String> lists = new ArrayList<>();
        JSONObject dataJson = null;
        try {

            dataJson = new JSONObject(result.object.toString());
            if (null != dataJson && dataJson.has("list")) {
                JSONArray ja = dataJson.optJSONArray("list");
                List<ServerTime> list = new Gson().fromJson(ja.toString(), new TypeToken<List<ServerTime>>() {
                }.getType());
                Log.i("DD", list.toString());
                for (ServerTime time : list) {
                    lists.add(time.getDate() + "(" + time.getWeek() + ")");
                }
                if (!lists.isEmpty()) // 无可预约日期时没有可选的项
                    showTimeDialog(lists);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created while the activity is built, so it runs on the main thread and can touch views
     * directly. The loader is closed first for every reply, including failures and time fetches
     * that never showed it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (loadlayout != null && loadlayout.isShowing())
                loadlayout.dismiss();
            switch (message.what) {
                // A what of 0 carries an error text; it is toasted and then the dealError hook
                // runs.
                case 0:
                    if (message.obj != null)
                        ToastUtil.showMessage(context, message.obj.toString());
                    dealError();
                    break;
                case SUCCESS_GET_TIME:
                    if (message.obj != null) {
                        Result result = (Result) message.obj;
                        // A reply counts as successful only when succcess equals 1; otherwise its
                        // message is toasted and the screen stays as it was.
                        if (result.succcess == 1) {
                            setTime(result);
                        } else {
                            ToastUtil.showMessage(context, result.message);
                        }
                    }
                    break;
                case SUCCESS_default:
                    if (null != message.obj) {
                        Result result = (Result) message.obj;
                        if (result.succcess == 1) {
                            // The payload is cast to UserAddress_default, and its list entry
                            // supplies the same three contact fields that the picker does.
                            UserAddress_default ad = (UserAddress_default) result.object;
                            name = ad.list.name;
                            mobile = ad.list.phone;
                            address = ad.list.address;
                            changeView();
                        } else {
                            ToastUtil.showMessage(context, result.message);
                        }
                    }
                    break;
                case SUCCESS_SEND_SERVER:
                    if (message.obj != null) {
                        Result result = (Result) message.obj;
                        if (result.succcess == 1) {
                            ToastUtil.showMessage(context, "" + getResources().getString(R.string.community_housewifery_add_alert_addsuccess));
                            // Success closes the screen; on failure the user stays here and can
                            // submit again.
                            finishActivity(CommunityHoursewifery_addActivity.this);
                        } else {
                            ToastUtil.showMessage(context, result.message);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    protected void dealError() {
    }

    /**
     * Shows the loader and posts the booking: the contact fields, the remark text, the hour label
     * rightStr, the date part of leftStr and the service title. leftStr must contain "(", which
     * every setTime label does, or substring throws. selectedTime being non-empty implies the
     * dialog was built and leftStr was set.
     */
    private void Add_do() {
        loadlayout.show();
        TreeMap<String, Object> params = new TreeMap<>();
        JSONObject jsonObject = ApiBody.getInstance(CommunityHoursewifery_addActivity.this)
                .putJsonObject_Household_add(name, mobile, address, tv_remark.getText().toString(),
                        rightStr, leftStr.substring(0, leftStr.indexOf("(")), title);
        params.put("url", "http://api.example/rest/household/");
        params.put("service_name", "add");
        params.put("json", jsonObject);
        // The reply is parsed into CommunityHousewifery_add and delivered to handler as
        // SUCCESS_SEND_SERVER.
        ApiResult.getInstance(this).getJsonRequest(context, handler, SUCCESS_SEND_SERVER, params,
                CommunityHousewifery_add.class, null);

    }


    private Dialog dialog;

    /**
     * Set only by the dialog's confirm button, as leftStr plus two spaces plus rightStr. onClick
     * treats an empty value as no time chosen.
     */
    private String selectedTime;

    /**
     * Builds and shows the picker only when no dialog is currently showing, so repeated taps do
     * not stack dialogs. Each new build starts the wheels from scratch. The left wheel lists the
     * date labels, and the right wheel lists the fixed hour strings from service_start_hour_array.
     */
    private void showTimeDialog(List<String> lists) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(this, R.style.customDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_receive_time_week_time, null);
            dialog.setContentView(view);
            WheelView wv_week_left = (WheelView) view.findViewById(R.id.date_week_left);
            WheelView wv_time_right = (WheelView) view.findViewById(R.id.date_time_right);
            // Text size is set on the wheels directly, so layout and redraw are requested to apply
            // it.
            wv_week_left.TEXT_SIZE = 30;
            wv_time_right.TEXT_SIZE = 30;
            wv_week_left.requestLayout();
            wv_week_left.invalidate();
            wv_time_right.requestLayout();
            wv_time_right.invalidate();

            List<String> mTimeList = Arrays.asList(getResources().getStringArray(R.array.service_start_hour_array));
            wv_week_left.setAdapter(new ArrayWheelAdapter(lists.toArray()));
            //设置默认值
            final String[] timeRights = getResources().getStringArray(R.array.service_start_hour_array);
            wv_time_right.setAdapter(new ArrayWheelAdapter(timeRights));
            // Seeded from the wheel's starting item, so a user who confirms without scrolling
            // still gets a valid date; the listener keeps it in step afterwards.
            leftStr = lists.get(wv_week_left.getCurrentItem());
            wv_week_left.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    leftStr = lists.get(wheel.getCurrentItem());
                }
            });
            // The hour is seeded the same way, from the right wheel's starting item.
            rightStr = timeRights[wv_time_right.getCurrentItem()];

            TextView common_cancel = (TextView) view.findViewById(R.id.common_cancel);
            TextView common_sure = (TextView) view.findViewById(R.id.common_sure);

            wv_time_right.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    rightStr = timeRights[wheel.getCurrentItem()];
                }
            });
            common_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            common_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only confirming commits the choice. Cancel leaves selectedTime and the time
                    // row as they were, though leftStr and rightStr may already hold the scrolled
                    // values.
                    selectedTime = leftStr + "  " + rightStr;
                    mTime.setText(selectedTime);
                    dialog.dismiss();
                }
            });

            dialog.getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
            // Stretches the dialog to the full screen width, with its height wrapping the content.
            dialog.getWindow().setLayout(appContext.getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }

    }

    private String leftStr;
    private String rightStr;
    private String[] realRights;

    /**
     * message.what values for the time-list reply and the default-address reply.
     */
    public static final int SUCCESS_GET_TIME = 10001;
    public static final int SUCCESS_default = 10;

    /**
     * Requests the bookable dates with no JSON body and no bean class; setTime reads result.object
     * as raw JSON text. No loader is shown for this call.
     */
    private void doGetTimeAction() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("url", "http://api.example/rest/household/");
        params.put("service_name", "setTime");
        ApiResult.getInstance(CommunityHoursewifery_addActivity.this).getJsonRequest(context, handler,
                SUCCESS_GET_TIME, params, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_housewifery_add);
        // Must be set before any click or reply, because the toasts in onClick and handler use it.
        context = CommunityHoursewifery_addActivity.this;
        initView();
        initData();
    }


}
