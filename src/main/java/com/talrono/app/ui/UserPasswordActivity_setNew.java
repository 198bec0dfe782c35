/*
 * Lets the user set a new password: two fields must hold the same non-blank text before it is sent
 * to the Sys service's pwd endpoint. Typing in either field runs a watcher that enables the submit
 * button once that field's trimmed text reaches six characters. A tap checks both fields in turn,
 * shows the loading dialog and hands the request to ApiResult with the handler and what-code 1.
 * The handler is built when the activity is constructed and closes the dialog on every reply. It
 * then sorts the reply by msg.what: -1 carries an AppException, 0 a plain message, and 1 a Result
 * whose success closes the screen.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 设置新密码界面
 * 
 */
public class UserPasswordActivity_setNew extends BaseActivity implements View.OnClickListener
{
    /** 进度条 */
    private Loadlayout loadlayout;
    /** 新密码 */
    private EditText et_pwd_phone;
    /** 确认新密码 */
    private EditText et_pwd_phone_check;
    /** 确定 */
    private Button bt_pwd_code;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_set_new);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView()
    {
        ((TextView) findViewById(R.id.common_top_middle))
                .setText(R.string.mine_password);
        // setOnClickListener marks a view clickable, so the button is made unclickable only after
        // its listener is attached. Until a watcher sees six characters, a tap does nothing.
        bt_pwd_code = (Button) findViewById(R.id.bt_pwd_code);
        loadlayout = new Loadlayout(UserPasswordActivity_setNew.this,
                R.style.loadingDialog);
        loadlayout.setCancelable(true);
        bt_pwd_code.setOnClickListener(this);
        bt_pwd_code.setClickable(false);
        findViewById(R.id.common_top_left).setOnClickListener(this);
        et_pwd_phone = (EditText) findViewById(R.id.et_pwd_phone);
        et_pwd_phone_check = (EditText) findViewById(R.id.et_pwd_phone_check);
        // Each field gets its own watcher, and each judges only its own text. The button state
        // therefore follows whichever field was edited last, and submitPassword repeats the checks
        // before sending.
        et_pwd_phone.addTextChangedListener(new ETTextWatcher());
        et_pwd_phone_check.addTextChangedListener(new ETTextWatcher());

    }

    /**
     * 校验并提交新密码
     */
    private void submitPassword()
    {
        // Checks run in order and stop at the first failure: blank new password, then blank
        // confirmation, then trimmed values that differ. For example, "abc123" against "abc124"
        // passes the first two checks and shows the password_check toast.
        if (StringUtil.isEmpty(et_pwd_phone.getText().toString().trim()))
        {
            ToastUtil.showMessage(UserPasswordActivity_setNew.this,
                    R.string.password_isNotNull);
        }
        else if (StringUtil.isEmpty(et_pwd_phone_check.getText().toString()
                .trim()))
        {
            ToastUtil.showMessage(UserPasswordActivity_setNew.this,
                    R.string.password_isNotNull);
        }
        else if (!et_pwd_phone.getText().toString().trim()
                .equals(et_pwd_phone_check.getText().toString().trim()))
        {
            ToastUtil.showMessage(UserPasswordActivity_setNew.this,
                    R.string.password_check);
        }
        else
        {
            loadlayout.show();
            // The request is described by three keys: url, service_name and json. Unlike the
            // points list request, no result class is passed in the final arguments.
            TreeMap<String, Object> params = new TreeMap<String, Object>();// 封装请求方式，服务名，json数据
            // Only the trimmed first field is sent; the confirmation field serves the local
            // comparison alone.
            JSONObject jsonBody = ApiBody
                    .getInstance(UserPasswordActivity_setNew.this)
                    .putJsonObject_Sys_pwd(
                            et_pwd_phone.getText().toString().trim());
            params.put("url", "https://www.app.example/rest/Sys/");
            params.put("service_name", "pwd");
            params.put("json", jsonBody);
            // What-code 1 routes the reply to the handler's case 1, which reads it as a Result.
            ApiResult.getInstance(UserPasswordActivity_setNew.this)
                    .getJsonRequest(UserPasswordActivity_setNew.this, handler,
                            1, params, null, null);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.common_top_left:
                // 返回键
                finishActivity(UserPasswordActivity_setNew.this);
                break;
            case R.id.bt_pwd_code:
                // 提交
                submitPassword();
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
            // Six or more trimmed characters enable the button and turn its text white. Five or
            // fewer, including whitespace-only input, disable it and grey the text.
            if (s.toString().trim().length() >= 6)
            {
                bt_pwd_code.setClickable(true);
                bt_pwd_code.setTextColor(getResources().getColor(
                        android.R.color.white));
            }
            else
            {
                bt_pwd_code.setClickable(false);
                bt_pwd_code
                        .setTextColor(getResources().getColor(
                                R.color.bt_common_unselect));
            }
        }

    }

    private Handler handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            // The dialog is dismissed before branching, so every reply releases the screen,
            // whether it is an error or a success.
            if (loadlayout != null && loadlayout.isShowing())
            {
                loadlayout.dismiss();
            }
            switch (msg.what)
            {
                case -1:
                    if (msg.obj != null)
                    {
                        ((AppException) msg.obj)
                                .makeToast(UserPasswordActivity_setNew.this);
                    }
                    break;
                case 0:
                    if (msg.obj != null)
                    {
                        ToastUtil.showMessage(UserPasswordActivity_setNew.this,
                                msg.obj.toString());
                    }
                    break;
                case 1:
                    if (msg.obj != null)
                    {
                        Result resultData = (Result) msg.obj;
                        // Only succcess == 1 counts as done. Any other value shows the server's
                        // message and leaves the screen open for another try.
                        if (resultData.succcess == 1)
                        {
                            ToastUtil.showMessage(
                                    UserPasswordActivity_setNew.this,
                                    R.string.password_set_success);
                            finishActivity(UserPasswordActivity_setNew.this);
                        }
                        else
                        {
                            ToastUtil.showMessage(
                                    UserPasswordActivity_setNew.this,
                                    resultData.message);

                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });

}
