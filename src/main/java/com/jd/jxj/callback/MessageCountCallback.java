/*
 * Handles the unread message count response. It parses the body as JSON and accepts it only when
 * errCode is 0. It stores the summed count in PushNotificationManager, then posts a PushEvent so
 * listeners read the new value. A failed request is ignored.
 */
package com.jd.jxj.callback;

import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotificationManager;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取新消息数量
 */
public class MessageCountCallback implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        JSONObject object;
        try {
            object = new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A missing errCode defaults to -1, so responses without it are dropped like errors.
        int resCode = object.optInt("errCode", -1);
        if (resCode != 0) {
            return;
        }
        long count = object.optLong("msgNum") + object.optLong("");
        PushNotificationManager.getInstance().setUnreadCount(count);
        EventBus.getDefault().post(new PushEvent());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
