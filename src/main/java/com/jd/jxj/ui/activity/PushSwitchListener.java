/*
 * Checked-change listener that holds a SettingsActivity and passes it, the switch and its new
 * state to the static onPushSwitchChanged. Android calls it for every change of the switch,
 * including changes made from code with setChecked.
 */
package com.jd.jxj.ui.activity;

import android.widget.CompoundButton;

/**
 * Forwards switch changes to SettingsActivity.onPushSwitchChanged.
 */
final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
  private final SettingsActivity activity;

  private PushSwitchListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    SettingsActivity.onPushSwitchChanged(activity, buttonView, isChecked);
  }

  public static CompoundButton.OnCheckedChangeListener create(SettingsActivity activity) {
    return new PushSwitchListener(activity);
  }
}
