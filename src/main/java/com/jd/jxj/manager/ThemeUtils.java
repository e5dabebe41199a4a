/*
 * Reads a color attribute from the theme declared for the app in its manifest, using a package
 * context so the caller's current theme does not affect the result.
 */
package com.jd.jxj.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ThemeUtils {

    public static int getThemeColor(Context context, int attr, int defColor) {
        String pkg = context.getPackageName();
        int color = 0;
        try {
            Context packageContext = context.createPackageContext(pkg, 0);
            ApplicationInfo applicationInfo =
                context.getPackageManager().getApplicationInfo(pkg, 0);
            packageContext.setTheme(applicationInfo.theme);
            Resources.Theme theme = packageContext.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(new int[] {
                attr
            });
            // defColor is returned when the theme lacks the attribute, but if the package lookup
            // throws, the method returns 0 instead.
            color = ta.getColor(0, defColor);
            ta.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }
}
