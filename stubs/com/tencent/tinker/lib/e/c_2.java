// Stand-in for Tinker's TinkerInstaller (scrambled name c_2): a(appLike, loadReporter, patchReporter,
// listener, resultService, upgradePatch) = install, a(logImp) = setLogIml, a(context) = cleanPatch,
// a(context, path) = onReceiveUpgradePatch. A received patch is checked by the app's listener at once;
// when it passes, it is kept (no dex is patched) and the app's result service is started with the
// PatchResult (Intent extra DefaultTinkerResultService.EXTRA_RESULT).
package com.tencent.tinker.lib.e;

import android.content.Context;

import com.tencent.tinker.lib.c.f;
import com.tencent.tinker.lib.d.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class c_2 {

    public static a_2 a(ApplicationLike applicationLike, com.tencent.tinker.lib.d.a_2 loadReporter,
            DefaultPatchReporter patchReporter, com.tencent.tinker.lib.b.a_2 listener,
            Class<? extends DefaultTinkerResultService> resultService, f upgradePatch) {
        a_2 tinker = a_2.a(applicationLike.getApplication());
        tinker.install(loadReporter, patchReporter, listener, resultService, upgradePatch);
        return tinker;
    }

    public static void a(com.tencent.tinker.lib.f.a_2.a_3 logImp) {
        com.tencent.tinker.lib.f.a_2.setLogImp(logImp);
    }

    public static void a(Context context) {
        a_2.a(context).t();
    }

    public static void a(Context context, String patchFile) {
        a_2.a(context).receive(patchFile);
    }
}
