/*
 * Password-reset screen built on the registration layout. The send-code button checks the phone
 * number and starts runVerification on a new thread, which posts the mobile with type 2 to
 * GET_CAPTCHA_OUTER and keeps the returned authCodeId when the status is 1, while a CountDown runs
 * on the button. The confirm button validates the phone, code and password, then runChangePassword
 * posts them together with authCodeId to GET_FORGOT_PASSWORD. Both worker threads report through
 * mHandler with codes 1 to 4, which show toasts on the main thread and close the screen after a
 * successful change.
 */
package com.pridarix.jindouyun.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.common.CountDown;
import com.pridarix.jindouyun.jsonparser.MessageParser;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;
import com.pridarix.jindouyun.util.WidgetUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends Activity {
	private String TAG = "ForgotPasswordActivity";

	/**
	 * Raw reply from whichever worker thread ran last; written off the main thread, and the
	 * handler only logs it.
	 */
	private String stringResult;
	private int delayTime = 60;
	private Button btnVerification;
	private Button btnBack;
	private Button btnConfirm;
	private EditText edtPhone;
	private EditText edtPassword;
	private EditText edtVerificationCode;
	/**
	 * Written by runVerification and sent by runChangePassword; still null if the user confirms
	 * before any code request has succeeded.
	 */
	private String authCodeId;
	private ProgressDialog progressDialog;

	/**
	 * Codes: 1 change succeeded and the screen closes, 2 change failed, 3 code sent, 4 code
	 * request failed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.showShortToast("更改成功", ForgotPasswordActivity.this);
				LogUtil.i("listenerVerification---- " + stringResult);
				finish();
				break;
			case 2:
				ToastUtil.showShortToast("更改失败", ForgotPasswordActivity.this);
				LogUtil.i("listenerRegister---- " + stringResult);
				break;
			case 3:
				ToastUtil.showShortToast("验证码已经发送", ForgotPasswordActivity.this);
				LogUtil.i("listenerVerification---- " + stringResult);
				break;
			case 4:
				ToastUtil.showShortToast("验证码发送失败", ForgotPasswordActivity.this);
				LogUtil.i("listenerRegister---- " + stringResult);

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 验证码的线程
	 */
	Runnable runVerification = new Runnable() {
		public void run() {

			LogUtil.i(TAG, "runVerification----run() ");
			// 获得验证码
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("mobile", edtPhone.getText().toString());
			postParams.put("type", "2");
			// Runs on the worker thread so the blocking network call stays off the UI thread;
			// MessageParser then reads the status, where 1 means success.
			stringResult = HttpUtil.httpCall(Constants.GET_CAPTCHA_OUTER, postParams);
			LogUtil.i(TAG, "runVerification----run() stringResult= " + stringResult);

			// 解析并且保存验证码
			MessageParser messageParser = new MessageParser();
			Message msg = new Message();
			if (messageParser.getStatus(stringResult) == 1) {
				// The reply's result field becomes authCodeId, which runChangePassword later sends
				// along with the typed code.
				authCodeId = messageParser.getResult(stringResult);
				edtVerificationCode.setTag(authCodeId);
				msg.what = 3;
			} else {
				msg.what = 4;
			}
			LogUtil.i(TAG, "runVerification----run() authCodeId=" + authCodeId);
			// Toasts must be shown on the main thread, so the outcome goes through the Handler
			// rather than straight to the UI.
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * 密码更改的线程
	 */
	Runnable runChangePassword = new Runnable() {
		public void run() {

			LogUtil.i(TAG, "runRegister----run() ");
			// 修改密码上传的数据
			Map<String, String> postParams = new HashMap<String, String>();
			postParams.put("mobile", edtPhone.getText().toString());
			postParams.put("authCode", edtVerificationCode.getText().toString());
			postParams.put("authCodeId", authCodeId);
			postParams.put("password", edtPassword.getText().toString());

			stringResult = HttpUtil.httpCall(Constants.GET_FORGOT_PASSWORD, postParams);
			MessageParser messageParser = new MessageParser();
			Message msg = new Message();
			// Any status other than 1, including an unparseable reply, is reported as failure with
			// code 2.
			int status = messageParser.getStatus(stringResult);
			if (status == 1) {
				msg.what = 1;
			} else {
				msg.what = 2;
			}
			mHandler.sendMessage(msg);
		}

	};

	/**
	 * 监听获取验证码事件
	 */
	View.OnClickListener listenerVerification = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.i(TAG, "listenerVerification---- onClick");
			String phone = edtPhone.getText().toString();
			if (phone.equals("")) {
				ToastUtil.showShortToast("手机号码不能为空！", ForgotPasswordActivity.this);
			}
			else if (phone.length() != 11) {
				ToastUtil.showShortToast("手机号码必须11位", ForgotPasswordActivity.this);
			}
			else {
				// 获取验证码的线程
				Thread verification = new Thread(runVerification);
				verification.start();
				// 60秒倒计时
				CountDown countDown = new CountDown(btnVerification, 60000, 1000);
				countDown.start();
			}
		}
	};

	/**
	 * 监听确定（修改密码）事件
	 */
	View.OnClickListener listenerChangePassword = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.i(TAG, "listenerLogin---- onClick");
			String phoneSign = edtPhone.getText().toString();
			String pwdSign = edtPassword.getText().toString();
			String verificationCode = edtVerificationCode.getText().toString();
			// Checks run in order and only the first failure is reported: phone, then code, then
			// password.
			if ("".equals(edtPhone.getText().toString())) {
				ToastUtil.showShortToast("手机号码不能为空！", ForgotPasswordActivity.this);
			} else if (edtPhone.getText().toString().length() != 11) {
				ToastUtil.showShortToast("手机号码必须为11位！", ForgotPasswordActivity.this);
			} else if (verificationCode.equals("")) {
				ToastUtil.showShortToast("手机验证码不能为空！", ForgotPasswordActivity.this);
			} else if (pwdSign.equals("")) {
				ToastUtil.showShortToast("密码不能为空", ForgotPasswordActivity.this);
			} else if (pwdSign.length() < 6) {
				ToastUtil.showShortToast("密码长度不够", ForgotPasswordActivity.this);
			} else {

				Thread changePasswordThread = new Thread(runChangePassword);
				changePasswordThread.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the registration layout; the title and the confirm button text are changed below.
		setContentView(R.layout.activity_register);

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
		TextView tvTitle = (TextView) findViewById(R.id.reg_title);
		tvTitle.setText("找回密码");
		edtPhone = ((EditText) findViewById(R.id.phone));
		edtPhone.setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

		edtPassword = ((EditText) findViewById(R.id.password));
		edtPassword.setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

		edtVerificationCode = ((EditText) findViewById(R.id.verificationCode));
		edtVerificationCode.setOnFocusChangeListener(WidgetUtil.edtFocusChangeListener);

		btnVerification = (Button) findViewById(R.id.verification_code_button);
		btnVerification.setOnClickListener(listenerVerification);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		btnConfirm = (Button) findViewById(R.id.email_sign_in_button);
		btnConfirm.setText("确定");
		btnConfirm.setOnClickListener(listenerChangePassword);
	}

	/**
	 * This override and the lifecycle overrides below only log the transition after calling the
	 * superclass.
	 */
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

}
