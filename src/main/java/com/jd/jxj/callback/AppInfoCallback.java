package com.jd.jxj.callback;

import android.text.TextUtils;

import com.jd.jxj.event.ForceUpdateEvent;
import com.jd.jxj.event.LoginEvent;
import com.jd.jxj.manager.AppInfoManager;
import com.jd.jxj.version.VersionInfo;

import c.a.c_2;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更新当前 App 版本信息
 */
public class AppInfoCallback implements Callback<ResponseBody> {

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String body = null;
        try {
            body = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(body)) {
            return;
        }
        c_2.b(body);
        VersionInfo updateInfo = new VersionInfo();
        updateInfo.parseJson(body);
        AppInfoManager.getInstance().setVersionInfo(updateInfo);
        if (updateInfo.isForce()) {
            c_2.b("go to ForceUpdateEvent");
            EventBus.getDefault().post(new ForceUpdateEvent());
        } else if (updateInfo.getLastVersion() > 20L) {
            EventBus.getDefault().post(new LoginEvent());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        c_2.b(t, "Get app info fail");
    }
}
