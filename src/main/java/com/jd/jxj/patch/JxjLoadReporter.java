package com.jd.jxj.patch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Each callback runs the base class handling first and then reports to TinkerReport.
 */
public class JxjLoadReporter extends com.tencent.tinker.lib.reporter.DefaultLoadReporter {

  private static final String TAG = "Tinker.TinkerLoadReporter";

  private Handler handler;

  public JxjLoadReporter(Context context) {
    super(context);
    this.handler = new Handler();
  }

  @Override
  public void a(File patchFile, int errorCode) {
    super.a(patchFile, errorCode);
    TinkerReport.reportLoadReceiveFail(errorCode);
  }

  @Override
  public void a(String key, String msg, File extraInfo) {
    super.a(key, msg, extraInfo);
    TinkerReport.reportInfoCorrupted();
  }

  @Override
  public void a(File patchFile, int loadCode, long cost) {
    super.a(patchFile, loadCode, cost);

    switch (loadCode) {
      // Only load code 0 reports a load with its cost. Other codes get only the base handling.
      case 0:
        TinkerReport.reportLoaded(cost);
        break;
    }

    // trigger after installed
    Looper.getMainLooper().myQueue().addIdleHandler(ReporterIdleHandler.create(this));
  }

  // 主线程空闲时执行，返回 false 表示执行一次后移除
  static boolean onMainIdle(JxjLoadReporter reporter) {
    // Because false drops the idle handler, this runs at most once per load callback.
    if (com.tencent.tinker.lib.util.UpgradePatchRetry.a(reporter.a).a()) {
      TinkerReport.reportRetry();
    }
    return false;
  }

  @Override
  public void a(File patchFile, int loadCode, boolean success) {
    super.a(patchFile, loadCode, success);
    TinkerReport.reportFileNotFound(loadCode);
  }

  @Override
  public void b(File patchFile, int patchInfoCorruptErrorCode) {
    super.b(patchFile, patchInfoCorruptErrorCode);
    TinkerReport.reportFileMismatch(patchInfoCorruptErrorCode);
  }

  @Override
  public void c(File patchFile, int patchTypeMismatchErrorCode) {
    super.c(patchFile, patchTypeMismatchErrorCode);
    TinkerReport.reportPackageCheckFail(patchTypeMismatchErrorCode);
  }

  @Override
  public void a(Throwable e, int errorCode) {
    super.a(e, errorCode);
    TinkerReport.reportLoadException(e, errorCode);
  }

  @Override
  public void a(int errorCode, Throwable e) {
    super.a(errorCode, e);
    TinkerReport.reportInterpret(errorCode, e);
  }

  @Override
  public void a(String key, String msg, File extraInfo, String md5) {
    // Only forwards to the base class; this case is not reported.
    super.a(key, msg, extraInfo, md5);
  }
}
