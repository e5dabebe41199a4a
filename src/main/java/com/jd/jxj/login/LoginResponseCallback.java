/*
 * Handles the server's reply to the login request that WjLoginCallback enqueues after the SDK
 * login succeeds, and reports the outcome as an ApiResultEvent on the default EventBus. It relies
 * on WjLoginCallback having already put a UserInfo in UserSession. It fills that object with the
 * loginInfo JSON that LoginHelper.setUserCookies later reads, and clears it on rejection,
 * incomplete data or network failure.
 */
package com.jd.jxj.login;

import okhttp3.ResponseBody;

import com.jd.jxj.data.UserInfo;
import com.jd.jxj.event.ApiResultEvent;
import com.jd.jxj.event.RefreshTabEvent;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.push.PushRegistrar;
import com.jd.jxj.util.UserPrefs;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginResponseCallback implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        JSONObject jsonObject;
        try {
            // An unreadable or non-JSON body posts OTHER_ERROR but leaves the session's UserInfo
            // in place.
            jsonObject = new JSONObject(response.body().string());
            Timber.d("onResponse errCode %d", jsonObject.optInt("errCode"));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(ApiResultEvent.ofType(ApiResultEvent.LoginErrorType.OTHER_ERROR));
            return;
        }

        // Only an errCode above 1 counts as a rejection. An errCode of 0 or 1, or a missing one
        // (optInt gives 0), continues. An errCode of 2 stops here and carries the server's msg.
        if (jsonObject.optInt("errCode") > 1) {
            // A rejected login leaves no user behind, as in onFailure.
            UserSession.getInstance().setUserInfo(null);
            EventBus.getDefault().post(ApiResultEvent
                    .ofType(ApiResultEvent.LoginErrorType.OTHER_ERROR)
                    .message(jsonObject.optString("msg")));
            return;
        }
        JSONObject loginInfo = jsonObject.optJSONObject("loginInfo");
        JSONObject shopInfo = jsonObject.optJSONObject("shopInfo");
        // Both objects are required. If either is missing, the else branch clears the user.
        if (loginInfo != null && shopInfo != null) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            userInfo.setLoginInfo(loginInfo.toString());

            // A positive dwShopId stores the shop fields and union id, refreshes the tabs, and
            // registers push when it is enabled. A zero or missing id posts success without shop
            // data.
            if (shopInfo.optLong("dwShopId") > 0) {
                userInfo.setShopId(shopInfo.optLong("dwShopId"));
                userInfo.setShopName(shopInfo.optString("sShopName"));
                userInfo.setShopLogo(shopInfo.optString("sShopLogo"));
                userInfo.setShopUrl(shopInfo.optString("sShopUrl"));
                UserPrefs.getInstance().saveUnionId(shopInfo.optString("dwUnionId"));
                EventBus.getDefault().post(new RefreshTabEvent(-1));
                EventBus.getDefault().post(ApiResultEvent.success());
                if (AppConfig.getInstance().isPushEnabled()) {
                    PushRegistrar.registerAccount();
                }
            } else {
                EventBus.getDefault().post(ApiResultEvent.success());
            }
        } else {
            UserSession.getInstance().setUserInfo(null);
            EventBus.getDefault().post(ApiResultEvent.ofType(ApiResultEvent.LoginErrorType.OTHER_ERROR));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A transport failure also drops the saved union id, which the errCode and missing-data
        // paths leave untouched.
        Timber.e(t, "onFailure");
        UserSession.getInstance().setUserInfo(null);
        UserPrefs.getInstance().saveUnionId(null);
        EventBus.getDefault().post(ApiResultEvent.ofType(ApiResultEvent.LoginErrorType.OTHER_ERROR));
    }
}
