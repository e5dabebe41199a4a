/*
 * First registration screen: it takes a phone number, an optional picture captcha and agreement
 * consent, and checks the number before handing it to RegisterMsgCodeActivity. On start,
 * loadInitData asks the login helper whether a captcha is needed; the answer sets mNeedCode and
 * shows or hides the captcha row, and tapping the image fetches a new one with the same
 * mLoginParam. goNext validates consent, captcha presence and number format, copies the typed code
 * into mLoginParam and calls checkPhoneNumber; only a zero state moves on, passing the number in
 * the "phone_num" extra. Back opens LoginActivity.
 */
package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.UrlUtils;

import jd.wjlogin_sdk.model.LoginParam;

public class RegisterActivity extends JdActionBarActivity {

    @BindView(R.id.regist_phone)
    EditText mPhoneEt;
    @BindView(R.id.regist_autoCodeLayout)
    View mRegistAutoCodeLayout;
    @BindView(R.id.regist_autoCode)
    EditText mRegistAutoCodeEt;
    @BindView(R.id.regist_progressBar)
    ProgressBar mPb;
    @BindView(R.id.btn_next)
    View mNextBtn;
    @BindView(R.id.agree)
    CheckBox mAgreeCb;
    @BindView(R.id.regist_imageViewAutoCode)
    ImageView mAutoCodeIv;
    /**
     * Set only in the loadCaptcha callback; until that arrives it stays false, so goNext does not
     * demand a code.
     */
    boolean mNeedCode;
    /**
     * Request state shared by the captcha and phone calls; init seeds its auth code with "0" and
     * an empty token, and both goNext and imageAutoCodeClick overwrite the auth code before
     * calling the helper.
     */
    LoginParam mLoginParam;
    /**
     * Captured when next is tapped; the result callback forwards this field, not the text box, so
     * edits made while the check runs are not passed on.
     */
    String mPhone;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        setTitleText("京东账号注册");
        mLoginParam = new LoginParam();
        mLoginParam.setAuthCode("0");
		mLoginParam.setToken("");
        loadInitData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The watcher is attached only in onResume, which runs after this, so restored text would
        // otherwise leave the button in its layout state; here any non-empty text enables it.
        if (null != mPhoneEt && !mPhoneEt.getText().toString().isEmpty()) {
            mNextBtn.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addPhoneWatcher();
    }

    void addPhoneWatcher() {
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next needs at least 11 characters, e.g. 10 keeps it disabled and 11 enables it;
                // the number's format is checked later in goNext.
                mNextBtn.setEnabled(s.length() > 10);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.btn_next)
    void goNext() {
        String autoCodeStr = mRegistAutoCodeEt.getText().toString().trim();
        if (!mAgreeCb.isChecked()) {
            Toast.makeText(this, "未同意京东注册协议", Toast.LENGTH_LONG).show();
            return;
        }
        // A code is demanded only when loadInitData found a captcha; because of the trim, a code
        // made only of spaces counts as empty.
        if (mNeedCode && "".equals(autoCodeStr)) {
            Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        }
        mPhone = mPhoneEt.getText().toString();
        String authCode = mRegistAutoCodeEt.getText().toString().trim();
        if (mLoginParam != null) {
            mLoginParam.setAuthCode(authCode);
        }
        // isGlobalPhoneNumber checks the character pattern only; a number that fails it gets a
        // toast and no request is made.
        if (PhoneNumberUtils.isGlobalPhoneNumber(mPhone)) {
            UserSession.getInstance().getLoginHelper().checkPhoneNumber(mLoginParam, mPhone, mNeedCode, new ApiCallback() {
                @Override
                public void onResult(int state, Object tag, String errMsg) {
                    hideLoading();
                    // State 0 is success: the number is passed on and this screen finishes, so it
                    // is not left in the back stack.
                    if (state == 0) {
                        startActivity(new Intent(RegisterActivity.this, RegisterMsgCodeActivity.class).putExtra("phone_num", mPhone));
                        RegisterActivity.this.finish();
                    } else {
                        ToastHelper.getInstance().showToast(errMsg);
                    }
                }
            });
        } else {
            ToastHelper.getInstance().showToast("请输入正确的手机号");
        }
    }

    @OnClick(R.id.regist_imageViewAutoCode)
    void imageAutoCodeClick() {
        try {
            if (mLoginParam != null) {
                // Resets the typed code to the value init seeds before a new image is requested.
                mLoginParam.setAuthCode("0");
                refreshAutoCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAutoCode() {
        UserSession.getInstance().getLoginHelper().refreshCaptcha(
                mLoginParam, new ApiCallback() {
                    @Override
                    public void onResult(int state, Object tag, String errMsg) {
                        // A non-zero state or a null tag leaves the current image unchanged.
                        if (state == 0 && null != tag) {
                            mAutoCodeIv.setImageBitmap((Bitmap) tag);
                        }
                    }
                });
    }

    private void loadInitData() {
        UserSession.getInstance().getLoginHelper().loadCaptcha(new ApiCallback() {
            @Override
            public void onResult(int state, Object tag, String errMsg) {
                // On a non-zero state mNeedCode stays false and the captcha row keeps its layout
                // visibility.
                if (state == 0) {
                    // A non-null tag means a captcha image came back; null means the step is
                    // skipped and its row is hidden.
                    mNeedCode = null != tag;
                    mRegistAutoCodeLayout.setVisibility(mNeedCode ? View.VISIBLE : View.GONE);
                    if (mNeedCode) {
                        mAutoCodeIv.setImageBitmap((Bitmap) tag);
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_kefu)
    void callKefu() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4001234567")));
    }

    @OnClick(R.id.agreement)
    void goAgreement() {
        startActivity(IntentFactory.newCommonWebIntent(RegisterActivity.this, UrlUtils.registerUrl));
    }

    @Override
    public void onBackPressed() {
        // LoginActivity is started before the default back handling finishes this screen.
        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
        super.onBackPressed();
    }
}
