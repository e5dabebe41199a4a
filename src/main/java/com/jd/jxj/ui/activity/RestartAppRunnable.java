/*
 * Stateless Runnable whose run calls the static UpgradeActivity.killProcess; each create returns a
 * new instance.
 */
package com.jd.jxj.ui.activity;

/**
 * Ends the process through UpgradeActivity.killProcess once the installer of a forced update has
 * started.
 */
final class RestartAppRunnable implements Runnable {
  private RestartAppRunnable() {
  }

  @Override public void run() {
    UpgradeActivity.killProcess();
  }

  public static Runnable create() {
    return new RestartAppRunnable();
  }
}
