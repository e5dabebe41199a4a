// Stand-in for Tinker's DefaultLoadReporter; field a is the context. Each report
// is logged: a(File,int) patch refused by the listener, a(String,String,File) patch info corrupted,
// a(File,int,long) load result, a(File,int,boolean) file not found, b(File,int) md5 mismatch,
// c(File,int) package check failed, a(Throwable,int) load exception, a(int,Throwable) interpret,
// a(String,String,File,String) patch version changed.
package com.tencent.tinker.lib.reporter;

import android.content.Context;


import java.io.File;

public class DefaultLoadReporter {

    private static final String TAG = "Tinker.DefaultLoadReporter";

    protected final Context a;

    public DefaultLoadReporter(Context context) {
        this.a = context;
    }

    public void a(File patchFile, int errorCode) {
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "patch %s refused, code %d", patchFile, errorCode);
    }

    public void a(String key, String msg, File extraInfo) {
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "patch info corrupted %s %s %s", key, msg, extraInfo);
    }

    public void a(File patchFile, int loadCode, long cost) {
        com.tencent.tinker.lib.util.TinkerLog.d(TAG, "load result %s code %d cost %d", patchFile, loadCode, cost);
    }

    public void a(File patchFile, int loadCode, boolean success) {
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "file not found %s code %d", patchFile, loadCode);
    }

    public void b(File patchFile, int errorCode) {
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "file md5 mismatch %s code %d", patchFile, errorCode);
    }

    public void c(File patchFile, int errorCode) {
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "package check failed %s code %d", patchFile, errorCode);
    }

    public void a(Throwable e, int errorCode) {
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "load exception %s code %d", e, errorCode);
    }

    public void a(int errorCode, Throwable e) {
        com.tencent.tinker.lib.util.TinkerLog.e(TAG, "interpret %d %s", errorCode, e);
    }

    public void a(String key, String msg, File extraInfo, String md5) {
        com.tencent.tinker.lib.util.TinkerLog.d(TAG, "patch version changed %s %s %s %s", key, msg, extraInfo, md5);
    }
}
