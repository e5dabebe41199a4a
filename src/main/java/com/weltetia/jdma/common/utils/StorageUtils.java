/*
 * Runs caller code behind a runtime permission check and locates an external cache directory for
 * storage. runWithPermission uses isAtLeastMarshmallow to decide whether a check is needed and
 * returns whatever the chosen callback returns. isStorageAvailable builds on getStorageDir.
 */
package com.weltetia.jdma.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {

    private static ArrayList<String> permissions = new ArrayList<String>();

    static {
        permissions.add(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * runWithPermission hands the callback's return value back unchanged, so the caller picks the
     * result type.
     */
    public interface PermissionGrantedCallback {
        Object execute();
    }

    public interface PermissionDeniedCallback {
        Object execute();
    }

    /**
     * 判断是不是Android 6.0以上
     */
    public static boolean isAtLeastMarshmallow() {
        // Greater than 22 means API 23 and later, where permissions are granted at runtime.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static Object runWithPermission(Context context, String permission, PermissionGrantedCallback grantedCallback,
                                    PermissionDeniedCallback deniedCallback) {

        // With no context, or below API 23, the granted path runs without any check.
        if (context == null || !isAtLeastMarshmallow()) {
            if (grantedCallback != null) {
                return grantedCallback.execute();
            }
        } else if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            if (grantedCallback != null) {
                return grantedCallback.execute();
            }
        } else {
            if (deniedCallback != null) {
                return deniedCallback.execute();
            }
        }
        // Null is returned when the branch taken has no callback.
        return null;
    }

    public static File getStorageDir(Context context) {
        if (context == null) {
            // A null context yields this relative path, which is not tied to any storage root.
            return new File("sdcard"+File.separator+"acmeshop");
        }else{
            return context.getExternalCacheDir();
        }
    }

    public static boolean isStorageAvailable(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, so null is
        // checked before exists().
        return context != null && getStorageDir(context) != null && getStorageDir(context).exists();
    }

}
