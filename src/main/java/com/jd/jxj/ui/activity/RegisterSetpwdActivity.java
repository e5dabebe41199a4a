/*
 * Last phone-registration step: the user types a password for the number from the "phone_num"
 * extra, with a toggle to show or mask it, and finish calls setPassword on the login helper. Its
 * callback acts only on failure; a zero state leaves the spinner up until an ApiResultEvent
 * reaches onEventMainThread. That handler either sets the user cookies and opens
 * RegisterJxJActivity, or shows a message and opens LoginActivity. Back asks for confirmation
 * before leaving.
 */
package com.jd.jxj.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import timber.log.Timber;
import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.event.ApiResultEvent;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.manager.ToastHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSetpwdActivity extends JdActionBarActivity {

    @BindView(R.id.et_pwd)
    EditText mPwdEt;
    @BindView(R.id.btn_finish)
    TextView mFinishBtn;
    @BindView(R.id.show_passwd)
    View mShowPasswd;

    private String mPhone;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setpwd);
        setTitleText("京东账号注册");
        mPhone = getIntent().getStringExtra("phone_num");
        setupViews();
    }

    @OnClick(R.id.show_passwd)
    void setShowPasswd() {
        // The toggle view's selected state records whether the password is visible, and each
        // branch flips it.
        if (mShowPasswd.isSelected()) {
            mShowPasswd.setSelected(false);
            //隐藏文本框中的值
            mPwdEt.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
        } else {
            mShowPasswd.setSelected(true);
            //显示文本框中的值
            mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        //将光标移到文本末尾
        mPwdEt.setSelection(mPwdEt.getText().length());
    }

    @OnClick(R.id.btn_finish)
    void finishBtnClick() {
        // Not trimmed, so spaces count toward the length and are sent as typed.
        final String psw = mPwdEt.getText().toString();
        showLoading("处理中...");
        UserSession.getInstance().getLoginHelper().setPassword(mPhone, psw, new ApiCallback() {
            @Override
            public void onResult(int state, Object tag, String errMsg) {
                // On a zero state the loading dialog stays open; onEventMainThread hides it.
                if (state != 0) {
                    hideLoading();
                    ToastHelper.getInstance().showToast(errMsg);
                }
            }
        });
    }

    private void setupViews() {
        setTitleText("京东账号注册");
        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six or more characters enable finish, e.g. 5 keeps it disabled.
                mFinishBtn.setEnabled(s.length() >= 6);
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
        // This uses the framework android.app.AlertDialog, while RegisterMsgCodeActivity uses the
        // support one; both confirm and then finish.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("返回将中断注册,确定返回？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                RegisterSetpwdActivity.this.finish();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so views and activities can be touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResultEvent event) {
        hideLoading();
        Timber.d("onEventMainThread " + event.getErrorType());
        if (event.getErrorType() == ApiResultEvent.LoginErrorType.NO_ERROR) {
            // NO_ERROR is expected to arrive with user info set, since getShopId is read here
            // without a null check.
            Timber.d("getShopId() " + UserSession.getInstance().getUserInfo().getShopId());
            // Cookies are set before RegisterJxJActivity opens because that screen sends
            // LoginHelper.getCookieHeader with its request.
            LoginHelper.setUserCookies();
            Intent intent = new Intent(this, RegisterJxJActivity.class);
            startActivity(intent);
            finish();
        } else if (event.getErrorType() != ApiResultEvent.LoginErrorType.NO_ERROR) {
            String errMsg = event.getMessage();
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "帐号已注册成功，请登录";
            }
            ToastHelper.getInstance().showToast(errMsg);
            startActivity(new Intent(RegisterSetpwdActivity.this, LoginActivity.class));
        }
    }
}
