/*
 * Dialog click listener that holds a SettingsActivity and hands it, the dialog and the button
 * index to the static onClearCacheConfirmed. It does not check which button was pressed, so it
 * acts for whatever button it is set on; create is the only way to build one.
 */
package com.jd.jxj.ui.activity;

import android.content.DialogInterface;

/**
 * Forwards the confirm of the clear-cache dialog to SettingsActivity.onClearCacheConfirmed.
 */
final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
  private final SettingsActivity activity;

  private ClearCacheDialogListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    SettingsActivity.onClearCacheConfirmed(activity, dialog, which);
  }

  public static DialogInterface.OnClickListener create(SettingsActivity activity) {
    return new ClearCacheDialogListener(activity);
  }
}
