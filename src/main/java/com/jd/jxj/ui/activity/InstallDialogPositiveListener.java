/*
 * Click listener that holds an UpgradeActivity and passes it, the dialog and the button index to
 * the static onInstallDialogConfirm. It does not check which button was pressed; create is the
 * only way to build one.
 */
package com.jd.jxj.ui.activity;

import android.content.DialogInterface;

/**
 * Forwards the positive button of the install error dialog to
 * UpgradeActivity.onInstallDialogConfirm.
 */
final class InstallDialogPositiveListener implements DialogInterface.OnClickListener {
  private final UpgradeActivity activity;

  private InstallDialogPositiveListener(UpgradeActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    UpgradeActivity.onInstallDialogConfirm(activity, dialog, which);
  }

  public static DialogInterface.OnClickListener create(UpgradeActivity activity) {
    return new InstallDialogPositiveListener(activity);
  }
}
