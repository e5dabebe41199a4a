package com.jd.jxj.patch;

import com.jd.jxj.core.ActivityStack;
import com.jd.jxj.util.SystemUtil;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

// 补丁应用的结果处理
public class TinkerResultService extends DefaultTinkerResultService {

  private static final String TAG = "Tinker.JxjResultService";

  @Override
  public void a(com.tencent.tinker.lib.service.PatchResult result) {
    // A null result is only logged; no cleanup or restart follows.
    if (result == null) {
      com.tencent.tinker.lib.util.TinkerLog.b(TAG, "TinkerResultService received null result!!!!"); return;
    }
    com.tencent.tinker.lib.util.TinkerLog.d(TAG, "TinkerResultService receive result: %s", result.toString());
    //first, we want to kill the recover process
    com.tencent.tinker.lib.util.TinkerServiceInternals.a(getApplicationContext());
    //if success and newPatch, it is nice to delete the raw file, and restart at once
    if (result.a) {
      // ApplyPatchTask compares a patch's md5 with this value and skips the patch when they match.
      TinkerManager.currentVersion = result.e;
      File file = new File(result.b);
      // Only deletes the raw file if it is still present.
      if (file.exists()) {
        com.tencent.tinker.lib.util.TinkerLog.d(TAG, "save delete raw patch file");
        SharePatchFileUtil.c(file);
      }
      handleRestart(result);
    }
    // After a failure the version is reset to "", so a later applyPatch will try again.
    if(!result.a) { //patch安装失败 也清空下
      com.tencent.tinker.lib.tinker.Tinker.a(this.getApplicationContext()).t(); //清空补丁
      TinkerManager.currentVersion="";
    }
  }

  private void handleRestart(com.tencent.tinker.lib.service.PatchResult result) {
    // No restart when b(result) is false or the mode is FLAG_NONE. FLAG_FORCE restarts at once.
    // FLAG_NORMAL restarts only when ActivityStack reports enabled.
    if(!b(result) || TinkerManager.restartMode == PatchInfo.FLAG_NONE) {
      com.tencent.tinker.lib.util.TinkerLog.d(TAG, "I have already install the newly patch version!"); return;
    } else if (PatchInfo.FLAG_FORCE == TinkerManager.restartMode) {
      SystemUtil.restartApp();
    } else if (PatchInfo.FLAG_NORMAL == TinkerManager.restartMode) {
      if(ActivityStack.getInstance().getEnabled()) {
        com.tencent.tinker.lib.util.TinkerLog.d(TAG, "it is in background, just restart process");
        SystemUtil.restartApp();
      } else {
        // Nothing in this class clears this flag.
        TinkerManager.restartPending = true;
      }
    }
  }
}
