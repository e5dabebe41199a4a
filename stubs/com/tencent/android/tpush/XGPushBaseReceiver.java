// Stand-in for XG push's XGPushBaseReceiver: a BroadcastReceiver that turns the push broadcasts
// (action ACTION, sent to the app's own package) into the callbacks the app overrides.
// The extra EXTRA_TYPE picks the callback: TYPE_REGISTER (EXTRA_ERROR_CODE, EXTRA_TOKEN, EXTRA_ACCOUNT),
// TYPE_UNREGISTER, TYPE_SET_TAG / TYPE_DELETE_TAG (EXTRA_TAG_NAME), TYPE_TEXT_MESSAGE, TYPE_SHOWED and
// TYPE_CLICKED (EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /**
     * Every callback arrives under this one action, told apart by EXTRA_TYPE, whereas the XG
     * service sends messages and feedback under separate actions.
     */
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH_CALLBACK";
    public static final String EXTRA_TYPE = "xg_type";
    public static final String EXTRA_ERROR_CODE = "xg_error_code";
    public static final String EXTRA_TOKEN = "xg_token";
    public static final String EXTRA_ACCOUNT = "xg_account";
    public static final String EXTRA_TAG_NAME = "xg_tag_name";
    public static final String EXTRA_TITLE = "xg_title";
    public static final String EXTRA_CONTENT = "xg_content";
    public static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";

    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_UNREGISTER = 2;
    public static final int TYPE_SET_TAG = 3;
    public static final int TYPE_DELETE_TAG = 4;
    public static final int TYPE_TEXT_MESSAGE = 5;
    public static final int TYPE_SHOWED = 6;
    public static final int TYPE_CLICKED = 7;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        int errorCode = extras.getInt(EXTRA_ERROR_CODE, 0);
        switch (extras.getInt(EXTRA_TYPE)) {
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(extras));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, errorCode, extras.getString(EXTRA_TAG_NAME));
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, errorCode, extras.getString(EXTRA_TAG_NAME));
                break;
            case TYPE_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(extras));
                break;
            case TYPE_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(extras));
                break;
            case TYPE_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(extras));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    /** The push broadcast of one callback, to the app's own receiver. */
    static Intent callbackIntent(Context context, int type) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
    }
}
