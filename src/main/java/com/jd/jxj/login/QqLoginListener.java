/*
 * Listens for the result of the third-party SDK's login UI. A null completion returns without
 * posting anything. An error and a cancel both post the same OTHER_ERROR ApiResultEvent, so
 * listeners cannot tell them apart by type.
 */
package com.jd.jxj.login;

import com.jd.jxj.event.ApiResultEvent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QqLoginListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            return;
        }
        // A non-null response that is not a JSONObject throws ClassCastException here.
        JSONObject jsonResponse = (JSONObject) response;
        Timber.d("onComplete");
        jsonResponse.optString("access_token");
        jsonResponse.optString("openid");
    }

    @Override
    public void onError(UiError uiError) {
        Timber.d("onError uiError errorMessage %s; errorDetail %s", uiError.errorMessage, uiError.errorDetail);
        EventBus.getDefault().post(ApiResultEvent.ofType(ApiResultEvent.LoginErrorType.OTHER_ERROR));
    }

    @Override
    public void onCancel() {
        Timber.d("onCancel");
        EventBus.getDefault().post(ApiResultEvent.ofType(ApiResultEvent.LoginErrorType.OTHER_ERROR));
    }
}
