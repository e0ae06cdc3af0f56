/*
 * Registers a new member by phone number in two steps. First, a verification request returns an
 * auth-code id for the phone. Then the register request sends the phone, the typed code, that id,
 * the password and memberType. On success it stores the session id, account id and member type in
 * app settings and opens InfoActivity. Both network calls run on new threads in runVerification
 * and runRegister and report to mHandler by message code. Registration is allowed only while
 * isCheck is 1; isCheck follows the privacy checkbox, which the privacy dialog's OK button also
 * ticks.
 */
package com.pridarix.jindouyun.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.common.CountDown;
import com.pridarix.jindouyun.domain.Member;
import com.pridarix.jindouyun.jsonparser.MemberParser;
import com.pridarix.jindouyun.jsonparser.MessageParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;
import com.pridarix.jindouyun.util.WidgetUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity {

    private String TAG = "RegisterActivity";

    /**
     * Set by runVerification just before it sends message 4, and shown by the handler for that
     * code.
     */
    private String errorMessage;
    private String stringResult;
    /**
     * Id returned by the verification request and sent back with the register request; it is null
     * until a verification call succeeds.
     */
    private String authCodeId;

    private int delayTime = 60;
    /**
     * Mirrors the privacy checkbox, 1 for checked and 0 for unchecked; it starts at 1 until the
     * checkbox first changes.
     */
    private int isCheck = 1;

    private Button btnRegister;
    private Button btnVerification;
    private Button btnBack;
    private EditText edtPhone;
    private EditText edtPassword;
    private EditText edtVerificationCode;
    private TextView reg_textView;
    private CheckBox checkBox;

    private int memberType;

    private Dialog longPressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        // The launching intent must carry extras, or getExtras() returns null; getInt gives 0 when
        // the memberType key is absent.
        memberType = this.getIntent().getExtras().getInt("memberType");
        LogUtil.i(TAG, "memberType = " + memberType);

        btnBack = (Button) findViewById(R.id.btn_left);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setText("");
        btnBack.setBackground(getResources().getDrawable(R.drawable.ic_back));
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtPhone = (EditText) findViewById(R.id.phone);
        edtPhone.setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

        edtPassword = (EditText) findViewById(R.id.password);
        edtPassword.setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

        edtVerificationCode = (EditText) findViewById(R.id.verificationCode);
        edtVerificationCode
                .setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

        btnVerification = (Button) findViewById(R.id.verification_code_button);
        btnVerification.setOnClickListener(listenerVerification);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）

        btnRegister = (Button) findViewById(R.id.email_sign_in_button);
        btnRegister.setOnClickListener(listenerRegister);

        reg_textView = (TextView) findViewById(R.id.reg_textView);
        // Span indices 2 to 6 cover the last four characters of the six-character text, so only
        // the policy name turns blue and the leading two characters keep the default colour.
        SpannableString sp = new SpannableString("同意隐私政策");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        sp.setSpan(colorSpan, 2, 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        reg_textView.setText(sp);
        // Tapping the text opens the policy dialog, whose OK button also ticks the checkbox.
        reg_textView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog();
                    }
                });

        checkBox = (CheckBox) findViewById(R.id.reg_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheck = 1;
                } else {
                    isCheck = 0;
                }
            }

        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
    }

    /**
     * Codes: 1 code sent, 2 send failed, 3 registered, 4 verification error with text in
     * errorMessage, 5 register error with text in msg.obj.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.showShortToast("信息已发送",
                            RegisterActivity.this);
                    break;

                case 2:
                    ToastUtil.showShortToast("信息已发送失败",
                            RegisterActivity.this);
                    break;

                // finish() removes the registration screen, so Back from InfoActivity does not
                // return to this form.
                case 3:
                    ToastUtil.showShortToast("注册成功",
                            RegisterActivity.this);
                    startActivity(new Intent(RegisterActivity.this,
                            InfoActivity.class));
                    finish();
                    break;

                case 4:
                    ToastUtil.showShortToast(errorMessage,
                            RegisterActivity.this);
                    break;

                case 5:
                    ToastUtil.showShortToast((String)
                            msg.obj, RegisterActivity.this);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests a verification code for the typed phone with type "1" and keeps the returned id for
     * runRegister.
     */
    Runnable runVerification = new Runnable() {

        @Override
        public void run() {
            LogUtil.i(TAG, "runVerification----run() ");
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", edtPhone.getText().toString());
            params.put("type", "1");
            stringResult = HttpUtil.httpCall(Constants.GET_CAPTCHA_OUTER, params);
            LogUtil.i(TAG, stringResult);
            MessageParser parser = new MessageParser();
            Message message = new Message();
            int status = parser.getStatus(stringResult);
            if (status == 1) {
                // Only a non-empty id sets what to 1. When status is 1 but the id is empty, the
                // message keeps what 0, which no handler case matches, so no toast appears.
                authCodeId = parser.getResult(stringResult);
                if (null != authCodeId && !authCodeId.equals("")) {
                    // Keeps a copy of the id on the code field's tag as well as in authCodeId.
                    edtVerificationCode.setTag(authCodeId);
                    message.what = 1;
                }
            } else {
                message.what = 4;
                errorMessage = parser.getMessagetxt(stringResult);
            }
            mHandler.sendMessage(message);
        }
    };

    /**
     * Sends the registration form. The single password field fills both password and
     * confirmPassword.
     */
    Runnable runRegister = new Runnable() {

        @Override
        public void run() {
            LogUtil.i(TAG, "runRegister----run() ");
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", edtPhone.getText().toString());
            params.put("authCode", edtVerificationCode.getText().toString());
            params.put("authCodeId", authCodeId);
            params.put("password", edtPassword.getText().toString());
            params.put("confirmPassword", edtPassword.getText().toString());
            params.put("memberType", String.valueOf(memberType));
            stringResult = HttpUtil.httpCall(Constants.GET_REGISTER, params);
            LogUtil.i(TAG, "runRegister----response received");
            Message message = new Message();
            MessageParser parser = new MessageParser();
            // The same response string is read twice: MessageParser for the status and error text,
            // then MemberParser for the member fields.
            int status = parser.getStatus(stringResult);
            if (status == 1) {
                MemberParser memberParser = new MemberParser();
                Member member = memberParser.getMember(stringResult);
                AppSettingUtil appSettingUtil = AppSettingUtil
                        .getPreferences(RegisterActivity.this);
                // ProductListViewActivity later reads these stored account and session ids to
                // build its product-list query.
                appSettingUtil.setSessionId(String.valueOf(member.getSessionId()));
                appSettingUtil.setAccountId(String.valueOf(member.getAccountId()));
                appSettingUtil.setMemberType(memberType);
                message.what = 3;
            } else {
                message.what = 5;
                String msg = parser.getMessagetxt(stringResult);
                message.obj = msg;
            }
            mHandler.sendMessage(message);
        }
    };

    /**
     * Accepts only a non-empty, 11-character phone. It then starts the request thread and a
     * CountDown on the button with 60000 ms total and a 1000 ms step; the countdown starts whether
     * or not the request succeeds.
     */
    View.OnClickListener listenerVerification = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "listenerVerification---- onClick");
            String phone = edtPhone.getText().toString();
            if (phone.equals("")) {
                ToastUtil.showShortToast("手机号码不能为空！",
                        RegisterActivity.this);
            } else if (phone.length() != 11) {
                ToastUtil.showShortToast("手机号码必须为11位",
                        RegisterActivity.this);
            } else {
                Thread thread = new Thread(runVerification);
                thread.start();

                // 60000 ms at a 1000 ms step gives sixty ticks.
                CountDown countDown = new CountDown(btnVerification, 60000, 1000);
                countDown.start();
            }
        }

    };

    /**
     * Checks run in a fixed order, and only the first failure is shown. An empty phone with the
     * box unchecked reports the phone, and a five-character password fails the length check of at
     * least 6.
     */
    View.OnClickListener listenerRegister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtil.i(TAG, "listenerLogin---- onClick");
            String phone = edtPhone.getText().toString();
            String password = edtPassword.getText().toString();
            String verificationCode = edtVerificationCode.getText().toString();

            if (phone.equals("")) {
                ToastUtil.showShortToast("手机号码不能为空！",
                        RegisterActivity.this);
            } else if (isCheck != 1) {
                ToastUtil.showShortToast("请同意隐私政策",
                        RegisterActivity.this);
            } else if (phone.length() != 11) {
                ToastUtil.showShortToast("手机号码必须11位",
                        RegisterActivity.this);
            } else if (verificationCode.equals("")) {
                ToastUtil.showShortToast("手机验证码不能为空！",
                        RegisterActivity.this);
            } else if (password.equals("")) {
                ToastUtil.showShortToast("密码不能为空",
                        RegisterActivity.this);
            } else if (password.length() < 6) {
                ToastUtil.showShortToast("密码长度不够", RegisterActivity.this);
            } else {
                // Only input that passes every check reaches the network; the server's answer
                // arrives as message 3 or 5.
                Thread thread = new Thread(runRegister);
                thread.start();
            }
        }
    };

    /**
     * Builds the privacy dialog each time it is called and loads the bundled PrivacyPolicy.html
     * asset into its WebView.
     */
    @SuppressLint("NewApi")
    private void showDialog() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        longPressDialog = new Dialog(RegisterActivity.this,
                R.style.MyDialog);
        longPressDialog.setContentView(R.layout.agreement);
        longPressDialog.show();

        LinearLayout layout = (LinearLayout) longPressDialog
                .findViewById(R.id.layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout
                .getLayoutParams();
        WebView webView = (WebView) longPressDialog
                .findViewById(R.id.agreement_web);

        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // This client is replaced by the overriding one set below, so only the later one takes
        // effect.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.loadUrl("file:///android_asset/PrivacyPolicy.html");

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // Returning true after loading the URL keeps every link the page opens inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        ((TextView) longPressDialog.findViewById(R.id.vis_title))
                .setText("隐私政策");
        TextView backText = (TextView) longPressDialog
                .findViewById(R.id.back_tv);
        Button dialog_Text_btn_OK = (Button) longPressDialog
                .findViewById(R.id.dialog_Text_btn_OK);
        Button dialog_Text_btn_Cancle = (Button) longPressDialog
                .findViewById(R.id.dialog_Text_btn_Cancle);
        dialog_Text_btn_OK
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Ticking the box fires the checkbox listener, which sets isCheck to 1, so
                        // agreeing here unblocks registration.
                        longPressDialog.dismiss();
                        checkBox.setChecked(true);
                    }
                });

        dialog_Text_btn_Cancle
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog and leaves the checkbox and isCheck
                        // unchanged.
                        longPressDialog.dismiss();
                    }
                });
    }

}
