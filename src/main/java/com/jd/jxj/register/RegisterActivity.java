/*
 * Registration screen that checks a phone number, with an image captcha when one is required,
 * before moving on to the SMS-code step. On init it asks the login helper whether a captcha is
 * needed; the answer sets needImageCode, shows or hides the captcha row, and stores the
 * PicDataInfo that carries the captcha image and later the typed code. goNext validates the
 * agreement box, the captcha text and the phone format, copies the typed code into picDataInfo and
 * calls checkImageCodeAndPhoneNum. Success starts RegisterMsgCodeActivity with the number, while
 * some failures swap in a new captcha. Tapping the captcha image asks refreshImageCode for a fresh
 * one.
 */
package com.jd.jxj.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.ui.activity.JdActionBarActivity;
import com.jd.jxj.ui.activity.LoginActivity;

import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * 注册页
 */
public class RegisterActivity extends JdActionBarActivity {

    /**
     * Filled from the layout by RegisterActivity_ViewBinding; null before binding and again after
     * unbind.
     */
    @BindView(R.id.regist_phone) EditText mPhoneEt;
    @BindView(R.id.regist_autoCodeLayout) View mRegistAutoCodeLayout;
    @BindView(R.id.regist_autoCode) EditText mRegistAutoCodeEt;
    @BindView(R.id.regist_progressBar) ProgressBar mPb;
    @BindView(R.id.btn_next) View mNextBtn;
    @BindView(R.id.agree) CheckBox mAgreeCb;

    @BindView(R.id.regist_imageViewAutoCode) ImageView mAutoCodeIv;

    /**
     * Set true when a captcha was returned or the captcha query failed; goNext then refuses an
     * empty code.
     */
    boolean needImageCode;

    /**
     * Current captcha state sent with each check; each callback that returns a new one replaces
     * it, and it becomes null when no captcha is needed or refreshImageCode fails with reply code
     * 17 or 18.
     */
    private PicDataInfo picDataInfo;

