/*
 * Static helpers that bind this device to the XG push service. registerPush and registerAccount
 * pass the logged-in user id as the account when there is one. All registrations share one
 * callback, which stores the returned data as the last message in PushNotificationManager.
 * initChannel sets the install channel to the current app environment.
 */
package com.jd.jxj.push;

import android.text.TextUtils;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.UserSession;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushRegistrar {

    static XGIOperateCallback callback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            Timber.d("registerDevice success %s", data);
            // Null data is stored as an empty string. Any other data must be a String, or the cast
            // throws.
            PushNotificationManager.getInstance().setLastMessage(data == null ? "" : (String) data);
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            // A failed registration is only logged with its error code and message.
            Timber.d("注册失败，错误码：%d,错误信息：%s", errCode, msg);
        }
    };

    public static void initChannel() {
        XGPushConfig.setInstallChannel(JdApp.getApplicatin(), AppConfig.getInstance().getEnv());
    }

    public static void registerPush() {
        String account = UserSession.getInstance().getUserId();
        // A null or empty user id falls back to registering the device without an account.
        if (!TextUtils.isEmpty(account)) {
            XGPushManager.registerPush(JdApp.getApplicatin(), account, callback);
        } else {
            XGPushManager.registerPush(JdApp.getApplicatin(), callback);
        }
    }

    public static void unregisterPush() {
        XGPushManager.unregisterPush(JdApp.getApplicatin());

    }

    public static void registerAccount() {
        String account = UserSession.getInstance().getUserId();
        Timber.d("registerAccount %s", account);
        // With no user id this does nothing, unlike registerPush, which still registers the
        // device.
        if (!TextUtils.isEmpty(account)) {
            XGPushManager.registerPush(JdApp.getApplicatin(), account, callback);
        }
    }

    public static void registerAllTags() {
        // Registers the device alone, which drops the account bound at login.
        XGPushManager.registerPush(JdApp.getApplicatin(), callback);

    }

}
