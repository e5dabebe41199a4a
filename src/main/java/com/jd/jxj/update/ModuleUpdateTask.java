/*
 * Brings each pending module up to date by downloading either a binary patch or a full zip,
 * unpacking it into the module's directory and recording the result with PatchManager. run takes
 * the pending PatchInfo list from SyncManager and handles the entries one after another on the
 * calling thread. A failure stops only the module it belongs to.
 */
package com.jd.jxj.update;

import timber.log.Timber;

import com.jd.jxj.core.SyncManager;
import com.jd.jxj.manager.NetworkUtil;
import com.jd.jxj.manager.PatchManager;
import com.jd.jxj.util.CacheUtil;
import com.jd.jxj.util.FileDownloader;
import com.jd.jxj.utils.PatcherUtils;
import com.jd.jxj.version.PatchInfo;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ModuleUpdateTask implements Runnable {

    @Override
    public void run() {
        ArrayList<PatchInfo> patchInfos = SyncManager.getInstance().getPendingItems();
        if (patchInfos == null || patchInfos.isEmpty()) {
            return;
        }

        // Each module is handled in turn. Exceptions are caught inside updateModule, so one
        // failure does not end the loop.
        for (PatchInfo info : patchInfos) {
            updateModule(info);
        }
    }

    static void updateModule(PatchInfo patch) {
        try {
            Timber.d("updateModule %s", patch.getName());
            // Wi-Fi-only modules are skipped on any other network.
            if (patch.isWifiOnly() && !NetworkUtil.isWifi()) {
                return;
            }

            Timber.d("updateModule %s", patch.getUpdateUrl());
            // For example, ".../m_v3.patch" goes the incremental route and ".../m_v3.zip" the full
            // one. A null URL throws here and is caught below.
            if (patch.getUpdateUrl().endsWith(".patch")) {
                incrementalUpdate(patch);
            } else {
                fullUpdate(patch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载patch文件,更新zip包，解压出patch文件.
     */
    static void incrementalUpdate(PatchInfo patch) {
        Timber.d("incUpdate");
        //下载patch文件
        String patchUrl = patch.getUpdateUrl();
        // The name keeps its leading "/", as in "/m_v3.patch", and the file is placed under the
        // module zip directory. A failed or mismatched download ends the update without any
        // report.
        String fileName = patchUrl.substring(patchUrl.lastIndexOf("/"));
        File patchZipFile = new File(CacheUtil.getModuleZipDir(), fileName);
        if (!FileDownloader.downloadOrResume(patchUrl, patchZipFile, patch.getMd5())) {
            return;
        }

        //解压patch文件
        File localZip = patch.getTargetZipFile();
        Timber.d("localZip %s", localZip.getAbsolutePath());
        if (!localZip.exists()) {
            return;
        }

        try {
            // patcher receives the existing target zip, the source zip path and the downloaded
            // patch. The update goes on only if the source zip exists afterwards; otherwise every
            // file is left as it was.
            File patchFile = patch.getSourceZipFile();
            PatcherUtils
                    .patcher(localZip.getAbsolutePath(), patchFile.getAbsolutePath(),
                            patchZipFile.getAbsolutePath());

            if (!patchFile.exists()) {
                return;
            }

            patchZipFile.delete();
            localZip.delete();

            File moduleDir = patch.getPatchFile();
            if (moduleDir.exists()) {
                try {
                    FileUtils.deleteDirectory(moduleDir);
                } catch (Exception e) {
                    // A first failure to delete the directory gets one retry after 100 ms. A
                    // second failure propagates to the outer catch, and the module list is not
                    // updated.
                    Thread.sleep(100);
                    FileUtils.deleteDirectory(moduleDir);
                }
            }
            CacheUtil.unzip(patchFile.getAbsolutePath(), moduleDir.getAbsolutePath());

            // PatchManager.updatePatch is reached only when unzipping actually produced the module
            // directory.
            if (!moduleDir.exists()) {
                return;
            }

            //更新模块列表
            PatchManager.getInstance().updatePatch(patch);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d(e.getMessage());
        }
    }

    /**
     * 下载全量zip包，解压patch文件.
     */
    static void fullUpdate(PatchInfo patch) {
        Timber.d("fullUpdate");
        File patchZipFile = patch.getSourceZipFile();
        long targetVersion = patch.getTargetVersion();
        // A positive target version causes the old target zip to be deleted before the download.
        if (targetVersion > 0) {
            File localZip = patch.getTargetZipFile();
            if (localZip.exists()) {
                localZip.delete();
            }
        }

        //下载patch文件
        try {
            if (FileDownloader.downloadOrResume(patch.getUpdateUrl(), patchZipFile, patch.getMd5())) {
                //解压patch文件
                File moduleDir = patch.getPatchFile();
                if (moduleDir.exists()) {
                    FileUtils.deleteDirectory(moduleDir);
                }

                CacheUtil.unzip(patchZipFile.getAbsolutePath(), moduleDir.getAbsolutePath());
                // The patch is recorded only when unzipping produced the directory. Its update URL
                // is then cleared, its target version set to its source version and its complete
                // flag set to false before PatchManager adds it. The downloaded zip is kept.
                if (moduleDir.exists()) {
                    patch.setUpdateUrl("");
                    patch.setTargetVersion(patch.getSourceVersion());
                    patch.setComplete(false);
                    PatchManager.getInstance().addPatch(patch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
