/*
 * Receives callbacks from the XG push SDK. The registration, unregistration, tag and click
 * callbacks only log. A text message carries a JSON custom payload, and its "action" field can
 * clear the Tinker patch and restart the app. When a notification is shown and a user is logged
 * in, the shared PushNotificationManager's unread count goes up and a PushEvent is posted on the
 * default EventBus so subscribers can refresh.
 */
package com.jd.jxj.push;

import android.content.Context;
import android.text.TextUtils;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.SystemUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.json.JSONException;
import org.json.JSONObject;

public class JdPushReceiver extends XGPushBaseReceiver {

    public JdPushReceiver() {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // An errorCode of zero means success, and the result object is not read.
        Timber.d("onRegisterResult success %b", errorCode == 0);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Timber.d("onUnregisterResult success %b", errorCode == 0);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Timber.d("onSetTagResult success %b", errorCode == 0);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Timber.d("onSetTagResult success %b", errorCode == 0);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Logging runs before the null check, so a null message is logged as "null" before the
        // method returns.
        Timber.d("onTextMessage " + message);
        if (message == null) {
            return;
        }
        String customContent = message.getCustomContent();
        // A null or empty custom payload is ignored without parsing.
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject json = new JSONObject(customContent);
                // optString returns an empty string when "action" is missing, so such payloads
                // fall through and do nothing.
                String action = json.optString("action");
                // Only cleanPatch is handled. It passes the application to
                // TinkerInstaller.cleanPatch and then restarts the app.
                if ("cleanPatch".equals(action)) {
                    TinkerInstaller.cleanPatch(JdApp.getApplicatin());
                    SystemUtil.restartApp();
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the message is dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        Timber.d("onNotifactionClickedResult");
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        Timber.d("onNotifactionShowedResult");
        // When no user is logged in, the notification still shows, but the count and event are
        // skipped.
        if (UserSession.getInstance().isLoggedIn()) {
            PushNotificationManager.getInstance().incrementUnreadCount();
            org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent());
        }
    }
}
