// Stand-in for the Weibo SDK's WbAppInfo: the installed Weibo app; isLegal when it is enabled.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {

    private final String packageName;
    private final boolean enabled;

    public WbAppInfo(String packageName, boolean enabled) {
        this.packageName = packageName;
        this.enabled = enabled;
    }

    public boolean isLegal() {
        return enabled;
    }

    @Override
    public String toString() {
        return "WbAppInfo [" + packageName + ", enabled=" + enabled + "]";
    }
}
