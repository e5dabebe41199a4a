/*
 * Wraps a SettingsActivity so that an Rx subscriber can pass it, with the emitted item, to the
 * static onCacheCleared. The private constructor leaves create as the only way to build one.
 */
package com.jd.jxj.ui.activity;

import rx.functions.Action1;

/**
 * Hands the end of the clear to SettingsActivity.onCacheCleared.
 */
final class CacheClearCallbackFactory implements Action1<String> {
  private final SettingsActivity activity;

  private CacheClearCallbackFactory(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void call(String ignored) {
    SettingsActivity.onCacheCleared(activity, ignored);
  }

  public static Action1<String> create(SettingsActivity activity) {
    return new CacheClearCallbackFactory(activity);
  }
}
