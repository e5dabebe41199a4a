/*
 * Handles the shop lookup response. If the logged-in user has a shop, it copies the shop's id,
 * name, logo and URL from the yshop object into the session's UserInfo. It then saves the session
 * on an IO thread and posts a tab refresh event. A parse failure, missing user, missing shop
 * object or zero shop id leaves the session unchanged.
 */
package com.jd.jxj.callback;

import com.jd.jxj.data.UserInfo;
import com.jd.jxj.event.RefreshTabEvent;
import com.jd.jxj.manager.UserSession;

import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 当前用户是否有店铺
 */
public class ShopInfoCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        JSONObject object = null;
        try {
            object = new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        JSONObject shopJ = object.optJSONObject("yshop");
        Timber.d("shopJ %s", shopJ);
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (info == null || shopJ == null || shopJ.optLong("dwShopId") == 0) {
            return;
        }
        info.setShopId(shopJ.optLong("dwShopId"));
        info.setShopName(shopJ.optString("sShopName"));
        info.setShopLogo(shopJ.optString("sShopLogo"));
        info.setShopUrl(shopJ.optString("sShopUrl"));
        // Saving runs on an IO scheduler, so the callback thread does not do the write. The
        // refresh event below is posted without waiting for the save to finish.
        Observable.just("").subscribeOn(Schedulers.io()).doOnNext(s -> {
            UserSession.getInstance().saveUser();
        }).subscribe();
        EventBus.getDefault().post(new RefreshTabEvent(3));
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
