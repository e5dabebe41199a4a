/*
 * Answers questions about the running app's process: whether a callback of type AppConfig is
 * registered on the Application, whether the app's own process is in the foreground, and whether
 * the current process is the main one. isMainProcess relies on getProcessName, which reads the
 * kernel's /proc command line for a pid. The other methods query the platform directly, through
 * reflection or ActivityManager. Null inputs yield false.
 */
package com.weltetia.jdma.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.lifecycle.AppConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    /**
     * Uses reflection on the application's registered activity lifecycle callbacks
     * to check whether one of type AppConfig is among them.
     */
    public static boolean hasActivityLifecycleCallback(Application application) {
        // A null application cannot be inspected, so it is treated as having no such callback.
        if (application == null) {
            return false;
        }
        try {
            Class clazz = Class.forName("android.app.Application");
            // getDeclaredMethod finds the non-public method declared on Application itself, so
            // setAccessible is required before invoking it; a null result means there is nothing
            // to scan.
            Method method = clazz.getDeclaredMethod("collectActivityLifecycleCallbacks");
            if (method != null) {
                method.setAccessible(true);
                Object[] objects = (Object[]) method.invoke(application);
                if (objects != null) {
                    for (Object object : objects) {
                        // isAssignableFrom matches AppConfig and any subclass, so the first such
                        // callback ends the scan with true.
                        if (AppConfig.class.isAssignableFrom(object.getClass())) {
                            return true;
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            // Each reflection failure is only logged and falls through to false, so callers cannot
            // tell "not registered" from "could not check".
            Logger.log("Reflection", "No Such Method.");
        } catch (IllegalAccessException e) {
            Logger.log("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Logger.log("Reflection", "Class Not Found.");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A missing process list is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        String packageName = context.getApplicationContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly as the package counts; for example, a foreground
            // process named "pkg:remote" does not match "pkg".
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMainProcess(Context context) {
        // getProcessName returns an empty string on failure rather than null, so trim has a value
        // to work on, and an empty name gives false.
        String processName = getProcessName(android.os.Process.myPid()).trim();
        if (TextUtils.isEmpty(processName) || context == null) {
            return false;
        }
        // For example, inside a service process named "com.example:push", the name differs from
        // "com.example" and the result is false.
        return TextUtils.equals(processName, context.getPackageName());
    }

    /**
     * Reads the process name from /proc/&lt;pid&gt;/cmdline, up to the first NUL character.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"));
            reader = new BufferedReader(inputStreamReader);
            // Only 64 characters are read, so longer names come back cut to 64 characters.
            char[] buffer = new char[64];
            // Slots the read does not fill stay zero, so a short read or an immediate end of file
            // still leaves a terminator for the loop below.
            reader.read(buffer);

            int length = 0;
            // Counts the characters before the first NUL; for example, "com.app" followed by NUL
            // gives length 7.
            for (char c : buffer) {
                if (c != 0) {
                    length++;
                } else {
                    break;
                }
            }

            return new String(buffer, 0, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each wrapper is closed on its own, and a close failure is only printed, so cleanup
            // never replaces the returned name.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when opening or reading the file throws.
        return "";
    }

}
