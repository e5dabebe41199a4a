/*
 * Extends Tinker's default load reporter so that each load event is also sent to TinkerReport
 * after the default handling runs. After every load result it queues a one-shot idle handler, and
 * that handler asks UpgradePatchRetry whether a patch retry load happened and reports it if so.
 */
package com.jd.jxj.patch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import java.io.File;

public class JxjLoadReporter extends DefaultLoadReporter {

  private static final String TAG = "Tinker.TinkerLoadReporter";

  private Handler handler;

  public JxjLoadReporter(Context context) {
    super(context);
    this.handler = new Handler();
  }

  @Override
  public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
    super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
    // Each failure hook below follows the same order: the default behaviour runs first, then one
    // TinkerReport call carries the error details.
    TinkerReport.reportLoadReceiveFail(errorCode);
  }

  @Override
  public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
    super.onLoadPatchInfoCorrupted(oldVersion, newVersion, patchInfoFile);
    TinkerReport.reportInfoCorrupted();
  }

  @Override
  public void onLoadResult(File patchFile, int loadCode, long cost) {
    // The default handling runs first. The idle handler is queued on every result, whatever the
    // load code.
    super.onLoadResult(patchFile, loadCode, cost);

    // Only load code 0 sends its cost to TinkerReport; other codes go only to the default
    // reporter.
    switch (loadCode) {
      case 0:
        TinkerReport.reportLoaded(cost);
        break;
    }

    // trigger after installed
    Looper.getMainLooper().myQueue().addIdleHandler(ReporterIdleHandler.create(this));
  }

  // 主线程空闲时执行，返回 false 表示执行一次后移除
  static boolean onMainIdle(JxjLoadReporter reporter) {
    // Uses the reporter's context, and a retry is reported only when onPatchRetryLoad returns
    // true.
    if (UpgradePatchRetry.getInstance(reporter.context).onPatchRetryLoad()) {
      TinkerReport.reportRetry();
    }
    return false;
  }

  @Override
  public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
    super.onLoadFileNotFound(file, fileType, isDirectory);
    TinkerReport.reportFileNotFound(fileType);
  }

  @Override
  public void onLoadFileMd5Mismatch(File file, int fileType) {
    super.onLoadFileMd5Mismatch(file, fileType);
    TinkerReport.reportFileMismatch(fileType);
  }

  @Override
  public void onLoadPackageCheckFail(File patchFile, int patchTypeMismatchErrorCode) {
    super.onLoadPackageCheckFail(patchFile, patchTypeMismatchErrorCode);
    TinkerReport.reportPackageCheckFail(patchTypeMismatchErrorCode);
  }

  @Override
  public void onLoadException(Throwable e, int errorCode) {
    super.onLoadException(e, errorCode);
    TinkerReport.reportLoadException(e, errorCode);
  }

  @Override
  public void onLoadInterpret(int errorCode, Throwable e) {
    super.onLoadInterpret(errorCode, e);
    TinkerReport.reportInterpret(errorCode, e);
  }

  @Override
  public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
    // Only forwards to the default handling; no TinkerReport call is made for a version change.
    super.onLoadPatchVersionChanged(oldVersion, newVersion, patchDirectoryFile, currentPatchName);
  }
}
