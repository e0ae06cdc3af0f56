/*
 * Checks the phone and password on the UI thread, runs the login request on a new background
 * thread and hands the result back to the main thread through mHandler. On success, the returned
 * member's account id, session id, type, phone and completion flag are saved to preferences before
 * the handler shows a toast and closes the screen. On failure, the server's message text is shown.
 * The register link hides the login form and shows the member-type chooser fragment in its place.
 */
package com.pridarix.jindouyun.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.domain.Member;
import com.pridarix.jindouyun.fragments.MemberTypeFragment;
import com.pridarix.jindouyun.jsonparser.MemberParser;
import com.pridarix.jindouyun.jsonparser.MessageParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;
import com.pridarix.jindouyun.util.WidgetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：手机号和密码；链接到找回密码和注册（选择会员类型）
 */
public class LoginActivity extends FragmentActivity {

    private String TAG = "LoginActivity";

    private EditText edtPhone;
    private EditText edtPassword;
    private Button btnLogin;
    private Button btnBack;

    // 退出登录后进入时为 true：主页已关闭，登录成功后重新打开
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // Defaults to false, so a normal entry just closes this screen after login and returns to
        // whatever opened it.
        flag = getIntent().getBooleanExtra("flag", false);

        btnBack = (Button) findViewById(R.id.btn_left);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtPhone = (EditText) findViewById(R.id.phone);
        // Shared listener that clears the hint while the field has focus and restores it
        // afterwards.
        edtPhone.setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

        edtPassword = (EditText) findViewById(R.id.password);
        edtPassword.setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

        btnLogin = (Button) findViewById(R.id.email_sign_in_button);
        btnLogin.setOnClickListener(listenerLogin);

        findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 注册：在本页显示会员类型选择
                findViewById(R.id.login_form).setVisibility(View.GONE);
                // No back stack entry is added, and the login form stays hidden while the chooser
                // is shown.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.login_content, new MemberTypeFragment()).commit();
            }
        });
    }

    /**
     * Created on the main thread, so messages sent from the login thread are handled there, where
     * toasts and activity starts are allowed.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 means login succeeded; the worker thread has already written the
                // preferences.
                case 1:
                    ToastUtil.showShortToast("登录成功", LoginActivity.this);
                    // flag is true when the main page was closed on logout, so it is reopened here
                    // before this screen finishes.
                    if (flag) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    finish();
                    break;

                // what 2 carries the server's message text in obj.
                case 2:
                    ToastUtil.showShortToast((String) msg.obj, LoginActivity.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Runnable runLogin = new Runnable() {

        @Override
        public void run() {
            LogUtil.i(TAG, "runLogin----run() ");
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", edtPhone.getText().toString());
            params.put("password", edtPassword.getText().toString());
            // Posts mobile and password as a UTF-8 form; the result is null if the request fails.
            String stringResult = HttpUtil.httpCall(Constants.GET_LOGIN, params);
            Message message = new Message();
            MessageParser parser = new MessageParser();
            // Status 1 means success; any other status takes the error branch and shows the parsed
            // message.
            if (parser.getStatus(stringResult) == 1) {
                Member member = new MemberParser().getMember(stringResult);
                AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(LoginActivity.this);
                // The numeric account id is stored as a string.
                appSettingUtil.setAccountId(String.valueOf(member.getAccountId()));
                appSettingUtil.setSessionId(member.getSessionId());
                appSettingUtil.setMemberType(member.getMemberType());
                appSettingUtil.setPhone(member.getMobile());
                appSettingUtil.setComplete(member.getComplete());
                message.what = 1;
            } else {
                message.what = 2;
                message.obj = parser.getMessagetxt(stringResult);
            }
            mHandler.sendMessage(message);
        }
    };

    View.OnClickListener listenerLogin = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "listenerLogin---- onClick");
            String phone = edtPhone.getText().toString();
            String password = edtPassword.getText().toString();

            // Checks run in order and stop at the first failure: empty phone, then a length other
            // than 11, then empty password; a 7-digit entry, for example, gets the 11-digit toast.
            if (phone.equals("")) {
                ToastUtil.showShortToast("手机号码不能为空！", LoginActivity.this);
            } else if (phone.length() != 11) {
                ToastUtil.showShortToast("手机号码必须11位", LoginActivity.this);
            } else if (password.equals("")) {
                ToastUtil.showShortToast("密码不能为空", LoginActivity.this);
            } else {
                // The network call cannot run on the main thread, so each click that passes the
                // checks starts a new thread.
                new Thread(runLogin).start();
            }
        }
    };
}
