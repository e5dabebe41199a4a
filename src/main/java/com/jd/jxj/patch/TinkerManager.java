/*
 * Central static setup and control point for Tinker hot patching. init must run before anything
 * else. It stores the ApplicationLike that later calls read, installs the crash handler once,
 * enables retries, sets the log sink, and installs Tinker with this package's reporter, listeners
 * and result service. applyPatch compares a server patch description with the loaded patch. It
 * then cleans the patch and restarts, returns, or posts a download task to the app's work handler.
 * The static currentVersion and restartMode fields are shared with ApplyPatchTask and
 * TinkerResultService.
 */
package com.jd.jxj.patch;

import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.util.CacheUtil;
import com.jd.jxj.util.SystemUtil;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

import timber.log.Timber;

public class TinkerManager {
    /**
     * Null until init or setApplicationLike runs; most methods here dereference it.
     */
    static ApplicationLike applicationLike;
    private static CrashHandler exceptionHandler;
    private static final String TAG = "Tinker.TinkerManager";
    /**
     * Guards installTinker so that a second init does not install Tinker twice.
     */
    private static boolean installed = false;
    /**
     * TinkerResultService sets this from a successful result's patch version and clears it on
     * failure; ApplyPatchTask compares the incoming MD5 against it.
     */
    public static String currentVersion = "";
    /**
     * TinkerResultService sets this when a FLAG_NORMAL restart is put off because the app is not
     * in the background.
     */
    public static boolean restartPending = false;
    /**
     * Holds one of PatchInfo's flags. It is written before each install is triggered and read by
     * TinkerResultService when the result arrives.
     */
    public static int restartMode = 0;
    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setApplicationLike(ApplicationLike applicationLike) {
        TinkerManager.applicationLike = applicationLike;
    }

    public static void installExceptionHandler() {
        // Only the first call replaces the default uncaught exception handler.
        if (exceptionHandler == null) {
            exceptionHandler = new CrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    public static void setRetryEnabled(boolean enabled) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication())
                .setRetryEnable(enabled);
    }

    // 安装补丁
    private static void installTinker(ApplicationLike appLike) {
        if (installed) {
            TinkerLog.e(TAG, "install tinker, but has installed, ignore");
            return;
        }
        // The reporter is set before installation so that events raised during install are
        // reported.
        TinkerReport.setReporter(new TinkerExceptionHandler());
        //or you can just use DefaultLoadReporter
        TinkerInstaller.install(appLike,
                new JxjLoadReporter(appLike.getApplication()),
                new TinkerUpgradeListener(appLike.getApplication()),
                new JxjPatchListener(appLike.getApplication()),
                TinkerResultService.class,
                new UpgradePatch()
        );
        // Set only after install returns, so an exception thrown during install leaves it false.
        installed = true;
    }

    //初始化补丁
    public static void init(ApplicationLike app) {
        // Must come first, because setRetryEnabled and installTinker both read applicationLike.
        setApplicationLike(app);
        installExceptionHandler();
        setRetryEnabled(true);
        TinkerInstaller.setLogIml(new TinkerLogImp());
        installTinker(app);
        Tinker.with(app.getApplication());
    }

    //apply patch in the normal way
    public static void applyPatch(final PatchInfo patch) {
        Timber.d("applyPatch");
        // A null patch is ignored without any log beyond the line above; an invalid one only
        // cleans a loaded patch.
        if (patch != null) {
            // Shadows the static currentVersion. It holds the loaded patch's oldVersion, or stays
            // empty when no patch is loaded. Three cases follow: a loaded patch with FLAG_INVALID
            // is cleaned with a restart; an MD5 equal to it returns; otherwise a valid description
            // is downloaded on the work handler. For example, with nothing loaded and a flag of
            // -1, the first case fails, and isValid rejects -1, so nothing happens.
            String currentVersion = "";
            Tinker tinker = Tinker.with(applicationLike.getApplication());
            if (tinker.isTinkerLoaded()) {
                TinkerLoadResult loadResult = tinker.getTinkerLoadResultIfPresent();
                if (loadResult != null && loadResult.patchInfo != null) {
                    currentVersion = loadResult.patchInfo.oldVersion;
                }
            }
            //如果本地有补丁 但是现在补丁不存在 清理补丁
            if (!TextUtils.isEmpty(currentVersion) && (patch.getUpdateFlag() == PatchInfo.FLAG_INVALID)) {
                TinkerLog.e(TAG, "clean patch");
                TinkerInstaller.cleanPatch(applicationLike.getApplication());
                // The restart follows the clean so the app comes back up without the patch.
                SystemUtil.restartApp();
            } else if (patch.getPatchMd5().equals(currentVersion)) { //已经应用了补丁
                Timber.d("applyPatch loadMd5=%s remodeMd5=%s", currentVersion, patch.getPatchMd5());
                return;
            } else if (patch.isValid()) {
                (JdApp.getApp()).getWorkHandler().post(ApplyPatchTask.create(patch));
            }
        }
    }

    public static void applyTestPatch() {
        // Fixed file name in the patch cache directory; the file must already be there.
        File file = new File(CacheUtil.getPatchDir(), "patch_signed_7zip.apk");
        // FLAG_NORMAL means a successful test install restarts only if the app is in the
        // background, and is otherwise marked as pending.
        restartMode = PatchInfo.FLAG_NORMAL;
        TinkerInstaller.onReceiveUpgradePatch(applicationLike.getApplication(),
                file.getAbsolutePath());
    }
}
