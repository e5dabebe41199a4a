/*
 * Drives the password login screen: init binds views, ends any existing session, prefills the last
 * account and shows the app-login group only when wjLoginHelper reports that app as installed and
 * supported. jdLogin sends the trimmed account, the MD5-hashed password and any pending
 * picture-code state through wjLoginHelper. The outcome arrives as an ApiResultEvent on the main
 * thread, and onEventMainThread routes it to success, picture-code, fengkong or failure handling.
 * picDataInfo is shared across these steps: it is set when a code image is shown, filled with the
 * typed code before each login, and refreshed by tapping the image.
 */
package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.callback.MessageCountCallback;
import com.jd.jxj.event.ApiResultEvent;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.login.WjLoginCallback;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotificationManager;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.ObjectUtils;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.register.RegisterActivity;
import com.jd.jxj.register.RegisterJxJActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckAppSignCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Activity for user login.
 */
public class LoginActivity extends BaseActivity
{
    @BindView(R.id.account_et)
    EditText mAccountEt;

    @BindView(R.id.passwd_et)
    EditText mPasswdEt;

    @BindView(R.id.verification_code_view)
    View mCodeView;

    @BindView(R.id.verification_code_iv)
    ImageView mCodeIv;

    @BindView(R.id.verification_code_et)
    EditText mCodeEt;

    @BindView(R.id.al_iv_showPassword)
    ImageView mShowPasswordIV;

    @BindView(R.id.al_ll_jdLogin)
    ViewGroup mJdLoginGroup;

    @BindView(R.id.jd_login)
    TextView loginTv;

    WJLoginHelper wjLoginHelper;

    private PicDataInfo picDataInfo;

    boolean codeShown;

    IWXAPI wxApi;

    com.tencent.tauth.Tencent tencentAuth;

    String fallbackUrl;

    @Override
    public void init(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_login);

        // The translucent status and navigation flags exist only from KitKat (API 19), hence the
        // version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Must come before any use of the @BindView fields below, which stay null until bind fills
        // them through LoginActivity_ViewBinding.
        ButterKnife.bind(this);

        // Opening this screen always ends an existing session, so a logged-in user who lands here
        // starts from a logged-out state.
        if(UserSession.getInstance().isLoggedIn())
        {
            UserSession.getInstance().logout();
        }

        mAccountEt.setText(Prefs.getLogin());
        // Puts the caret after the prefilled account, e.g. a saved 5-character login leaves it at
        // index 5.
        mAccountEt.setSelection(mAccountEt.getText().toString().length());

