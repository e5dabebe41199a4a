package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import applog.core.Logger;
import bean.RegisterResult;
import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.api.ApiService;
import com.jd.jxj.helper.ServiceManager;
import com.jd.jxj.helper.ToastUtil;
import com.jd.jxj.params.ApiParams;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.RetrofitFactory;
import com.jd.jxj.util.UrlConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Final step. It registers the logged-in account under getUserName through registerJxj and opens
 * MainActivity on success.
 */
public class RegisterJxJActivity extends BaseActivity {

    @Bind(R.id.register_jxj_name_note)
    TextView mNameNote;
    @Bind(R.id.jxj_terms_cb)
    CheckBox mTermsCb;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_jxj);
        ButterKnife.bind(this);
        // With no logged-in user, this screen opens LoginActivity and finishes at once.
        checkLoginState();
    }

    private void checkLoginState() {
        if (ServiceManager.getInstance().getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // getUserInfo is non-null on this branch.
            mNameNote.setText(getString(R.string.register_jxj_name_note, ServiceManager.getInstance().getUserInfo().getUserName()));
        }
    }

    @OnClick(R.id.jxj_terms)
    void toTerms() {
        startActivity(IntentFactory.createWebIntent(this, UrlConstants.JXJ_TERMS));
    }

    @OnClick(R.id.jxj_register)
    void toRegister() {
        if (!mTermsCb.isChecked()) {
            ToastUtil.getInstance().show("请先同意用户协议");
        } else {
            showWaiting(R.string.plz_watting);
            // A new Retrofit service is built on each tap. The result arrives in mCallback.
            RetrofitFactory.getBuilder().build().create(ApiService.class)
                .registerJxj(ApiParams.getLoginToken(), ServiceManager.getInstance().getUserInfo().getUserName())
                .enqueue(mCallback);
        }
    }

    final Callback<RegisterResult> mCallback = new Callback<RegisterResult>() {
        @Override
        public void onResponse(Call<RegisterResult> call, Response<RegisterResult> response) {
            // The progress dialog is dismissed first, on every path.
            dismissProgress();
            // Retrofit gives a null body for a non-2xx response. That case is treated like a
            // failure and clears the login state.
            if (response != null && response.body() != null) {
                Logger.debug(response.raw().toString());
                RegisterResult data = response.body();
                switch (data.getCode()) {
                    // Codes 0 and -101 both count as success and open MainActivity. Any other code
                    // clears the login state.
                    case 0:
                    case -101:
                        ToastUtil.getInstance().show("注册成功");
                        startActivity(new Intent(RegisterJxJActivity.this, MainActivity.class));
                        finish();
                        break;
                    default:
                        ToastUtil.getInstance().show("注册失败");
                        ApiParams.clearLoginState();
                        break;
                }
            } else {
                Logger.debug("Callback<:<onResponse>>> Response error");
                ApiParams.clearLoginState();
            }
        }

        @Override
        public void onFailure(Call<RegisterResult> call, Throwable t) {
            dismissProgress();
            Logger.debug(t.toString());
            ToastUtil.getInstance().show("注册失败");
            ApiParams.clearLoginState();
        }
    };

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        // Leaving this screen clears the login state, so LoginActivity starts logged out.
        ApiParams.clearLoginState();
        super.onBackPressed();
    }
}
