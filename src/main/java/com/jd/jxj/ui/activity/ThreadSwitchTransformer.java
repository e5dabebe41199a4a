/*
 * Stateless Rx function that returns SettingsActivity.readCacheSize for the emitted item, so the
 * output is whatever that static method gives; it is built through create.
 */
package com.jd.jxj.ui.activity;

import rx.functions.Func1;

/**
 * Maps the start item to the cache size, through SettingsActivity.readCacheSize.
 */
final class ThreadSwitchTransformer implements Func1<String, String> {
  private ThreadSwitchTransformer() {
  }

  @Override public String call(String ignored) {
    return SettingsActivity.readCacheSize(ignored);
  }

  public static Func1<String, String> create() {
    return new ThreadSwitchTransformer();
  }
}
