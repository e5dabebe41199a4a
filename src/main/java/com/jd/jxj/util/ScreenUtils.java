/*
 * Converts between dp and px and reports screen size, status bar height and display density,
 * caching each in static fields after the first successful lookup. A zero (or non-positive
 * density) marks a value as not yet read, so a lookup that yields zero is retried on the next
 * call. Width and height are filled together from the default display's metrics by whichever
 * getter runs first.
 */
package com.jd.jxj.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jd.jxj.JdApp;

import java.lang.reflect.Field;

public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static int statusBarHeight;
    private static float density;

    /**
     * dip转为PX
     */
    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * getDensity());
    }

    /**
     * px转dip
     */
    public static int pxToDp(Context context, float px) {
        // Unlike dpToPx, this reads density from the given context on every call and ignores the
        // cache.
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(px / scale);
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        if (screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) JdApp.getApplicatin().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenWidth;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) JdApp.getApplicatin().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    public static int getStatusBarHeight() {
        try {
            if (statusBarHeight == 0) {
                Class<?> c = null;
                Object obj = null;
                Field field = null;
                int dimenId = 0, height = 0;
                // Looks up the framework's public "status_bar_height" dimen; an id of 0 means it
                // was not found.
                int id = JdApp.getApp().getApplication().getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (id > 0) {
                    height = JdApp.getApp().getApplication().getResources().getDimensionPixelSize(id);
                    statusBarHeight = height;
                }
                // Falls back to reading the resource id by reflection from the internal R$dimen
                // class when the public lookup gave nothing.
                if (statusBarHeight <= 0) {
                    // 通过反射读取系统内部的状态栏高度
                    c = Class.forName("com.android.internal.R$dimen");
                    obj = c.newInstance();
                    field = c.getField("status_bar_height");
                    dimenId = Integer.parseInt(field.get(obj).toString());
                    height = JdApp.getApp().getApplication().getResources().getDimensionPixelSize(dimenId);
                    statusBarHeight = height;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // On failure the cached value, possibly 0, is returned, and the lookup is tried again
            // on the next call.
            return statusBarHeight;
        }
        return statusBarHeight;
    }

    public static float getDensity() {
        if (density <= 0) {
            density = JdApp.getApplicatin().getResources().getDisplayMetrics().density;
        }
        return density;
    }
}
