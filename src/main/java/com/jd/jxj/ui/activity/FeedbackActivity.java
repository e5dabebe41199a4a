/*
 * Collects feedback text and optional contact details and posts them to the server. A TextWatcher
 * enables the submit view only when getTextLength of the content reaches 20. Clicking submit shows
 * a loading indicator, sends buildFeedbackParams through the API service and acts on the JSON
 * reply. ButterKnife.bind in init fills the view fields, so they are null before that call.
 */
package com.jd.jxj.ui.activity;

import okhttp3.ResponseBody;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends JdActionBarActivity {

    @BindView(R.id.contact_name)
    EditText mNameEt;
    @BindView(R.id.contact_phone)
    EditText mPhone;
    @BindView(R.id.contact_qq)
    EditText mQQ;
    @BindView(R.id.feedback_content)
    EditText mContentEt;
    @BindView(R.id.feedback)
    View mFeedBack;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        setTitleRes(R.string.feedback);
        ButterKnife.bind(this);

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit. A weight of 20 means, for example, 10 Chinese
                // characters or 20 ASCII letters.
                mFeedBack.setEnabled(getTextLength(s.toString()) >= 20);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Counts each character outside 0x00 to 0xFF as two. For example, "反馈ok" becomes "****ok",
     * which has length 6.
     */
    public int getTextLength(String text) {
        String temp = text.replaceAll("[^\\x00-\\xff]", "**");
        return temp.length();
    }

    @OnClick(R.id.feedback)
    void feedback() {
        showLoadingOnUi("");
        ApiClient.getInstance().getService().feedback(buildFeedbackParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // response.body() is null for non-success responses. The resulting exception
                    // is caught below and reported with the server-error toast.
                    JSONObject json = new JSONObject(response.body().string());
                    timber.log.Timber.d("onResponse %s", json);
                    ToastHelper.getInstance().showToast(json.optString("msg"));
                    // optInt returns 0 when errCode is absent, so a reply with no errCode also
                    // closes the screen.
                    if (json.optInt("errCode") == 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast("服务器异常");
                }
                // Runs after both a parsed reply and a parse failure; onFailure hides the
                // indicator itself.
                hideLoading();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                timber.log.Timber.d(t, "onErrorResponse");
                ToastHelper.getInstance().showToast("提交失败！");
            }
        });
    }

    /**
     * Always sends device model, brand, OS "1", the SDK version and a fixed release string. The
     * user pin and shop id are added only when a UserInfo exists.
     */
    protected Map<String, String> buildFeedbackParams() {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("ptype", Build.MODEL);
        requestData.put("brand", Build.BRAND);
        requestData.put("OS", "1");
        requestData.put("version", SystemUtil.sdkVersion + "");
        requestData.put("release", "2.1.3");
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            requestData.put("pin", userInfo.getPin());
            requestData.put("shopid", userInfo.getShopId() + "");
        }
        // Contact fields are trimmed and sent only when non-empty, while the content is sent
        // untrimmed.
        String name = mNameEt.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            requestData.put("name", name);
        }
        String phone = mPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            requestData.put("phone", phone);
        }
        String qq = mQQ.getText().toString().trim();
        if (!TextUtils.isEmpty(qq)) {
            requestData.put("qq", qq);
        }
        requestData.put("content", mContentEt.getText().toString());
        return requestData;
    }
}
