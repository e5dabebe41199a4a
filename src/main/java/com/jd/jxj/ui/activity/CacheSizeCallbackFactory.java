/*
 * Action that holds a SettingsActivity and gives it, with each emitted size string, to the static
 * showCacheSize. It is built only through create, as the constructor is private.
 */
package com.jd.jxj.ui.activity;

import rx.functions.Action1;

/**
 * Hands the measured cache size to SettingsActivity.showCacheSize.
 */
final class CacheSizeCallbackFactory implements Action1<String> {
  private final SettingsActivity activity;

  private CacheSizeCallbackFactory(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void call(String size) {
    SettingsActivity.showCacheSize(activity, size);
  }

  public static Action1<String> create(SettingsActivity activity) {
    return new CacheSizeCallbackFactory(activity);
  }
}