        wjLoginHelper = UserSession.getInstance().getLoginHelper();
        // The keyboard's Done action submits exactly like the login button; other actions return
        // false so default IME handling still runs.
        mPasswdEt.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    jdLogin();
                    return true;
                }


                return false;
            }
        });

        bindTextWatchers();

        final boolean showJdLogin = wjLoginHelper.isJdAppInstalled(getApplicationContext()) && wjLoginHelper.isJdAppSupportAPI(getApplicationContext());
        // INVISIBLE rather than GONE, so the group keeps its layout space when hidden.
        mJdLoginGroup.setVisibility(showJdLogin ? ViewGroup.VISIBLE : ViewGroup.INVISIBLE);


    }


    /**
     * Reached from the refresh callback and from onNeedVerCode; a null info changes nothing.
     * Otherwise info is stored for the next login attempt, the code row is revealed, the image
     * bytes are decoded into a bitmap and the typed code is cleared, since an old answer cannot
     * match a new image.
     */
    public void showCodeImage(final PicDataInfo info)
    {
        if(ObjectUtils.isNull(info))
        {
            return;
        }

        picDataInfo = info;
        mCodeView.setVisibility(View.VISIBLE);
        codeShown = true;

        final byte[] data = info.getsPicData();
        final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        mCodeIv.setImageBitmap(bitmap);
        mCodeEt.setText("");

    }

    /**
     * Asks the helper for a new image based on the current picDataInfo; success goes through
     * showCodeImage, while errors and failures only show a toast.
     */
    private void requestImageCode()
    {
        UserSession.getInstance().getLoginHelper().refreshImageCode(picDataInfo, new OnRefreshCheckCodeCallback()
        {
            @Override public void onSuccess(PicDataInfo info) {
                if (ObjectUtils.isNotNull(info))
                {
                    showCodeImage(info);
                }
            }

            @Override public void onError(String s) {
                ToastHelper.getInstance().showToast(s);
            }

            @Override public void onFail(FailResult failResult) {
                // Reply codes 17 and 18 drop picDataInfo, so the next login goes out without
                // picture-code state and refreshCode does nothing until a new image arrives.
                if (failResult.getReplyCode() == 17) {
                    picDataInfo = null;
                }
                if (failResult.getReplyCode() == 18) {
                    picDataInfo = null;
                }
                ToastHelper.getInstance().showToast(failResult.getMessage());
            }
        });
    }


    /**
     * Works only while picDataInfo exists; the auth code is set to "0" before the request, and
     * exceptions thrown while starting it are caught and printed.
     */
    @OnClick(R.id.verification_code_iv)
    void refreshCode()
    {
        try
        {
            if(picDataInfo != null)
            {
                picDataInfo.setAuthCode("0");
                requestImageCode();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.jd_forget_passwd)
    void jdForgetPasswd()
    {
        Timber.d("forget passed");

        // This screen stays on the back stack, so returning from the web page lands back on the
        // login form.
        startActivity(IntentFactory.newCommonWebIntent(this, UrlUtils.retrievePwdUrl));
    }

    @OnClick(R.id.register_jd)
    void registerJdAccount()
    {
        // finish only schedules the close, so the following startActivity still runs and this
        // screen is not left behind registration.
        finish();
        startActivity(new Intent(this, RegisterActivity.class));
    }


    @OnClick(R.id.jd_login)
    void jdLogin()
    {

        // An empty account or password returns silently, with no message; the button may still be
        // enabled.
        if(TextUtils.isEmpty(mAccountEt.getText()))
        {
            return;
        }

        if(TextUtils.isEmpty(mPasswdEt.getText()))
        {
            return;
        }

        // get image code
        if(picDataInfo != null)
        {

            // The trimmed code is written into picDataInfo right before the request, so whatever
            // was typed after the image appeared travels with this attempt.
            String code = mCodeEt.getText().toString().trim();

            picDataInfo.setAuthCode(code);
        }

        DeviceHelper.hideKeyboard(mPasswdEt);

        // The loading indicator stays up until one of the ApiResultEvent handlers below calls
        // hideLoading.
        showLoadingRes(R.string.plz_watting);

        // The password is sent only as the result of MD5.encrypt32, not as typed text; nothing is
        // handled here, since this class reacts to the outcome only in onEventMainThread.
        wjLoginHelper.JDLoginWithPassword(mAccountEt.getText().toString().trim(), MD5.encrypt32(mPasswdEt.getText().toString().trim()),
                picDataInfo, false, new WjLoginCallback());

    }


    @OnClick(R.id.al_iv_showPassword)
    void showPassword()
    {
        // The icon's tag holds the state, "0" hidden and "1" shown: a tap on tag "0" sets tag "1",
        // the disabled-eye icon and a visible-password input type, and the next tap reverts.
        // getTag must not be null, so the view needs an initial tag from the layout.
        final boolean showPassword =  "0".equals(mShowPasswordIV.getTag().toString());
        String tag = "0";
        if(showPassword)
            tag = "1";

        mShowPasswordIV.setTag(tag);
        mShowPasswordIV.setImageResource(showPassword ? R.drawable.icon_eye_disable : R.drawable.icon_eye_enable_2);
        mPasswdEt.setInputType(showPassword ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : ( InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
        // Keeps the caret at the end of the password after the input type changes.
        mPasswdEt.setSelection(mPasswdEt.getText().length());
    }

    @OnClick(R.id.al_ll_jdLogin)
    void jdAppLogin()
    {
        // Checks this app's signature against the fixed scheme string; only errors and failures
        // are handled here, as short toasts.
        UserSession.getInstance().getLoginHelper().checkAppSign("jxjLogin.openApp.exampleMobile://virtual?action=jxj", new CheckAppSignCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String s) {
                Toast.makeText(LoginActivity.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult failResult) {
                Toast.makeText(LoginActivity.this, failResult.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult");
        if (tencentAuth != null) {
            tencentAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    void registerToWeChat() {



        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        final boolean registered = wxApi.registerApp("YOUR_WX_APP_ID");


        Timber.d("regToWx bool %b", registered);

    }

    /**
     * Runs on the main thread so the handlers may touch views. The typed account is saved before
     * branching, so it is prefilled next time whether or not login worked. NEED_VER_CODE and
     * NEED_FENGKONG are tested before the catch-all, so every other non-success type reaches
     * onLoginFail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ApiResultEvent event) {
        Timber.d("onEventMainThread %s", event.getErrorType());


        // save user login
        Prefs.setLogin(mAccountEt.getText().toString());

        if (event.getErrorType() == ApiResultEvent.LoginErrorType.NO_ERROR) {
            onLoginSuccess(event);
        } else if (event.getErrorType() == ApiResultEvent.LoginErrorType.NEED_VER_CODE) {
            onNeedVerCode(event);
        } else if(event.getErrorType() == ApiResultEvent.LoginErrorType.NEED_FENGKONG) {
            onNeedFengkong(event);
        } else if (event.getErrorType() != ApiResultEvent.LoginErrorType.NO_ERROR) {
            onLoginFail(event);
        }
    }
    
    /**
     * Confirming opens the event's URL in the web activity; cancelling only closes the dialog and
     * leaves the form as it was.
     */
    private void onNeedFengkong(ApiResultEvent event) {
        hideLoading();

        new android.support.v7.app.AlertDialog.Builder(this)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    startActivity(IntentFactory.newCommonWebIntent(this, event.getUrl()));
                }).setNegativeButton(R.string.cancel, null).setMessage(event.getMessage()).show();
    }
    
    /**
     * A positive shop id lets the user in: the user is saved, a refresh is marked pending, the
     * unread count is reset to 0 and a PushEvent is posted, then the real count is fetched. Any
     * other shop id, such as 0, goes to RegisterJxJActivity instead. Cookies are set first so
     * getCookieHeader has them for the count request.
     */
    private void onLoginSuccess(ApiResultEvent event) {
        Timber.d("getShopId() %d", UserSession.getInstance().getUserInfo().getShopId());
        LoginHelper.setUserCookies();
        if (UserSession.getInstance().getUserInfo().getShopId() > 0) {
            UserSession.getInstance().saveUser();
            UserSession.getInstance().markPendingRefresh();
            PushNotificationManager.getInstance().setUnreadCount(0L);
            EventBus.getDefault().post(new PushEvent());



            // 登录后拉消息数
            ApiClient.getInstance().getService().getUnreadMsgCount(LoginHelper.getCookieHeader()).enqueue(new MessageCountCallback());

            // Before KitKat, hiding the loader and leaving waits 1000 ms on the activity handler;
            // from KitKat on it happens at once. Either way this screen finishes after starting
            // the next one.
            if (!SystemUtil.isKitKatOrLater()) {
                getHandler().postDelayed(() -> {
                    hideLoading();
                    jumpAfterLogin();
                    finish();
                }, 1000L);
            } else {
                hideLoading();
                jumpAfterLogin();
                finish();
            }
        } else {
            hideLoading();
            startActivity(new Intent(this, RegisterJxJActivity.class));
            finish();
        }
    }

    private void onNeedVerCode(ApiResultEvent event) {
        hideLoading();
        Timber.d("显示验证码");
        // While the code row is still hidden, a fixed prompt asks for the code; once it is
        // visible, the event's message is shown instead, e.g. after a wrong code. The image is
        // then replaced by the event's new one.
        if (mCodeView.getVisibility() != View.VISIBLE) {
            ToastHelper.getInstance().showToast("请输入验证码");
        } else {
            ToastHelper.getInstance().showToast(event.getMessage());
        }
        showCodeImage(event.getPicDataInfo());
    }

    private void onLoginFail(ApiResultEvent event) {
        hideLoading();
        String msg = event.getMessage();
        // Fallback text when the event has no message: any error code above Integer.MIN_VALUE is
        // appended, e.g. 1003 yields the failure text ending in 1003, while Integer.MIN_VALUE
        // counts as no code.
        if (TextUtils.isEmpty(msg)) {
            if (event.getErrorCode() > Integer.MIN_VALUE) {
                msg = "登录失败，错误码" + event.getErrorCode();
            } else {
                msg = "登录失败";
            }
        }

        ToastHelper.getInstance().showToast(msg);
    }

    /**
     * User jumps to home activity after login. Take care of redirect url here.
     */
    void jumpAfterLogin() {
        // Without a "bundle" extra the user lands on SlidingTabActivity's default tab. With a
        // bundle but an empty redirect_url, nothing is started, though the caller still finishes
        // this screen.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            startActivity(new Intent(this, SlidingTabActivity.class));
            return;
        }

        String url = bundle.getString("redirect_url");
        if (!TextUtils.isEmpty(url)) {
            Timber.d("REDIRECT_URL %s", url);
            int tabPosition = UrlUtils.getTabPosition(url);
            Intent intent;
            // A position of -1 or less means the URL is not one of the tabs, so it opens as a web
            // page; 0 and up select that tab.
            if (tabPosition > -1) {
                intent = new Intent(this, SlidingTabActivity.class);
                intent.putExtra("tab_position", tabPosition);
            } else {
                intent = IntentFactory.newCommonWebIntent(this, url);
            }

            // Copies the other bundle entries onto the new intent, skipping redirect_url; only
            // Boolean, Integer and String values are carried, and anything else, e.g. a Long, is
            // dropped.
            for (String key : bundle.keySet()) {
                if ("redirect_url".equals(key)) {
                    continue;
                }

                Object object = bundle.get(key);
                if (object instanceof Boolean) {
                    intent.putExtra(key, ((Boolean) object).booleanValue());
                } else if (object instanceof Integer) {
                    intent.putExtra(key, ((Integer) object).intValue());
                } else if (object instanceof String) {
                    intent.putExtra(key, (String) object);
                }
            }

            startActivity(intent);
        }
    }

    /**
     * Both fields re-check the login button on every text change; the before and after hooks do
     * nothing.
     */
    private void bindTextWatchers() {
        mAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPasswdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only ever enables the button; jdLogin still checks both fields itself before sending
     * anything.
     */
    private void updateLoginButton() {
        if ((mAccountEt.getText() != null && mAccountEt.getText().length() > 0)
                && (mPasswdEt.getText() != null && mPasswdEt.getText().length() > 0)) {
            loginTv.setEnabled(true);
        }
    }
}
