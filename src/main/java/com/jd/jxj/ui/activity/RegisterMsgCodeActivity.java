/*
 * Second registration step: it sends an SMS code to the number from the "phone_num" extra and
 * checks what the user types. Tapping get-code asks the SDK login helper to send the code and
 * starts the CodeCountDownTimer built in init. Next is enabled from six characters and calls
 * checkMessageCode; a zero state passes the same number to RegisterSetpwdActivity and finishes.
 * Back asks for confirmation, and onCleanup cancels the timer.
 */
package com.jd.jxj.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.manager.ToastHelper;

import jd.wjlogin_sdk.api.LoginHelper;

public class RegisterMsgCodeActivity extends JdActionBarActivity {

    @BindView(R.id.getmoblie)
    TextView mGetmoblieTv;
    @BindView(R.id.et_msgcode)
    EditText mMsgCodeEt;
    @BindView(R.id.btn_getcode)
    TextView mGetCodeBtn;
    @BindView(R.id.btn_next)
    TextView mNextBtn;
    String mPhone;
    CodeCountDownTimer mCountDownTimer;
    /**
     * This is the jd.wjlogin_sdk LoginHelper taken from UserSession, not the com.jd.jxj.login
     * class that the other registration screens import.
     */
    private LoginHelper mRegisterApi;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_msgcode);
        setTitleText("京东账号注册");
        // Null when started without the extra; the prompt then shows the text "null", and the null
        // is passed on to the helper calls.
        mPhone = getIntent().getStringExtra("phone_num");
        mRegisterApi = UserSession.getInstance().getLoginHelper();
        // 120s
        mCountDownTimer = new CodeCountDownTimer(this, 120 * 1000L, 1000L);
        setupViews();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-applies the six-character rule to restored text, e.g. a restored 6-digit code enables
        // next.
        if (mMsgCodeEt.getText().toString().length() >= 6) {
            mNextBtn.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_getcode)
    void getCodeClick() {
        // The request is queued and the countdown starts at once; the timer runs whatever the send
        // result is, and the callback only reports that result by toast.
        mRegisterApi.sendMessageCode(mPhone, new ApiCallback() {
            @Override
            public void onResult(int state, Object tag, String errMsg) {
                if (state == 0) {
                    ToastHelper.getInstance().showToast("短信验证码已发送");
                } else {
                    ToastHelper.getInstance().showToast(errMsg);
                }
            }
        });
        mCountDownTimer.start();
    }

    @OnClick(R.id.btn_next)
    void nextBtnClick() {
        String checkCode = mMsgCodeEt.getText().toString();
        // The code is sent untrimmed; the watcher checked only its length.
        mRegisterApi.checkMessageCode(mPhone, checkCode,
                new ApiCallback() {
                    @Override
                    public void onResult(int state, Object tag, String errMsg) {
                        if (state == 0) {
                            startActivity(
                                    new Intent(RegisterMsgCodeActivity.this, RegisterSetpwdActivity.class)
                                            .putExtra("phone_num", mPhone));
                            finish();
                        } else {
                            ToastHelper.getInstance().showToast(errMsg);
                        }
                    }
                });
    }

    private void setupViews() {
        mGetmoblieTv.setText("请输入" + mPhone + "收到的短信验证码");
        mMsgCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six or more characters enable next, e.g. 5 keeps it disabled; longer input is
                // neither cut nor blocked.
                mNextBtn.setEnabled(s.length() >= 6);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("返回将中断注册,确定返回？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only the positive button finishes; the negative one has a null listener, so it
                // just dismisses the dialog.
                RegisterMsgCodeActivity.this.finish();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        // Stops pending ticks so the timer does not keep running after the screen is gone.
        mCountDownTimer.cancel();
    }

    /**
     * Public with a View parameter, the shape an android:onClick attribute in a layout calls; it
     * opens the dialer on a fixed support number.
     */
    public void CallKF(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4001234567"));
        startActivity(intent);
    }
}
