/*
 * Adjusts an activity window's system bars: drawing content under a transparent or brand-coloured
 * status bar, switching status-bar icons dark or light through vendor window fields reached by
 * reflection, and detecting whether a navigation bar is shown. The reflective methods catch their
 * exceptions and return false when a field or method is absent, so unsupported devices get a
 * result rather than a crash. The navigation-bar answer is cached in static fields after the first
 * lookup.
 */
package com.jd.jxj.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jd.jxj.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public static final TagLogger logger = new TagLogger(StatusBarUtil.class.getSimpleName());

    /**
     * applyStatusBarStyle has no null check of its own, so this guard keeps a null activity from
     * reaching it.
     */
    public static void setStatusBarStyle(Activity activity, boolean transparentStatusBar) {
        if (activity == null) {
            return;
        }
        applyStatusBarStyle(activity, transparentStatusBar);
    }

    public static void applyStatusBarStyle(Activity activity, boolean transparentStatusBar) {
        try {
            // Below API 21 nothing is changed, since setStatusBarColor does not exist there.
            if (SystemUtil.isLollipopOrLater()) {
                Window window = activity.getWindow();
                // The translucent flags are cleared because the status bar colour set below does
                // not apply while FLAG_TRANSLUCENT_STATUS is on.
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out beneath the status bar, so
                // a transparent bar shows the content behind it.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                window.getDecorView().setSystemUiVisibility(option);
                // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                // set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (transparentStatusBar) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.brand_color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改小米状态栏字体颜色
     */
    public static boolean setMiuiDarkIcon(Activity activity, boolean darkFont) {
        // This line is outside the try, so a null activity throws NullPointerException to the
        // caller instead of returning false.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // This class and field exist only on some vendor builds; elsewhere forName throws and
            // the method returns false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags(value, mask) changes only the bits in mask: passing the flag as both
            // sets dark icons, passing 0 with the flag clears them.
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);

            if (darkFont) {
                // 黑色字体
                setExtraFlags.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } else {
                // 清除黑色字体
                setExtraFlags.invoke(activity.getWindow(), 0, darkModeFlag);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 修改魅族状态栏字体颜色
     */
    public static boolean setMeizuDarkIcon(Activity activity, boolean darkFont) {
        try {
            if (activity != null) {
                // getAttributes gives the window's params; the setAttributes call below is what
                // applies the modified flags.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);

                // The bit field is static, so getInt takes null; the bit is then set or cleared in
                // meizuFlags, leaving its other bits as they were.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkFont) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                return true;
            }
        } catch (Exception e) {

        }

        // False covers a null activity as well as a platform lacking these fields.
        return false;
    }


    /**
     * Static cache of the first lookup, shared by all callers; hasNavigationBar starts false.
     */
    private static boolean navigationBarChecked = false;
    private static boolean hasNavigationBar = false;

    /**
     * 判断是否有 NavigationBar
     */
    public static boolean hasNavigationBar(Context context) {
        // A null context returns the cached value, false if no lookup has run, and does not mark
        // the lookup as done.
        if (context == null || navigationBarChecked) {
            return hasNavigationBar;
        }

        try {
            Resources rs = context.getResources();
            // The framework resource config_showNavigationBar gives the base answer; an id of 0
            // means it is absent and the value stays false.
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id);
            }

            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys property overrides the resource: "1" means no bar, "0" means a
            // bar, and any other value keeps the resource answer.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marked checked even after an exception, so a failed lookup is never retried and whatever
        // value was reached is kept.
        navigationBarChecked = true;
        return hasNavigationBar;
    }

}
