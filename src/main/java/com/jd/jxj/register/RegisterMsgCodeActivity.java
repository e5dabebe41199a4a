/*
 * Second step of phone registration: it asks for an SMS code for the number passed in the
 * "phone_num" extra and checks the code the user enters. getCodeClick requests the code and starts
 * a 120 s countdown that disables the resend button. Both error callbacks cancel that countdown
 * and enable the button again. A text watcher enables the next button only at exactly six
 * characters. nextBtnClick checks the code through the login helper and, on success, forwards the
 * number to RegisterSetpwdActivity. Back and the double-click listener both show a confirm dialog,
 * and onCleanup cancels the countdown.
 */
package com.jd.jxj.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.ui.activity.JdActionBarActivity;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.FailResult;

public class RegisterMsgCodeActivity extends JdActionBarActivity {
    @BindView(R.id.et_msgcode)
    EditText mMsgCodeEt;

    @BindView(R.id.btn_next)
    TextView mNextBtn;

    @BindView(R.id.btn_getcode)
    TextView mGetCodeBtn;

    @BindView(R.id.getmoblie)
    TextView mGetmoblieTv;

    /**
     * Shared by the code request, both error callbacks and onCleanup, so cancelling from any of
     * them stops the resend lockout.
     */
    private CodeCountDownTimer codeTimer;

    private WJLoginHelper loginHelper;
    private String phoneNum;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_msgcode);
        setTitleText("京东账号注册");

        phoneNum = getIntent().getStringExtra("phone_num");
        loginHelper = UserSession.getInstance().getLoginHelper();
        // 120000 ms in 1000 ms steps, so the button label counts down from about 120 s and
        // onFinish enables it after two minutes.
        codeTimer = new CodeCountDownTimer(120000, 1000);
        setupViews();

        // Double clicks go through onBackPressed, so they show the same leave-registration dialog
        // as the back key.
        setDoubleClickListener(v -> onBackPressed());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore, a code of exactly 6 characters re-enables the next button.
        if (mMsgCodeEt.getText().toString().length() == 6) {
            mNextBtn.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_getcode)
    void getCodeClick() {
        // 获取手机验证码
        loginHelper.getMessageCode(phoneNum, new OnGetMessageCodeCallback() {

            @Override
            public void onSuccess(int flag) {
                ToastHelper.getInstance().showToast("验证码已发送!");
            }

            @Override
            public void onError(String error) {
                ToastHelper.getInstance().showToast(error);
                // cancel() suppresses onFinish, so the resend text and enabled state are restored
                // here by hand.
                codeTimer.cancel();
                mGetCodeBtn.setText("点击重新发送");
                mGetCodeBtn.setEnabled(true);
            }

            @Override
            public void onFail(FailResult failResult) {
                ToastHelper.getInstance().showToast(failResult.getMessage());
                codeTimer.cancel();
                mGetCodeBtn.setText("点击重新发送");
                mGetCodeBtn.setEnabled(true);
            }
        });

        codeTimer.start();
    }

    // 拨打客服电话
    public void CallKF(View view) {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in, and the user still
        // places the call.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    @OnClick(R.id.btn_next)
    void nextBtnClick() {
        String code = mMsgCodeEt.getText().toString();
        // The code is sent as typed, and the next screen opens only from onSuccess; errors and
        // failures just show their message.
        loginHelper.checkMessageCode(phoneNum, code, new OnCommonCallback() {

            @Override
            public void onSuccess() {
                // The phone number is passed on under the same "phone_num" key, and this screen
                // stays on the back stack.
                Intent intent = new Intent(RegisterMsgCodeActivity.this, RegisterSetpwdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("phone_num", phoneNum);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(RegisterMsgCodeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult failResult) {
                Toast.makeText(RegisterMsgCodeActivity.this, failResult.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupViews() {
        mGetmoblieTv.setText("请输入" + phoneNum + "收到的短信验证码");

        mMsgCodeEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly six enables next; for example five or seven characters
                // disable it.
                if (6 == s.length()) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Inner class so its callbacks can update mGetCodeBtn of the enclosing activity.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetCodeBtn.setText("点击重新发送");
            mGetCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeBtn.setEnabled(false);
            // Integer division drops the fraction, so 59500 ms remaining shows as 59s.
            mGetCodeBtn.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    public void onBackPressed() {
        // Only the positive button finishes the screen; the negative button has no listener and
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("返回将中断注册,确定返回？");
        builder.setPositiveButton("确定", (dialog, which) -> finish());
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();

        // Stops the timer so its callbacks do not touch the views after the screen is cleaned up.
        codeTimer.cancel();
    }
}
