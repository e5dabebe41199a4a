// Stand-in for Tinker's DefaultTinkerResultService: the Service that gets the PatchResult (Intent
// extra EXTRA_RESULT) once a received patch has been applied, and hands it to onPatchResult (which
// the app overrides). checkIfNeedKill is true when the patch applied is not the one loaded now, so a
// restart is needed to load it.
// Under Robolectric: take the started service's Intent (shadowOf(app).getNextStartedService()) and run
// Robolectric.buildService(TheService.class, intent).create().startCommand(0, 1).
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;

public class DefaultTinkerResultService extends Service {

    public static final String EXTRA_RESULT = "tinker_patch_result";

    private static final String TAG = "Tinker.DefaultTinkerResultService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchResult result = intent == null ? null : (PatchResult) intent.getSerializableExtra(EXTRA_RESULT);
        onPatchResult(result);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * This only logs, whereas Tinker's default also deletes the raw patch file once it is applied
     * and may kill the process to load it.
     */
    public void onPatchResult(PatchResult result) {
        TinkerLog.d(TAG, "patch result %s", result);
    }

    public boolean checkIfNeedKill(PatchResult result) {
        if (result == null || !result.isSuccess) {
            return false;
        }
        TinkerLoadResult loaded = Tinker.with(getApplicationContext()).getTinkerLoadResultIfPresent();
        return loaded == null || !result.patchVersion.equals(loaded.currentVersion);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
