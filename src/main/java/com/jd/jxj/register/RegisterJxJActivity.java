/*
 * Walks a signed-in user through registering for the service and then opens the main tab screen.
 * init binds the views and fills the name note from the session pin; with no user in the session
 * it opens login and closes instead. The register button sends a request only when the terms box
 * is checked, and registerCallback reads the JSON reply. On success it stores the returned shop id
 * on the session user, saves it, and fires a sign status request. That request's callback may mark
 * the user registered in preferences, while goToMainTab runs 200 ms later without waiting for it.
 * Back returns to login and clears cookies.
 */
package com.jd.jxj.register;

import okhttp3.ResponseBody;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.util.IntentFactory;
import timber.log.Timber;
import com.jd.jxj.util.UrlUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册京享街
 */
public class RegisterJxJActivity extends BaseActivity {

    @BindView(R.id.register_jxj_name_note)
    TextView mNameNote;

    @BindView(R.id.jxj_terms_cb)
    CheckBox mTermsCb;

    @BindView(R.id.jxj_terms)
    TextView mTermsTv;

    @BindView(R.id.jxj_newterms_tv)
    TextView mNewTermsTv;

    @Override
    public void init(Bundle savedInstanceState) {
        // ButterKnife.bind has to follow setContentView so the bound ids exist, and updateNameNote
        // below needs mNameNote already bound.
        setContentView(R.layout.activity_register_jxj);
        ButterKnife.bind(this);

        updateNameNote();
    }

    /**
     * The note is formatted from a string resource with the pin as its argument; a missing session
     * user ends this screen before any request can be made.
     */
    private void updateNameNote() {
        if (UserSession.getInstance().getUserInfo() == null) {
            //启动登录页
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            String name = UserSession.getInstance().getUserInfo().getPin();
            mNameNote.setText(getString(R.string.register_jxj_name_note, name));
        }
    }

    @OnClick(R.id.jxj_terms)
    void toTerms() {
        // Opens the market agreement in a common web page and passes the terms label as the page's
        // custom title extra.
        startActivity(IntentFactory.newCommonWebIntent(this, UrlUtils.marketAgreementUrl).
                putExtra("needCustomTitle", getString(R.string.jxj_terms)));
    }

    @OnClick(R.id.jxj_newterms_tv)
    void toNewTerms() {
        startActivity(IntentFactory.newCommonWebIntent(this, UrlUtils.privacyAgreementUrl).
                putExtra("needCustomTitle", getString(R.string.jxj_newterms)));
    }

    @OnClick(R.id.jxj_register)
    void toRegister() {
        // An unchecked terms box only shows a toast. Otherwise the loading indicator is shown
        // first, and every path of registerCallback hides it again.
        if (!mTermsCb.isChecked()) {
            ToastHelper.getInstance().showToast("请先同意用户协议");
        } else {
            showLoadingRes(R.string.plz_watting);
            //注册
            ApiClient.getInstance().getService().registerJxj(LoginHelper.getCookieHeader(),
                    UserSession.getInstance().getUserInfo().getPin()).enqueue(registerCallback);
        }
    }

    /**
     * Login is started before cookies are cleared and before super finishes this screen, so
     * backing out leaves the user on login with no cookies.
     */
    @Override
    public void onBackPressed() {
        //跳转到登录
        startActivity(new Intent(this, LoginActivity.class));
        LoginHelper.clearCookies();
        super.onBackPressed();
    }

    /**
     * Each failure path hides loading right away; the success path leaves it up until goToMainTab
     * hides it after the delay.
     */
    final Callback<ResponseBody> registerCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            JSONObject obj;
            try {
                // The body is read a single time. A read or parse failure, including a null body,
                // lands in the catch, which hides loading, shows the failure toast and stops.
                obj = new JSONObject(response.body().string());
            } catch (Exception e) {
                e.printStackTrace();
                hideLoading();
                ToastHelper.getInstance().showToast("注册京享街失败");
                return;
            }
            // A positive "error" value is a failure and shows the server's "msg"; a missing or
            // zero value counts as success. For example {"error":3,"msg":"x"} toasts "x", while
            // {"error":0,"data":{"shopId":12}} continues.
            if (obj != null && obj.optInt("error") > 0) {
                ToastHelper.getInstance().showToast(obj.optString("msg"));
                hideLoading();
            } else {
                //注册成功
                JSONObject data = obj.optJSONObject("data");
                // A success reply without a "data" object is treated as a server fault, and
                // nothing is written to the session.
                if (null == data) {
                    hideLoading();
                    ToastHelper.getInstance().showToast("服务器异常");
                    return;
                }

                // The shop name is set to the pin. The shop id comes from data, where optInt gives
                // 0 if the key is absent, and the user is saved before leaving the screen.
                UserSession.getInstance().getUserInfo().setShopName(UserSession.getInstance().getUserInfo().getPin());
                UserSession.getInstance().getUserInfo().setShopId(data.optInt("shopId"));
                UserSession.getInstance().saveUser();

                ToastHelper.getInstance().showToast("注册京享街成功");
                // The sign status request uses type 2 and the same cookie header. Its reply is
                // handled only by signStatusCallback, and navigation below does not depend on it.
                ApiClient.getInstance().getService().requestSignStatus(LoginHelper.getCookieHeader(),
                        2, UserSession.getInstance().getUserInfo().getPin()).enqueue(signStatusCallback);

                // The Handler is bound to the thread running this callback, and it delays
                // goToMainTab by 200 ms after the success toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToMainTab();
                    }
                }, 200);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            hideLoading();
            ToastHelper.getInstance().showToast("注册京享街失败");
        }
    };

    /**
     * Only sets the registered flag in preferences; an empty body, bad JSON or a network failure
     * leaves it untouched and is merely logged.
     */
    final Callback<ResponseBody> signStatusCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                if (response == null || response.body() == null) {
                    return;
                }
                // 响应体只能读取一次
                String body = response.body().string();
                Timber.i("register body:" + body);

                JSONObject res = new JSONObject(body);
                if (res != null) {
                    String errCodeStr = res.optString("errCode");
                    String signStatusStr = res.optString("signStatus");
                    if (!TextUtils.isEmpty(errCodeStr) && !TextUtils.isEmpty(signStatusStr)) {
                        int errCode = Integer.parseInt(errCodeStr);
                        int signStatus = Integer.parseInt(signStatusStr);
                        if (errCode == 0 && signStatus >= 1) {
                            Prefs.getInstance().setRegistered(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Timber.i("register fail:");
        }
    };

    /**
     * Passes need_refresh_all as true to the main tab screen, and finish removes this screen so
     * back cannot return to it.
     */
    private void goToMainTab() {
        hideLoading();
        //注册成功后，启动SlidingTabActivity
        startActivity(new Intent(RegisterJxJActivity.this, SlidingTabActivity.class)
                .putExtra("need_refresh_all", true));
        finish();
    }
}
