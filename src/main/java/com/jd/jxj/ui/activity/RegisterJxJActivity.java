/*
 * Requires a logged-in user: init binds views, then checkLoginState either redirects to
 * LoginActivity or shows the pin in the name note. Once the terms box is checked, toRegister
 * builds a Jackson-backed Retrofit service and enqueues registerJxj with the cookie header and
 * pin, and mCallback hides the spinner and picks the outcome from the response. Every failure
 * path, and the back button, call LoginHelper.clearCookies.
 */
package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import timber.log.Timber;
import bean.RegisterResult;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.api.ApiService;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.UrlUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Final step. It registers the logged-in account under its pin through registerJxj and opens
 * SlidingTabActivity on success.
 */
public class RegisterJxJActivity extends BaseActivity {

    @BindView(R.id.register_jxj_name_note)
    TextView mNameNote;
    @BindView(R.id.jxj_terms_cb)
    CheckBox mTermsCb;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_jxj);
        ButterKnife.bind(this);
        checkLoginState();
    }

    private void checkLoginState() {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing removes this screen so it never stays open without user info to show.
            finish();
        } else {
            mNameNote.setText(getString(R.string.register_jxj_name_note, UserSession.getInstance().getUserInfo().getPin()));
        }
    }

    @OnClick(R.id.jxj_terms)
    void toTerms() {
        startActivity(IntentFactory.newCommonWebIntent(this, UrlUtils.marketAgreementUrl));
    }

    @OnClick(R.id.jxj_register)
    void toRegister() {
        if (!mTermsCb.isChecked()) {
            ToastHelper.getInstance().showToast("请先同意用户协议");
        } else {
            showLoadingRes(R.string.plz_watting);
            // A new Retrofit instance with the Jackson converter is built on each tap, so
            // RegisterResult is parsed from the JSON body.
            ApiClient.getInstance().newRetrofitBuilder().addConverterFactory(JacksonConverterFactory.create()).build().create(ApiService.class)
                .registerJxj(LoginHelper.getCookieHeader(), UserSession.getInstance().getUserInfo().getPin())
                .enqueue(mCallback);
        }
    }

    /**
     * Kept in a field so each enqueue shares one callback; every outcome first hides the spinner
     * shown in toRegister.
     */
    final Callback<RegisterResult> mCallback = new Callback<RegisterResult>() {
        @Override
        public void onResponse(Call<RegisterResult> call, Response<RegisterResult> response) {
            hideLoading();
            // A null body, e.g. from an HTTP error status whose payload Retrofit keeps in
            // errorBody, counts as failure and shows no toast.
            if (response != null && response.body() != null) {
                Timber.d(response.raw().toString());
                RegisterResult data = response.body();
                switch (data.getCode()) {
                    // Codes 0 and -101 both count as success and open SlidingTabActivity. Any other
                    // code clears the login state.
                    case 0:
                    case -101:
                        ToastHelper.getInstance().showToast("注册成功");
                        startActivity(new Intent(RegisterJxJActivity.this, SlidingTabActivity.class));
                        finish();
                        break;
                    default:
                        ToastHelper.getInstance().showToast("注册失败");
                        LoginHelper.clearCookies();
                        break;
                }
            } else {
                Timber.d("Callback<:<onResponse>>> Response error");
                LoginHelper.clearCookies();
            }
        }

        @Override
        public void onFailure(Call<RegisterResult> call, Throwable t) {
            hideLoading();
            Timber.d(t.toString());
            ToastHelper.getInstance().showToast("注册失败");
            LoginHelper.clearCookies();
        }
    };

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        // Leaving unfinished also clears the cookies that RegisterSetpwdActivity set with
        // setUserCookies before opening this screen.
        LoginHelper.clearCookies();
        super.onBackPressed();
    }
}
