// Stand-in for XG push's XGPushConfig: holds the install channel (shared preferences "XGPushConfig").
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static final String PREFS = "XGPushConfig";

    public static void setInstallChannel(Context context, String channel) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("channel", channel).apply();
    }
}
