/*
 * Runnable that holds a SyncManager and calls its syncIfLoggedIn when run, so any login check lies
 * inside that call. Instances come only from create.
 */
package com.jd.jxj.ui.activity;

import com.jd.jxj.core.SyncManager;

/**
 * The cache task SettingsActivity posts on the work handler: once the cache is turned on, the
 * module sync runs.
 */
final class CacheTaskFactory implements Runnable {
  private final SyncManager syncManager;

  private CacheTaskFactory(SyncManager syncManager) {
    this.syncManager = syncManager;
  }

  @Override public void run() {
    syncManager.syncIfLoggedIn();
  }

  public static Runnable create(SyncManager syncManager) {
    return new CacheTaskFactory(syncManager);
  }
}
