/*
 * Handles the app version response: reads the body as text, parses it into a VersionInfo, stores
 * that in SyncManager, then posts one EventBus event chosen from the parsed data, with a forced
 * update taking priority. A failed request is only logged.
 */
package com.jd.jxj.callback;

import android.text.TextUtils;

import com.jd.jxj.event.ForceUpdateEvent;
import com.jd.jxj.event.LoginEvent;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.version.VersionInfo;

import timber.log.Timber;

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
        // If reading the body fails, body stays null; this includes a null body whose string()
        // call throws. Then nothing is parsed, stored or posted.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        Timber.d(body);
        VersionInfo updateInfo = new VersionInfo();
        updateInfo.parseJson(body);
        SyncManager.getInstance().setVersionInfo(updateInfo);
        if (updateInfo.isForce()) {
            Timber.d("go to ForceUpdateEvent");
            EventBus.getDefault().post(new ForceUpdateEvent());
        } else if (updateInfo.getLastVersion() > 20L) {
            EventBus.getDefault().post(new LoginEvent());
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Timber.d(t, "Get app info fail");
    }
}
