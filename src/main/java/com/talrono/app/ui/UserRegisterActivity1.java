/*
 * Runs the first registration step: it collects a phone number, asks the Sys service's regsms
 * endpoint to send a code to it, and on success moves to UserRegisterActivity2 with the phone and
 * an introducer id. When no push token is stored, creation also starts the push service, registers
 * the device and saves the token the callback returns. The phone field's watcher enables the
 * button at exactly 11 trimmed characters, and getCode repeats that check along with two more
 * before sending. The rule text gets a clickable span that opens WebViewActivity. One handler
 * serves both the token message and the network replies, and it closes the loading dialog first
 * for each.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一次注册界面
 * 
 */
public class UserRegisterActivity1 extends BaseActivity implements
        View.OnClickListener
{
    private Loadlayout loadlayout;// 进度条
    /** 手机号 */
    private EditText et_phone_register;
    /** 注册说明文字 */
    private TextView tv_register_text;
    /** 注册规则 */
    private TextView tv_register_rule;
    /** 获取验证码 */
    private Button bt_register;

    /**
     * This what-code marks the push token message and is distinct from the -1, 0 and 1 codes that
     * network replies use.
     */
    private static final int DEVICE_TOKEN = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // Push registration runs only while no token is stored; once a token is saved, later
        // launches skip starting the service.
        if (TextUtils.isEmpty(PreferencesUtils.get_XG_Token()))
        {
            Context context = getApplicationContext();
            Intent service = new Intent(context, XGPushService.class);
            context.startService(service);
            XGPushManager.registerPush(context, new XGIOperateCallback()
            {
                @Override
                public void onSuccess(Object data, int arg1)
                {
                    // The token is saved here in the callback and again when the DEVICE_TOKEN
                    // message reaches the handler. Because of the "" + data form, a null data is
                    // stored as the text "null".
                    PreferencesUtils.put_XG_Token("" + data);
                    // Posting through the handler runs the storing step in handleMessage on the
                    // thread that built the handler. That step also dismisses any loading dialog
                    // that is showing.
                    Message msg = handler.obtainMessage();
                    msg.what = DEVICE_TOKEN;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }

                // A failed registration stores no token, so the next creation of this screen tries
                // again.
                @Override
                public void onFail(Object data, int errCode, String msg)
                {

                }
            });
        }

        findViewById(R.id.common_top_left).setOnClickListener(
                UserRegisterActivity1.this);
        ((TextView) findViewById(R.id.common_top_middle))
                .setText(R.string.register);
        loadlayout = new Loadlayout(UserRegisterActivity1.this,
                R.style.loadingDialog);
        loadlayout.setCancelable(true);
        bt_register = (Button) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(this);
        // Disabling has to follow setOnClickListener, because attaching a listener makes the
        // button clickable again.
        bt_register.setClickable(false);
        et_phone_register = (EditText) findViewById(R.id.et_phone_register);
        et_phone_register.addTextChangedListener(new ETTextWatcher());
        tv_register_text = (TextView) findViewById(R.id.tv_register_text);
        tv_register_rule = (TextView) findViewById(R.id.tv_register_rule);
        tv_register_text.setText(StringUtil.ToDBC(getString(R.string.register_text)));
        SpannableStringBuilder style = new SpannableStringBuilder(
                tv_register_rule.getText().toString());
        // Characters at indices 5 to 12 of the rule text become the clickable link, since end
        // index 13 is exclusive. The range is fixed, so it must match where the link words sit in
        // the string resource.
        style.setSpan(new TextViewURLSpan(), 5, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_register_rule.setText(style);
        tv_register_rule.setMovementMethod(LinkMovementMethod.getInstance());// 点击跳转
                                                                             // 必须先设置

    }

    /**
     * 获取验证码
     */
    @SuppressLint("NewApi")
    private void getCode()
    {
        // Checks run in order: blank, first character not 1, then length not 11, with the last two
        // sharing the phone_error toast. For example, 12345678901 passes all three, while
        // 2345678901 fails on its first character.
        if (StringUtil.isEmpty(et_phone_register.getText().toString().trim()))
        {
            ToastUtil.showMessage(UserRegisterActivity1.this,
                    R.string.phone_hint);
        }
        else if (!et_phone_register.getText().toString().trim()
                .startsWith("1"))
        {
            ToastUtil.showMessage(UserRegisterActivity1.this,
                    R.string.phone_error);
        }
        else if (et_phone_register.getText().toString().trim().length() != 11)
        {
            ToastUtil.showMessage(UserRegisterActivity1.this,
                    R.string.phone_error);
        }
        else
        {
            loadlayout.show();
            TreeMap<String, Object> params = new TreeMap<String, Object>();// 封装请求方式，服务名，json数据
            params.put("url", "https://www.app.example/rest/Sys/");
            params.put("service_name", "regsms");
            // The body holds the trimmed phone under user_name and opt_source set to 4. A
            // JSONException only prints a trace, and the request is still sent with whatever was
            // put before it.
            JSONObject jsonRegister = new JSONObject();
            try
            {
                jsonRegister.put("user_name", et_phone_register.getText()
                        .toString().trim());
                jsonRegister.put("opt_source", 4);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            params.put("json", jsonRegister);
            // No result class is passed, and the handler reads only succcess and message from the
            // Result.
            ApiResult.getInstance(UserRegisterActivity1.this).getJsonRequest(
                    UserRegisterActivity1.this, handler, 1, params, null, null);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_top_left:
                // 返回键
                finishActivity(UserRegisterActivity1.this);
                break;
            case R.id.bt_register:
                // 提交
                getCode();
                break;

            default:
                break;
        }

    }

    private class ETTextWatcher implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable arg0)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            // Exactly 11 trimmed characters enable the button; both 10 and 12 disable it, matching
            // the length check in getCode.
            if (s.toString().trim().length() == 11)
            {
                bt_register.setClickable(true);
                bt_register.setTextColor(getResources().getColor(
                        android.R.color.white));
            }
            else
            {
                bt_register.setClickable(false);
                bt_register.setTextColor(getResources().getColor(
                        R.color.bt_common_unselect));
            }
        }

    }

    /**
     * 点击文字直接跳轉的控件
     * 
     */
    private class TextViewURLSpan extends ClickableSpan
    {

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // This replaces the default link look: the span takes the bg_common_top colour and
            // drops the underline.
            ds.setColor(getResources().getColor(R.color.bg_common_top));// 设置文本的颜色
            ds.setUnderlineText(false); // 去掉下划线
        }

        @Override
        public void onClick(View widget)
        {
            // The page address and title travel to WebViewActivity in the Bundle under the keys
            // url and title.
            Bundle b = new Bundle();
            b.putString("url", "http://www.app.example/app/content/license");
            b.putString("title", getString(R.string.register_rule_text));
            intentJump(UserRegisterActivity1.this, WebViewActivity.class, b);
        }
    }

    private Handler handler = new Handler(new Handler.Callback()
    {

        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message msg)
        {
            // Dismissal comes first for every message, so a DEVICE_TOKEN message also closes a
            // loading dialog shown for a pending code request.
            if (loadlayout != null && loadlayout.isShowing())
            {
                loadlayout.dismiss();
            }
            switch (msg.what)
            {
                case DEVICE_TOKEN:
                    PreferencesUtils.put_XG_Token(msg.obj.toString());
                    break;
                case -1:
                    if (msg.obj != null)
                    {
                        ((AppException) msg.obj)
                                .makeToast(UserRegisterActivity1.this);
                    }
                    break;
                case 0:
                    if (msg.obj != null)
                    {
                        ToastUtil.showMessage(UserRegisterActivity1.this,
                                msg.obj.toString());
                    }
                    break;
                case 1:
                    if (msg.obj != null)
                    {
                        Result resultData = (Result) msg.obj;
                        if (resultData.succcess == 1)
                        {
                            ToastUtil.showMessage(UserRegisterActivity1.this,
                                    R.string.code_success_hint);

                            // On success, the next step receives the trimmed phone, read again
                            // from the field. It also receives introducer_id from the launching
                            // intent's id extra, which defaults to an empty string when that key
                            // is absent.
                            Bundle b = new Bundle();
                            b.putString("phone", et_phone_register.getText()
                                    .toString().trim());
                            b.putString(
                                    "introducer_id",
                                    getIntent().getExtras()
                                            .getString("id", ""));
                            intentJump(UserRegisterActivity1.this,
                                    UserRegisterActivity2.class, b);
                        }
                        else
                        {
                            ToastUtil.showMessage(UserRegisterActivity1.this,
                                    resultData.message);

                        }
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });
}
