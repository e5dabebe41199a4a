// Stand-in for Tinker's TinkerInstaller. A received patch is checked by the app's listener at once;
// when it passes, it is kept (no dex is patched) and the app's result service is started with the
// PatchResult (Intent extra DefaultTinkerResultService.EXTRA_RESULT).
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    public static Tinker install(ApplicationLike applicationLike, DefaultLoadReporter loadReporter,
            DefaultPatchReporter patchReporter, DefaultPatchListener listener,
            Class<? extends DefaultTinkerResultService> resultService, UpgradePatch upgradePatch) {
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.install(loadReporter, patchReporter, listener, resultService, upgradePatch);
        return tinker;
    }

    public static void setLogIml(TinkerLog.TinkerLogImp logImp) {
        TinkerLog.setTinkerLogImp(logImp);
    }

    public static void cleanPatch(Context context) {
        Tinker.with(context).cleanPatch();
    }

    public static void onReceiveUpgradePatch(Context context, String patchFile) {
        // The check, the patch and the result service start all finish before this returns; Tinker
        // hands the patch to its patch service instead.
        Tinker.with(context).receive(patchFile);
    }
}
