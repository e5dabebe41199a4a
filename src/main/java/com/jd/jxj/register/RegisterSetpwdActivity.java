/*
 * Final step of phone registration: it sets a password for the number passed in "phone_num", then
 * logs in and, on success, moves on to RegisterJxJActivity. finishBtnClick sends the password
 * through the session's login helper. On success it builds a new session user from the helper's
 * pin and A2 and posts a login request handled by LoginResponseCallback. The login outcome reaches
 * onEventMainThread as an ApiResultEvent; it hides loading and either sets cookies and opens
 * RegisterJxJActivity or shows a message and opens login. The finish button needs at least six
 * characters, and the eye view toggles whether the password is visible.
 */
package com.jd.jxj.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.event.ApiResultEvent;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.login.LoginResponseCallback;
import com.jd.jxj.ui.activity.JdActionBarActivity;
import com.jd.jxj.ui.activity.LoginActivity;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSetpwdActivity extends JdActionBarActivity {
    @BindView(R.id.show_passwd)
    View mShowPasswd;

    @BindView(R.id.et_pwd)
    EditText mPwdEt;

    @BindView(R.id.btn_finish)
    TextView mFinishBtn;

    private String phoneNum;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setpwd);
        setTitleText("京东账号注册");

        phoneNum = getIntent().getStringExtra("phone_num");
        setupViews();
    }

    @OnClick(R.id.show_passwd)
    void setShowPasswd() {
        // The view's selected state records visibility: selected means the password is shown as
        // plain text.
        if (mShowPasswd.isSelected()) {
            mShowPasswd.setSelected(false);
            mPwdEt.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        } else {
            mShowPasswd.setSelected(true);
            mPwdEt.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        }
        // Changing the transformation method resets the cursor, so it is moved back to the end of
        // the text.
        mPwdEt.setSelection(mPwdEt.getText().length());
    }

    @OnClick(R.id.btn_finish)
    void finishBtnClick() {
        String pwd = mPwdEt.getText().toString();
        // Loading stays up through the login request on success; onError and onFail hide it, as
        // does onEventMainThread once the login result arrives.
        showLoading("处理中...");
        UserSession.getInstance().getLoginHelper().setLoginPassword(phoneNum, pwd, new OnCommonCallback() {

            @Override
            public void onSuccess() {
                timber.log.Timber.d("onSuccess ");
                // A new UserInfo replaces whatever user the session held. Its pin and A2 come from
                // the login helper after the password has been set.
                UserInfo info = new UserInfo();
                info.setPin(UserSession.getInstance().getLoginHelper().getPin());
                info.setA2(UserSession.getInstance().getLoginHelper().getA2());
                UserSession.getInstance().setUserInfo(info);

                //登录
                ApiClient.getInstance().getService().requestLogin(LoginHelper.buildLoginParams())
                        .enqueue(new LoginResponseCallback());
            }

            @Override
            public void onError(String msg) {
                timber.log.Timber.e("onError %s", msg);
                hideLoading();

                ToastHelper.getInstance().showToast(msg);
            }

            @Override
            public void onFail(FailResult failResult) {
                timber.log.Timber.e("onFail %s", failResult.getMessage());
                hideLoading();
                String msg = failResult.getMessage();
                failResult.getReplyCode();
                ToastHelper.getInstance().showToast(msg);
            }
        });
    }

    private void setupViews() {
        setTitleText("京东账号注册");

        mPwdEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At least six characters enable the finish button, with no upper bound: five
                // disables it, while six or more enable it.
                if (s.length() >= 6) {
                    mFinishBtn.setEnabled(true);
                } else {
                    mFinishBtn.setEnabled(false);
                }
            }
        });

        // Double clicks route through onBackPressed and get the same confirm dialog as the back
        // key.
        setDoubleClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("返回将中断注册,确定返回？");
        // Only the positive button finishes the screen; cancelling keeps the user on the password
        // step.
        builder.setPositiveButton("确定", (dialog, which) -> finish());
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResultEvent event) {
        // Runs for every login result, so loading is hidden whether login succeeded or not.
        hideLoading();
        timber.log.Timber.d("onEventMainThread %s", event.getErrorType());
        Prefs.setLogin("");
        if (event.getErrorType() == ApiResultEvent.LoginErrorType.NO_ERROR) {
            timber.log.Timber.d("getShopId() %d", UserSession.getInstance().getUserInfo().getShopId());

            // Cookies are set before RegisterJxJActivity opens, and finish removes this screen
            // from the back stack.
            LoginHelper.setUserCookies();
            startActivity(new Intent(RegisterSetpwdActivity.this, RegisterJxJActivity.class));
            finish();
        } else if (event.getErrorType() != ApiResultEvent.LoginErrorType.NO_ERROR) {
            // The message is shown when present, else a fixed message. Login opens while this
            // screen stays on the stack.
            String toastMsg = event.getMessage();
            toastMsg = TextUtils.isEmpty(toastMsg) ? "帐号已注册成功，请登录" : toastMsg;
            ToastHelper.getInstance().showToast(toastMsg);
            startActivity(new Intent(RegisterSetpwdActivity.this, LoginActivity.class));
        }
    }
}
