/*
 * Wraps platform queries and process control, using the JdApp application instance as context: SDK
 * level checks, whether an intent can be handled or a package is enabled, device brand and model,
 * and restarting or exiting the app after stopping its other processes through
 * TinkerServiceInternals.
 */
package com.jd.jxj.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.jd.jxj.JdApp;
import com.jd.jxj.main.SlidingTabActivity;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.util.List;

public class SystemUtil {

    /**
     * Read once at class load; these Build values stay the same for the life of the process.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static final String osVersion = Build.VERSION.RELEASE;

    public static boolean isKitKatOrLater() {
        return sdkVersion >= Build.VERSION_CODES.KITKAT;
    }


    public static boolean isLollipopOrLater() {
        return sdkVersion >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static List<ResolveInfo> queryActivities(Intent it) {
        final PackageManager pm = JdApp.getApplicatin().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, the ones
        // startActivity can launch for an implicit intent.
        return pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Check Intent is available or not.
     */
    public static boolean canHandleIntent(Intent it) {
        List<ResolveInfo> info = queryActivities(it);
        return info != null && !info.isEmpty();
    }

    /**
     * Returns false both when the package is not installed and when it is installed but disabled.
     */
    public static boolean isAppEnabled(String packageName) {
        PackageManager packageManager = JdApp.getApplicatin().getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, 0);
            return appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void restartApp() {
        // Stops the app's other processes before this one is killed below, so none of them outlive
        // the restart.
        TinkerServiceInternals.killAllOtherProcess(JdApp.getApplicatin());

        final Context context = JdApp.getApplicatin();
        Intent launchIntent = new Intent(context, SlidingTabActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so repeated
        // restarts keep only the latest one.
        PendingIntent intent = PendingIntent.getActivity(context, 123456, launchIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) JdApp.getApplicatin().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 100 ms from now, after this process is killed on the next line, and the
        // system then starts SlidingTabActivity in a new process; RTC does not wake a sleeping
        // device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exitApp() {

        TinkerServiceInternals.killAllOtherProcess(JdApp.getApplicatin());

        // No relaunch is scheduled, so the app stays closed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
