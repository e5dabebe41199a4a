/*
 * Reports whether the active network is a connected Wi-Fi network. It uses the application from
 * JdApp, so JdApp.onCreate must have run first.
 */
package com.jd.jxj.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.jxj.JdApp;

/**
 * 网络类型
 */
public class NetworkUtil {

    public static boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) JdApp.getApplicatin().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
