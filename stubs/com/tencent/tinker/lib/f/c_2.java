// Stand-in for Tinker's UpgradePatchRetry (scrambled name c_2): a(context) = the instance,
// a(boolean) = retry on/off, a() = retry a patch whose apply was cut off at the last start,
// a(md5) = may this patch be tried. Patches are applied at once here, so nothing is ever cut off
// to retry, and no limit on tries is kept.
package com.tencent.tinker.lib.f;

import android.content.Context;

public class c_2 {

    private static c_2 instance;

    private boolean retryEnabled;

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public void a(boolean enabled) {
        retryEnabled = enabled;
    }

    public boolean a() {
        a_2.d("Tinker.UpgradePatchRetry", "retry enabled %b, nothing to retry", retryEnabled);
        return false;
    }

    public boolean a(String md5) {
        return true;
    }
}
