/*
 * Forwards each check change of a compound button, together with the activity given to create, to
 * SettingsActivity.onCacheSwitchChanged; the private constructor leaves create as the only way to
 * build one.
 */
package com.jd.jxj.ui.activity;

import android.widget.CompoundButton;

final class CacheSwitchListener implements CompoundButton.OnCheckedChangeListener {
  private final SettingsActivity activity;

  private CacheSwitchListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    SettingsActivity.onCacheSwitchChanged(activity, buttonView, isChecked);
  }

  public static CompoundButton.OnCheckedChangeListener create(SettingsActivity activity) {
    return new CacheSwitchListener(activity);
  }
}
