// Stand-in for XG push's XGPushManager. No push service is reached: a registration gets the device
// token of this install (kept in the shared preferences "XGPushConfig"), answers the callback with it
// on the main thread and sends the register broadcast to the app's XGPushBaseReceiver; unregistering
// sends the unregister broadcast. onActivityStarted gives back the click carried by the activity's
// intent (extras as in XGPushBaseReceiver, with EXTRA_TYPE = TYPE_CLICKED) and sends the clicked broadcast.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {

    private static final String TAG = "XGPush";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    /**
     * This never fails: onFail is never called and the broadcast error code is always 0, whereas
     * XG answers onFail when its server refuses the registration.
     */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
        final String token;
        synchronized (XGPushManager.class) {
            if (!prefs.contains("token")) {
                prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            token = prefs.getString("token", "");
        }
        prefs.edit().putString("account", account).apply();
        Log.i(TAG, "register token=" + token + " account=" + account);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
        }
        context.sendBroadcast(XGPushBaseReceiver.callbackIntent(context, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token)
                .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit().remove("account").apply();
        Log.i(TAG, "unregister");
        context.sendBroadcast(XGPushBaseReceiver.callbackIntent(context, XGPushBaseReceiver.TYPE_UNREGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0));
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || intent.getIntExtra(XGPushBaseReceiver.EXTRA_TYPE, 0) != XGPushBaseReceiver.TYPE_CLICKED) {
            return null;
        }
        activity.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(activity.getPackageName())
                .putExtras(intent.getExtras()));
        return new XGPushClickedResult(intent.getExtras());
    }

    public static void onActivityStoped(Activity activity) {
        Log.i(TAG, "activity stopped " + activity.getClass().getSimpleName());
    }
}
