// Stand-in for the Weibo SDK's WeiboAppManager: getWbAppInfo is the Weibo app when its package is
// installed (PackageManager), else null.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WbAppInfo;

public class WeiboAppManager {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;

    private WeiboAppManager(Context context) {
        this.context = context;
    }

    public static WeiboAppManager getInstance(Context context) {
        // A new manager comes back on every call, while the Weibo SDK keeps a single instance.
        return new WeiboAppManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public WbAppInfo getWbAppInfo() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WEIBO_PACKAGE, 0);
            return new WbAppInfo(WEIBO_PACKAGE, info.enabled);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
