/*
 * Static helpers that read device identity, screen and window metrics, network addresses, keyboard
 * and WebView state through the application context. Several values are cached in static fields
 * after the first lookup, each with its own "not yet computed" marker: zero for screen size, -1
 * for bar heights and the WebView flag, and an empty string for the UUID. getDeviceUuid() combines
 * getAndroidId() and getDeviceId() into the identifier Analytics uses as its guid. The telephony
 * and Wi-Fi readers call the system services directly each time.
 */
package com.jd.jxj.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;

import java.util.UUID;

public class DeviceHelper {

    /**
     * Only navigationBarHeight gets -1 here; screenWidth and screenHeight start at 0, which is why
     * their getters test for zero.
     */
    private static int screenWidth, screenHeight, navigationBarHeight = -1;
    private static int actionBarHeight = -1;
    private static String deviceUuid = "";
    /**
     * -1 means not yet checked, 0 incompatible, 1 compatible.
     */
    private static int webViewCompatState = -1;

    public static int getScreenWidth() {
        // Computed once; calling updateScreenSize() directly refreshes the cached size after a
        // rotation or display change.
        if (screenWidth == 0) {
            updateScreenSize();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            updateScreenSize();
        }
        return screenHeight;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void updateScreenSize() {
        WindowManager wm = (WindowManager) JdApp.getApplicatin()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // Display.getSize() exists from API 13; older versions fall back to the deprecated
        // getWidth() and getHeight().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    public static String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            // The Android ID hash, sign-extended, fills the high 64 bits, and the device ID hash
            // is repeated in both halves of the low 64 bits, so a hash of 0x12345678 gives
            // 0x1234567812345678. The 0xFFFFFFFFL mask stops a negative hash from sign-extending
            // over the shifted copy: for -1 the shift gives 0xFFFFFFFF00000000 and the mask adds
            // 0x00000000FFFFFFFF. The resulting string is never empty, so it is built once per
            // process.
            deviceUuid = new UUID(getAndroidId().hashCode(),
                (long) getDeviceId().hashCode() << 32 | (getDeviceId().hashCode() & 0xFFFFFFFFL)).toString();
        }
        return deviceUuid;
    }

    public static String getDeviceId() {

        String id = null;
        // Any exception is printed and turns into an empty string below, so callers never receive
        // null.
        try {
            id = ((TelephonyManager) JdApp.getApplicatin().getSystemService(
                Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (id == null) {
            id = "";
        }
        return id;
    }

    private static String getAndroidId() {
        String androidId = null;
        try {
            // Same rule as getDeviceId(): a failure or null becomes an empty string.
            androidId = Settings.Secure.getString(JdApp.getApplicatin()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (androidId == null) {
            androidId = "";
        }

        return androidId;
    }

    public static String getSimSerialNumber() {
        // Unlike getDeviceId(), nothing here is caught or defaulted.
        return ((TelephonyManager) JdApp.getApplicatin().getSystemService(
            Context.TELEPHONY_SERVICE)).getSimSerialNumber();
    }

    public static String getVersionName(Context context) {

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            Timber.v("Upgrade DeviceHelper.getVersionName() [%s]",
                    pi.versionName);
            return pi.versionName;
        } catch (Exception e) {

        }
        // Returned when the package lookup throws.
        return "1.0.0";
    }



    public static String getAppName(Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            // Falls back to the bundled app_name string when the label lookup throws.
            return context.getResources().getString(R.string.app_name);
        }
    }

    public static String getMacAddress() {
        WifiInfo wifiInfo = ((WifiManager) JdApp.getApplicatin()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo();

        String macAddress = wifiInfo.getMacAddress();
        // Strips separators, so "aa:bb:cc:dd:ee:ff" and "aa-bb-cc-dd-ee-ff" both become
        // "aabbccddeeff".
        if (macAddress.contains(":")) {
            macAddress = macAddress.replaceAll(":", "");
        }
        if (macAddress.contains("-")) {
            macAddress = macAddress.replaceAll("-", "");
        }
        return macAddress.trim();
    }

    public static String getIpAddress() {
        WifiInfo wifiInfo = ((WifiManager) JdApp.getApplicatin()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo();
        return Formatter.formatIpAddress(wifiInfo.getIpAddress());
    }

    public static boolean hasNoHardwareNavKey() {
        final boolean hasPermanentMenuKey = ViewConfiguration.get(
                JdApp.getApplicatin()).hasPermanentMenuKey();
        final boolean deviceHasKey = KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_BACK);

        // True only when the device reports neither a permanent menu key nor a hardware back key.
        return (!hasPermanentMenuKey && !deviceHasKey);
    }

    public static int getNavigationBarHeight() {
        if (navigationBarHeight == -1) {
            Resources res = JdApp.getApplicatin().getResources();
            int resourceId = res.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            // The dimension is looked up by name in the platform's resources; after the first
            // lookup the cached value is returned, even if the configuration changes.
            navigationBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    public static int getActionBarHeight() {
        if (actionBarHeight == -1) {
            TypedValue tv = new TypedValue();
            if (JdApp.getApplicatin().getTheme()
                    .resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // If the theme does not resolve actionBarSize, the field stays -1, so the lookup
                // is retried on every call and -1 is returned.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, JdApp.getApplicatin().getResources()
                                .getDisplayMetrics());
            }
        }
        return actionBarHeight;
    }

    public static String getPhoneNumber() {
        return ((TelephonyManager) JdApp.getApplicatin().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) JdApp.getApplicatin().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so it only takes effect while the EditText is attached to
        // a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static boolean isWebViewCompatible() {
        if (webViewCompatState > -1) {
            return webViewCompatState == 1;
        } else {
            // Only SDK 19 to 21 inspect the system WebView package; every other version is
            // recorded as incompatible.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final PackageManager packageManager = JdApp.getApplicatin().getPackageManager();
                // get the Android System webView package info
                try {
                    PackageInfo pi = packageManager.getPackageInfo("com.google.android.webview", 0);
                    Timber.d("pi.versionCode %d", pi.versionCode);
                    // A versionCode above 3000 is recorded as incompatible and 3000 or below as
                    // compatible, so 2500 on SDK 21 returns true; a missing package counts as
                    // incompatible, and the result is cached for the process.
                    if (pi.versionCode > 3000) {
                        webViewCompatState = 0;
                    } else {
                        webViewCompatState = 1;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    webViewCompatState = 0;
                }
            } else {
                webViewCompatState = 0;
            }
            return webViewCompatState == 1;
        }
    }

    public static void logDebug(String msg) {
        // Writes under a fixed tag straight through android.util.Log rather than Timber.
        Log.d("JdTest", msg);
    }
}
