/*
 * Adds app-specific checks to Tinker's default patch check before a received patch is applied. The
 * checks are, in order: size and memory through PatchUtils, a per-patch crash limit kept in shared
 * preferences, a match against the already loaded patch, and UpgradePatchRetry's retry limit. The
 * first non-zero code skips the later checks. The final code is reported through TinkerReport and
 * returned, where 0 lets the patch be applied.
 */
package com.jd.jxj.patch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class JxjPatchListener extends DefaultPatchListener {
  private final int maxMemoryClass;

  private static final String TAG = "Tinker.JxjPatchListener";

  public JxjPatchListener(Context context) {
    super(context);
    // The memory class, in megabytes, is read once here and reused for every check.
    maxMemoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    TinkerLog.d(TAG, "application maxMemory:" + maxMemoryClass);
  }
  // 补丁最大值
  protected static final long MAX_PATCH_SIZE   = 60 * 1024 * 1024;

  @Override
  //检测是否要升级 返回0 表示需要升级补丁
  public int patchCheck(String patchFile) {
    File file = new File(patchFile);
    TinkerLog.d(TAG, "receive a patch file: %s, file size:%d", patchFile, SharePatchFileUtil.getFileOrDirectorySize(file));

    //检测是否有内存空间
    int returnCode = super.patchCheck(patchFile);
    if (returnCode == 0) {
      returnCode = PatchUtils.canApplyPatch(MAX_PATCH_SIZE, maxMemoryClass);
    }
    if (returnCode == 0) {
      String patchMd5 = SharePatchFileUtil.getMD5(file);
      //防crash机制
      SharedPreferences sp = context.getSharedPreferences("tinker_share_config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
      // The crash count is stored under the patch's MD5 key and defaults to 0. A count of 3 or
      // more blocks the patch; for example, a count of 3 gives ERROR_PATCH_CRASH_LIMIT.
      int fastCrashCount = sp.getInt(patchMd5, 0);
      if (fastCrashCount >= 3) {
        returnCode = PatchUtils.ERROR_PATCH_CRASH_LIMIT;
      } else {
        //检查当前补丁是否已经应用了
        Tinker tinker = Tinker.with(context);
        if (tinker.isTinkerLoaded()) {
          TinkerLoadResult loadResult = tinker.getTinkerLoadResultIfPresent();
          // A loaded patch with the same MD5 counts as already applied only when it is not in
          // interpret mode. In interpret mode the same patch may be applied again.
          if (loadResult != null && !loadResult.useInterpretMode && patchMd5.equals(loadResult.currentVersion)) {
            returnCode = PatchUtils.ERROR_PATCH_ALREADY_APPLY;
          }
        }

        if (returnCode == 0) {
          if (UpgradePatchRetry.getInstance(context)
              .onPatchListenerCheck(patchMd5)) {
            // When onPatchListenerCheck returns false, the retry limit has been reached.
            returnCode = 0;
          } else {
            returnCode = PatchUtils.ERROR_PATCH_RETRY_COUNT_LIMIT;
          }
        }
      }

    }
    // Sent for every outcome, and counted as success only when the code is 0.
    TinkerReport.reportTryApply(returnCode == 0);
    return returnCode;
  }
}
