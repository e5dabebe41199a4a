/*
 * CountDownTimer that drives RegisterMsgCodeActivity's mGetCodeBtn: every tick disables it and
 * shows the whole seconds left, and the finish puts back a resend label and enables it.
 */
package com.jd.jxj.ui.activity;

import android.os.CountDownTimer;

/**
 * Countdown on the get-code button of RegisterMsgCodeActivity. The button is disabled until it
 * ends.
 */
public class CodeCountDownTimer extends CountDownTimer {

    private final RegisterMsgCodeActivity activity;

    public CodeCountDownTimer(RegisterMsgCodeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.mGetCodeBtn.setEnabled(false);
        // Integer division truncates, so 59500 ms left shows 59 and 999 ms shows 0.
        activity.mGetCodeBtn.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
    }

    @Override
    public void onFinish() {
        activity.mGetCodeBtn.setText("点击重新发送");
        activity.mGetCodeBtn.setEnabled(true);
    }
}
