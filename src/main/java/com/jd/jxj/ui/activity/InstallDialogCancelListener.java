/*
 * Cancel listener that keeps an UpgradeActivity and passes it, with the cancelled dialog, to the
 * static onInstallDialogCancel. The private constructor leaves create as the only entry point.
 */
package com.jd.jxj.ui.activity;

import android.content.DialogInterface;

/**
 * Forwards the cancel of the install error dialog to UpgradeActivity.onInstallDialogCancel.
 */
final class InstallDialogCancelListener implements DialogInterface.OnCancelListener {
  private final UpgradeActivity activity;

  private InstallDialogCancelListener(UpgradeActivity activity) {
    this.activity = activity;
  }

  @Override public void onCancel(DialogInterface dialog) {
    UpgradeActivity.onInstallDialogCancel(activity, dialog);
  }

  public static DialogInterface.OnCancelListener create(UpgradeActivity activity) {
    return new InstallDialogCancelListener(activity);
  }
}
