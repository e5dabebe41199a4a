// Stand-in for Tinker's DefaultLoadReporter: each report is logged.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class DefaultLoadReporter {

    private static final String TAG = "Tinker.DefaultLoadReporter";

    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        TinkerLog.e(TAG, "patch %s refused, code %d", patchFile, errorCode);
    }

    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        TinkerLog.e(TAG, "patch info corrupted %s %s %s", oldVersion, newVersion, patchInfoFile);
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        TinkerLog.d(TAG, "load result %s code %d cost %d", patchDirectory, loadCode, cost);
    }

    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        TinkerLog.e(TAG, "file not found %s code %d", file, fileType);
    }

    public void onLoadFileMd5Mismatch(File file, int fileType) {
        TinkerLog.e(TAG, "file md5 mismatch %s code %d", file, fileType);
    }

    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        TinkerLog.e(TAG, "package check failed %s code %d", patchFile, errorCode);
    }

    /**
     * This only logs, whereas Tinker's reporter also cleans the patch and turns Tinker off after a
     * load exception.
     */
    public void onLoadException(Throwable e, int errorCode) {
        TinkerLog.e(TAG, "load exception %s code %d", e, errorCode);
    }

    public void onLoadInterpret(int type, Throwable e) {
        TinkerLog.e(TAG, "interpret %d %s", type, e);
    }

    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile,
            String currentPatchName) {
        TinkerLog.d(TAG, "patch version changed %s %s %s %s", oldVersion, newVersion, patchDirectoryFile,
                currentPatchName);
    }
}
