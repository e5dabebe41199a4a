package com.jd.jxj.push;

import android.text.TextUtils;

import c.a.c_2;

import com.jd.jxj.JdApp;
import com.jd.jxj.manager.ConfigManager;
import com.jd.jxj.manager.UserSession;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class PushRegistrar {

    /**
     * Shared by every registration that passes a callback. On success, the returned data is kept
     * as the last message, with null stored as "".
     */
    static XGIOperateCallback callback = new XGIOperateCallback() {
        @Override
        public void onSuccess(Object data, int flag) {
            c_2.b("registerDevice success %s", data);
            PushNotificationManager.getInstance().setLastMessage(data == null ? "" : (String) data);
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            c_2.b("注册失败，错误码：%d,错误信息：%s", errCode, msg);
        }
    };

    public static void initChannel() {
        XGPushConfig.setInstallChannel(JdApp.getApplicatin(), ConfigManager.getInstance().getChannel());
    }

    /**
     * Binds the device to the user id when one is set. Otherwise it registers the device alone.
     */
    public static void registerPush() {
        String account = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(account)) {
            XGPushManager.registerPush(JdApp.getApplicatin(), account, callback);
        } else {
            XGPushManager.registerPush(JdApp.getApplicatin(), callback);
        }
    }

    public static void unregisterPush() {
        XGPushManager.unregisterPush(JdApp.getApplicatin());

    }

    /**
     * Does nothing when no user id is set.
     */
    public static void registerAccount() {
        String account = UserSession.getInstance().getUserId();
        c_2.b("registerAccount %s", account);
        if (!TextUtils.isEmpty(account)) {
            XGPushManager.registerPush(JdApp.getApplicatin(), account, callback);
        }
    }

    public static void registerWildcardAccount() {
        // Registers under the account "*" without a callback, so the last message is not updated.
        XGPushManager.registerPush(JdApp.getApplicatin(), "*");

    }

}
