// Stand-in for Tinker's DefaultTinkerResultService: the Service that gets the PatchResult (Intent
// extra EXTRA_RESULT) once a received patch has been applied, and hands it to a(result)
// (onPatchResult, which the app overrides). b(result) = checkIfNeedKill: true when the patch applied
// is not the one loaded now, so a restart is needed to load it.
// Under Robolectric: take the started service's Intent (shadowOf(app).getNextStartedService()) and run
// Robolectric.buildService(TheService.class, intent).create().startCommand(0, 1).
package com.tencent.tinker.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.tinker.lib.e.d;

public class DefaultTinkerResultService extends Service {

    public static final String EXTRA_RESULT = "tinker_patch_result";

    private static final String TAG = "Tinker.DefaultTinkerResultService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a_2 result = intent == null ? null : (a_2) intent.getSerializableExtra(EXTRA_RESULT);
        a(result);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void a(a_2 result) {
        com.tencent.tinker.lib.f.a_2.d(TAG, "patch result %s", result);
    }

    public boolean b(a_2 result) {
        if (result == null || !result.a) {
            return false;
        }
        d loaded = com.tencent.tinker.lib.e.a_2.a(getApplicationContext()).b();
        return loaded == null || !result.e.equals(loaded.b);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
