/*
 * Background step of patch delivery. It downloads, or resumes downloading, the described patch
 * into the patch cache directory under a file named by its MD5, then hands that file to Tinker to
 * install.
 */
package com.jd.jxj.patch;

import com.jd.jxj.util.FileDownloader;
import com.jd.jxj.util.CacheUtil;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

final class ApplyPatchTask implements Runnable {

  private final PatchInfo patch;

  private ApplyPatchTask(PatchInfo patch) {
    this.patch = patch;
  }

  public static Runnable create(PatchInfo patch) {
    return new ApplyPatchTask(patch);
  }

  @Override
  public void run() {
    // Nothing happens when the MD5 equals TinkerManager.currentVersion, which TinkerResultService
    // sets after a successful install.
    if (!patch.getPatchMd5()
        .equals(TinkerManager.currentVersion)) {
      File patchFile = new File(CacheUtil.getPatchDir(), patch.getPatchMd5());
      boolean success = FileDownloader.downloadOrResume(patch.getPatchUrl(), patchFile, patch.getPatchMd5());
      if (!success) {
        TinkerLog.e("Tinker.TinkerManager", "download patch fail");
        return;
      }
      // The flag is stored before the hand-off so that TinkerResultService can read it to choose
      // how to restart.
      TinkerManager.restartMode = patch.getUpdateFlag();
      TinkerInstaller.onReceiveUpgradePatch(TinkerManager.applicationLike.getApplication(), patchFile.getAbsolutePath());
    }
  }
}
