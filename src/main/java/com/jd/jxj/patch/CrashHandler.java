/*
 * Uncaught-exception handler that wraps whichever handler is in place when it is constructed. A
 * crash within ten seconds of construction raises a per-patch counter; the time is measured with
 * elapsedRealtime, so clock changes do not affect it. The crash is passed on afterwards in every
 * case, so the wrapped handler still sees it.
 */
package com.jd.jxj.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Counts crashes that come soon after start against the loaded patch's md5, in the prefs that
 * JxjPatchListener reads, then hands the exception on to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Tinker.CrashHandler";
    // A crash within this time after the handler is installed counts as a fast crash.
    private static final long FAST_CRASH_TIME = 10 * 1000;

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final long installTime;

    public CrashHandler() {
        // Captured here, so this handler must be created after the handler it passes crashes to
        // has been installed.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        installTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The comparison is strict: a crash at 9,999 ms counts, but one at exactly 10,000 ms
            // does not.
            if (SystemClock.elapsedRealtime() - installTime < FAST_CRASH_TIME) {
                countFastCrash();
            }
        } catch (Throwable e) {
            TinkerLog.e(TAG, "count fast crash fail %s", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private void countFastCrash() {
        Context context = TinkerManager.getApplicationLike().getApplication();
        Tinker tinker = Tinker.with(context);
        // Nothing is counted without a loaded patch, because there would be no md5 to key the
        // count on.
        if (!tinker.isTinkerLoaded() || tinker.getTinkerLoadResultIfPresent() == null) {
            return;
        }
        String patchMd5 = tinker.getTinkerLoadResultIfPresent().currentVersion;
        SharedPreferences sp = context.getSharedPreferences("tinker_share_config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        int fastCrashCount = sp.getInt(patchMd5, 0) + 1;
        TinkerLog.e(TAG, "fast crash %d of patch %s", fastCrashCount, patchMd5);
        // commit writes synchronously, so the count is on disk before the previous handler runs.
        sp.edit().putInt(patchMd5, fastCrashCount).commit();
    }
}
