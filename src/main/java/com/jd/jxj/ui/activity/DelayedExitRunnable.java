/*
 * Stateless Runnable whose run calls the static UpgradeActivity.quitApp; create gives a new
 * instance each time.
 */
package com.jd.jxj.ui.activity;

/**
 * Quits the app through UpgradeActivity.quitApp, posted with a delay by exitApp.
 */
final class DelayedExitRunnable implements Runnable {
  private DelayedExitRunnable() {
  }

  @Override public void run() {
    UpgradeActivity.quitApp();
  }

  public static Runnable create() {
    return new DelayedExitRunnable();
  }
}