    /**
     * Captured in goNext so the success callback passes on the number that was actually checked.
     */
    private String phoneNumber;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        setTitleText("示例账号注册");
        // Placeholder used until checkNeedImageCode succeeds and replaces it, possibly with null;
        // its failure and error paths keep it.
        picDataInfo = new PicDataInfo();
        picDataInfo.setAuthCode("0");
        picDataInfo.setStEncryptKey("");
        checkNeedImageCode();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The button is re-enabled here on any non-empty text, without the phone-format test the
        // watcher applies.
        if (mPhoneEt != null && !mPhoneEt.getText().toString().isEmpty()) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button follows the platform's global phone-number check on every edit;
                // for example "12345" enables it and "abc" disables it.
                if (PhoneNumberUtils.isGlobalPhoneNumber(s.toString())) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.btn_next)
    void goNext() {

        // Trimmed first, so a code of only spaces counts as empty.
        String authCode = mRegistAutoCodeEt.getText().toString().trim();
        // Agreement is checked before the captcha code; either failure shows a toast and returns
        // before any request is made.
        if (!mAgreeCb.isChecked()) {
            Toast.makeText(this, "未同意示例注册协议", Toast.LENGTH_LONG).show();
            return;
        }
        if (needImageCode && "".equals(authCode)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        }

        phoneNumber = mPhoneEt.getText().toString();

        // The typed code, empty when no captcha is needed, goes into the PicDataInfo sent to the
        // helper; a null picDataInfo is passed on as null.
        if (picDataInfo != null) {
            picDataInfo.setAuthCode(authCode);
        }
        // The format is tested again because the button may have been enabled by
        // onRestoreInstanceState's non-empty test rather than by the watcher.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            UserSession.getInstance().getLoginHelper().checkImageCodeAndPhoneNum(picDataInfo, phoneNumber, needImageCode, new CheckImageCodeAndPhoneNumCallBack() {
                @Override
                public void onSuccess() {
                    timber.log.Timber.d("onSuccess");
                    Intent intent = new Intent(RegisterActivity.this, RegisterMsgCodeActivity.class);
                    intent.putExtra("phone_num", phoneNumber);
                    startActivity(intent);
                }

                @Override
                public void onError(String s) {
                    Toast.makeText(RegisterActivity.this, s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(FailResult failResult, PicDataInfo newPicDataInfo) {
                    // The two-argument failure forwards with no bind result, so both overloads
                    // share the reply-code handling.
                    onFail(failResult, newPicDataInfo, null);
                }

                @Override
                public void onFail(FailResult failResult, PicDataInfo newPicDataInfo, BindResult bindResult) {
                    String msg = failResult.getMessage();
                    byte replycode = failResult.getReplyCode();
                    if (replycode == 22) {//手机号已注册
                        ToastHelper.getInstance().showToast("该手机号已被注册！");
                    } else if (replycode == 15 || replycode == 17) {
                        //message直接显示
                        ToastHelper.getInstance().showToast(msg);
                        // For codes 15 and 17 with a new PicDataInfo, the row is shown, the new
                        // captcha replaces the old one, its image bytes are decoded and the old
                        // answer cleared; needImageCode is left as it was.
                        if (newPicDataInfo != null) {
                            //刷新图片，输入框清空
                            mRegistAutoCodeLayout.setVisibility(View.VISIBLE);
                            picDataInfo = newPicDataInfo;
                            byte[] bytes = picDataInfo.getsPicData();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                            mAutoCodeIv.setImageBitmap(bitmap);
                            mRegistAutoCodeEt.setText("");
                        }
                    } else {
                        ToastHelper.getInstance().showToast(msg);
                    }
                }
            });
        } else {
            ToastHelper.getInstance().showToast("请输入正确的手机号");
        }
    }

    @OnClick(R.id.regist_imageViewAutoCode)
    void imageAutoCodeClick() {
        // Exceptions thrown while starting the refresh are printed and not rethrown.
        try {
            // Once picDataInfo is null, taps do nothing; otherwise the code is reset to "0" before
            // a new image is requested.
            if (picDataInfo != null) {
                picDataInfo.setAuthCode("0");
                refreshImageCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新图片验证码
     */
    private void refreshImageCode() {
        // On success the returned captcha replaces the stored one and the answer field is cleared;
        // the row is shown even when the result is null, and then the old image stays on screen.
        UserSession.getInstance().getLoginHelper().refreshImageCode(picDataInfo, new OnRefreshCheckCodeCallback() {
            @Override
            public void onSuccess(PicDataInfo picDataInfo) {
                //刷新图片，输入框清空
                mRegistAutoCodeLayout.setVisibility(View.VISIBLE);
                RegisterActivity.this.picDataInfo = picDataInfo;
                if (picDataInfo != null) {
                    byte[] bytes = RegisterActivity.this.picDataInfo.getsPicData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    mAutoCodeIv.setImageBitmap(bitmap);
                }
                mRegistAutoCodeEt.setText("");
            }

            @Override
            public void onError(String s) {
                Toast.makeText(RegisterActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult failResult) {
                // Reply codes 17 and 18 drop picDataInfo, which stops further refresh taps and
                // makes goNext send null; other codes keep it, and every failure shows the server
                // message.
                if (failResult.getReplyCode() == 17) {
                    RegisterActivity.this.picDataInfo = null;
                }
                if (failResult.getReplyCode() == 18) {
                    RegisterActivity.this.picDataInfo = null;
                }
                Toast.makeText(RegisterActivity.this, failResult.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 检测是否需要图片验证码
     */
    private void checkNeedImageCode() {
        UserSession.getInstance().getLoginHelper().isNeedImageCode(new OnNeedImageCodeCallBack() {

            @Override
            public void onSuccess(PicDataInfo picDataInfo) {
                RegisterActivity.this.picDataInfo = picDataInfo;
                // A null result means no captcha, so the row is hidden and goNext skips the
                // empty-code check.
                if (picDataInfo == null) {
                    needImageCode = false;
                    mRegistAutoCodeLayout.setVisibility(View.GONE);
                } else {
                    mRegistAutoCodeLayout.setVisibility(View.VISIBLE);
                    needImageCode = true;
                    byte[] bytes = RegisterActivity.this.picDataInfo.getsPicData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    mAutoCodeIv.setImageBitmap(bitmap);
                    mRegistAutoCodeEt.setText("");
                }
            }

            @Override
            public void onError(String s) {
                timber.log.Timber.e("onError");
                ToastHelper.getInstance().showToast(s);
            }

            @Override
            public void onFail(FailResult failResult) {
                timber.log.Timber.e("onFail");
                ToastHelper.getInstance().showToast(failResult.getMessage());
                // A code becomes required while picDataInfo keeps the init placeholder; no image
                // is decoded here, so a tap on the image view calls refreshImageCode with that
                // placeholder.
                mRegistAutoCodeLayout.setVisibility(View.VISIBLE);
                needImageCode = true;
            }
        });
    }

    @OnClick(R.id.tv_kefu)
    void callKefu() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
        // The dial intent starts only when SystemUtil.canHandleIntent accepts it; otherwise the
        // tap does nothing.
        if (SystemUtil.canHandleIntent(intent)) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.agreement)
    void goAgreement() {
        startActivity(IntentFactory.newCommonWebIntent(this, UrlUtils.registerUrl));
    }

    @Override
    public void onBackPressed() {
        // Back always opens LoginActivity, then finishes this screen through the default handling.
        startActivity(new Intent(this, LoginActivity.class));
        super.onBackPressed();
    }
}
