// Stand-in for Tinker's UpgradePatchRetry: a(context) = the instance,
// a(boolean) = retry on/off, a() = retry a patch whose apply was cut off at the last start,
// a(md5) = may this patch be tried. Patches are applied at once here, so nothing is ever cut off
// to retry, and no limit on tries is kept.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {

    private static UpgradePatchRetry instance;

    private boolean retryEnabled;

    public static synchronized UpgradePatchRetry a(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    public void a(boolean enabled) {
        retryEnabled = enabled;
    }

    public boolean a() {
        TinkerLog.d("Tinker.UpgradePatchRetry", "retry enabled %b, nothing to retry", retryEnabled);
        return false;
    }

    public boolean a(String md5) {
        return true;
    }
}
