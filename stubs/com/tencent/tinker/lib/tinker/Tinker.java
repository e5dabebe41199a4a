// Stand-in for Tinker's Tinker instance. No dex is patched here: at install the patch that was last
// received and kept (UpgradePatch, files/tinker/<md5>.apk) counts as loaded, and is reported to the
// load reporter.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;

public class Tinker {

    private static final String TAG = "Tinker.Tinker";

    private static Tinker instance;

    private Context context;
    private boolean installed;
    private DefaultLoadReporter loadReporter;
    private DefaultPatchReporter patchReporter;
    private DefaultPatchListener listener;
    private Class<? extends DefaultTinkerResultService> resultService;
    private UpgradePatch upgradePatch;
    private TinkerLoadResult loadResult;

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker();
        }
        // the latest application context (a test run may bring a new one)
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    void install(DefaultLoadReporter loadReporter, DefaultPatchReporter patchReporter,
            DefaultPatchListener listener, Class<? extends DefaultTinkerResultService> resultService,
            UpgradePatch upgradePatch) {
        long start = System.currentTimeMillis();
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.listener = listener;
        this.resultService = resultService;
        this.upgradePatch = upgradePatch;
        installed = true;
        loadResult = null;
        File[] kept = UpgradePatch.patchDirectory(context).listFiles();
        if (kept != null && kept.length == 1 && kept[0].getName().endsWith(".apk")) {
            String version = kept[0].getName().substring(0, kept[0].getName().length() - 4);
            loadResult = new TinkerLoadResult();
            loadResult.patchInfo = new SharePatchInfo();
            loadResult.patchInfo.oldVersion = version;
            loadResult.currentVersion = version;
            // Reported only when exactly one kept .apk is found, with the kept file and code 0;
            // Tinker reports a load result on every start, with the patch directory.
            loadReporter.onLoadResult(kept[0], 0, System.currentTimeMillis() - start);
        }
    }

    public boolean isTinkerLoaded() {
        return loadResult != null;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return loadResult;
    }

    public void cleanPatch() {
        TinkerLog.d(TAG, "clean patch");
        UpgradePatch.deleteAll(UpgradePatch.patchDirectory(context));
    }

    /** The listener checks the patch; a refused one goes to the load reporter, an applied one to the result service. */
    void receive(String patchFile) {
        if (!installed) {
            TinkerLog.e(TAG, "tinker is not installed, patch %s ignored", patchFile);
            return;
        }
        int code = listener.patchCheck(patchFile);
        if (code != 0) {
            loadReporter.onLoadPatchListenerReceiveFail(new File(patchFile), code);
            return;
        }
        PatchResult result = new PatchResult();
        // The patch is applied right here, in the calling thread and process, and the result
        // service is started at once; Tinker runs the patch in its separate patch service process
        // instead.
        upgradePatch.tryPatch(context, patchFile, result);
        TinkerLog.d(TAG, "patch applied: %s", result);
        context.startService(new Intent(context, resultService)
                .putExtra(DefaultTinkerResultService.EXTRA_RESULT, result));
    }
}
