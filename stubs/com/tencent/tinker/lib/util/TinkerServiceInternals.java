// Stand-in for Tinker's TinkerServiceInternals: killTinkerPatchServiceProcess has no patch process
// to stop (patches are received in the app's process), killAllOtherProcess kills the app's other processes.
package com.tencent.tinker.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class TinkerServiceInternals {

    private static final String TAG = "Tinker.ServiceInternals";

    public static void killTinkerPatchServiceProcess(Context context) {
        // Only logs; Tinker's version kills the separate patch service process.
        TinkerLog.d(TAG, "no patch process to stop");
    }

    public static void killAllOtherProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                TinkerLog.d(TAG, "kill process %s", info.processName);
                Process.killProcess(info.pid);
            }
        }
    }
}
