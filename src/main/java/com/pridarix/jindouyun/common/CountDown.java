package com.pridarix.jindouyun.common;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.pridarix.jindouyun.R;

public class CountDown extends CountDownTimer {
    private Button btnVerification;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDown(Button btnVerification, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.btnVerification = btnVerification;
    }

    @Override
    public void onFinish() {
        btnVerification.setBackgroundColor(Color.parseColor("#ff7f7f"));
        btnVerification.setText(R.string.reg_reget_verification_code);
        btnVerification.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btnVerification.setBackgroundColor(Color.parseColor("#cdcdcd"));
        btnVerification.setClickable(false);
        btnVerification.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }
}
