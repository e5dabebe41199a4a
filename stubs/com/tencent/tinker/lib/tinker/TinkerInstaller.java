// Stand-in for Tinker's TinkerInstaller: a(appLike, loadReporter, patchReporter,
// listener, resultService, upgradePatch) = install, a(logImp) = setLogIml, a(context) = cleanPatch,
// a(context, path) = onReceiveUpgradePatch. A received patch is checked by the app's listener at once;
// when it passes, it is kept (no dex is patched) and the app's result service is started with the
// PatchResult (Intent extra DefaultTinkerResultService.EXTRA_RESULT).
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    public static Tinker a(ApplicationLike applicationLike, com.tencent.tinker.lib.reporter.DefaultLoadReporter loadReporter,
            DefaultPatchReporter patchReporter, com.tencent.tinker.lib.listener.DefaultPatchListener listener,
            Class<? extends DefaultTinkerResultService> resultService, UpgradePatch upgradePatch) {
        Tinker tinker = Tinker.a(applicationLike.getApplication());
        tinker.install(loadReporter, patchReporter, listener, resultService, upgradePatch);
        return tinker;
    }

    public static void a(com.tencent.tinker.lib.util.TinkerLog.TinkerLogImp logImp) {
        com.tencent.tinker.lib.util.TinkerLog.setLogImp(logImp);
    }

    public static void a(Context context) {
        Tinker.a(context).t();
    }

    public static void a(Context context, String patchFile) {
        Tinker.a(context).receive(patchFile);
    }
}
