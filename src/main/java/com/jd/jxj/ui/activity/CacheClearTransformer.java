/*
 * Stateless action that passes each emitted item to the static SettingsActivity.deleteCache;
 * create returns a new instance on each call.
 */
package com.jd.jxj.ui.activity;

import rx.functions.Action1;

/**
 * Deletes the cache through SettingsActivity.deleteCache.
 */
final class CacheClearTransformer implements Action1<String> {
  private CacheClearTransformer() {
  }

  @Override public void call(String ignored) {
    SettingsActivity.deleteCache(ignored);
  }

  public static Action1<String> create() {
    return new CacheClearTransformer();
  }
}
