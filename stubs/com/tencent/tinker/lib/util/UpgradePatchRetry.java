// Stand-in for Tinker's UpgradePatchRetry: onPatchRetryLoad retries a patch whose apply was cut off
// at the last start, onPatchListenerCheck(md5) tells whether this patch may be tried. Patches are
// applied at once here, so nothing is ever cut off to retry, and no limit on tries is kept.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {

    private static UpgradePatchRetry instance;

    private boolean retryEnabled;

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    public void setRetryEnable(boolean enabled) {
        retryEnabled = enabled;
    }

    public boolean onPatchRetryLoad() {
        TinkerLog.d("Tinker.UpgradePatchRetry", "retry enabled %b, nothing to retry", retryEnabled);
        // Always false; Tinker retries an interrupted patch here.
        return false;
    }

    public boolean onPatchListenerCheck(String md5) {
        // Always true; no try count is kept.
        return true;
    }
}
