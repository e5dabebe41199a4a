package com.jd.jxj.patch;

import com.jd.jxj.core.ActivityStack;
import com.jd.jxj.util.SystemUtil;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

// 补丁应用的结果处理
public class TinkerResultService extends DefaultTinkerResultService {

  private static final String TAG = "Tinker.JxjResultService";

  @Override
  public void onPatchResult(PatchResult result) {
    // A null result is only logged; no cleanup or restart follows.
    if (result == null) {
      TinkerLog.i(TAG, "TinkerResultService received null result!!!!"); return;
    }
    TinkerLog.d(TAG, "TinkerResultService receive result: %s", result.toString());
    //first, we want to kill the recover process
    TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
    //if success and newPatch, it is nice to delete the raw file, and restart at once
    if (result.isSuccess) {
      // ApplyPatchTask compares a patch's md5 with this value and skips the patch when they match.
      TinkerManager.currentVersion = result.patchVersion;
      File file = new File(result.rawPatchFilePath);
      // Only deletes the raw file if it is still present.
      if (file.exists()) {
        TinkerLog.d(TAG, "save delete raw patch file");
        SharePatchFileUtil.safeDeleteFile(file);
      }
      handleRestart(result);
    }
    // After a failure the version is reset to "", so a later applyPatch will try again.
    if(!result.isSuccess) { //patch安装失败 也清空下
      Tinker.with(this.getApplicationContext()).cleanPatch(); //清空补丁
      TinkerManager.currentVersion="";
    }
  }

  private void handleRestart(PatchResult result) {
    // No restart when checkIfNeedKill(result) is false or the mode is FLAG_NONE. FLAG_FORCE
    // restarts at once. FLAG_NORMAL restarts only when ActivityStack reports the app in the
    // background.
    if(!checkIfNeedKill(result) || TinkerManager.restartMode == PatchInfo.FLAG_NONE) {
      TinkerLog.d(TAG, "I have already install the newly patch version!"); return;
    } else if (PatchInfo.FLAG_FORCE == TinkerManager.restartMode) {
      SystemUtil.restartApp();
    } else if (PatchInfo.FLAG_NORMAL == TinkerManager.restartMode) {
      if(ActivityStack.getInstance().isInBackground()) {
        TinkerLog.d(TAG, "it is in background, just restart process");
        SystemUtil.restartApp();
      } else {
        // Nothing in this class clears this flag.
        TinkerManager.restartPending = true;
      }
    }
  }
}
