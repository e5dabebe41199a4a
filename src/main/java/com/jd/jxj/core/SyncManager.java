/*
 * Coordinates updates of H5 patch modules and app-version info. syncIfLoggedIn and syncRemote
 * choose which UpdateChecker to queue on the app's work handler, based on AppConfig's cache switch
 * and whether PatchManager has loaded its patches. An update response is then applied through
 * applyRemoteBundle, which deletes, unpacks or collects modules and refreshes versionInfo. Modules
 * flagged for upgrade are kept in pendingItems for callers to read.
 */
package com.jd.jxj.core;

import android.os.Message;
import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.bean.AppUpdateInfo;
import com.jd.jxj.bean.H5ModuleInfo;
import com.jd.jxj.bean.UpdateResponse;
import com.jd.jxj.manager.PatchManager;
import com.jd.jxj.version.VersionInfo;
import com.jd.jxj.version.PatchInfo;
import com.jd.jxj.version.UpdateChecker;
import com.jd.jxj.util.NumberUtil;
import com.jd.jxj.util.CacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncManager {

    static SyncManager instance;
    /**
     * Replaced wholesale by each non-empty applyRemoteItems call; getPendingItems hands out this
     * same list, not a copy.
     */
    private final ArrayList<PatchInfo> pendingItems = new ArrayList<PatchInfo>();
    private VersionInfo versionInfo;

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    public VersionInfo getVersionInfo() {
        return this.versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void syncIfLoggedIn() {
        // Does nothing when the cache is off. Patches are loaded first because syncRemote queues
        // the full check only once PatchManager reports them loaded.
        if (AppConfig.getInstance().isCacheEnabled()) {
            if (!PatchManager.getInstance().isLoaded()) {
                PatchManager.getInstance().loadPatches();
            }
            syncRemote();
        }
    }

    public void syncRemote() {
        timber.log.Timber.d("syncRemote");
        Message message = null;
        // Cache off: queue the checker with argument 13. The message's obj doubles as a token; the
        // same string literal is the same object, so removeCallbacksAndMessages drops any earlier
        // queued copy and only one stays pending.
        if (!AppConfig.getInstance().isCacheEnabled()) {
            JdApp.getApp().getWorkHandler().removeCallbacksAndMessages("updateExH5");
            message = Message.obtain(JdApp.getApp().getWorkHandler(),
                    new UpdateChecker(13));
            message.obj = "updateExH5";
            message.sendToTarget();
        } else if (!UpdateChecker.running && PatchManager.getInstance().isLoaded()) {
            JdApp.getApp().getWorkHandler().removeCallbacksAndMessages("updateAll");
            message = Message.obtain(JdApp.getApp().getWorkHandler(),
                    new UpdateChecker(15));
            message.obj = "updateAll";
            message.sendToTarget();
        }
    }

    public ArrayList<PatchInfo> getPendingItems() {
        return pendingItems;
    }

    public void applyRemoteBundle(UpdateResponse response) {
        // Modules are applied before the version info, and each step handles its own null input.
        applyRemoteItems(response.getH5VerList());
        applyRemoteVersionInfo(response.getAppVersion());
    }

    public void applyRemoteItems(List<H5ModuleInfo> items) {
        // A null or empty list returns early and keeps the previous pendingItems.
        if (items != null && !items.isEmpty()) {
            ArrayList<PatchInfo> infos = new ArrayList<PatchInfo>();
            Iterator<H5ModuleInfo> iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    H5ModuleInfo update = iterator.next();
                    PatchInfo module = update.toUpdateInfo();
                    PatchInfo tmpModule;
                    // Delete flag 1: drop the module from PatchManager and its directory on disk,
                    // and remove it from the caller's list; a list that rejects removal throws
                    // here and ends the loop.
                    if (update.getDelFlag() == 1) {
                        File oldPath = module.getPatchFile();
                        PatchManager.getInstance().deletePatch(module);
                        if (oldPath.exists()) {
                            org.apache.commons.io.FileUtils.deleteDirectory(oldPath);
                        }
                        iterator.remove();
                    } else if (update.getIsUpgrade().intValue() != 0
                            && !TextUtils.isEmpty(update.getUrl())) {
                        // Upgrade flag set with a non-empty URL: record the stored version on the
                        // module and collect it for pendingItems.
                        PatchManager.getInstance().fillPatchVersion(module);
                        infos.add(module);
                    } else if (
                            update.getIsUpgrade().intValue() == 0 &&
                                    !TextUtils.isEmpty(update.getUrl())) {
                        // Upgrade flag 0 with a URL means no new version, but a missing unpacked
                        // directory is restored from the saved zip when the zip exists. Items with
                        // an empty URL and no delete flag are skipped.
                        tmpModule = update.toUpdateInfo();
                        File updatePath = tmpModule.getPatchFile();
                        File updateZip = tmpModule.getSourceZipFile();
                        if (!updatePath.exists() && updateZip.exists()) {
                            CacheUtil.unzip(updateZip.getAbsolutePath(), updatePath.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, including one from a null upgrade flag, so modules
            // gathered before the failure still replace pendingItems.
            this.pendingItems.clear();
            this.pendingItems.addAll(infos);
        }
    }

    /**
     * A null appInfo leaves the version info unchanged. Otherwise the version info is created on
     * first use and every field is overwritten.
     */
    public void applyRemoteVersionInfo(AppUpdateInfo appInfo) {
        if (appInfo != null) {
            if (this.versionInfo == null) {
                this.versionInfo = new VersionInfo();
            }
            this.versionInfo.setMd5(appInfo.getMd5());
            // toLongOrZero turns a missing or unparseable number into 0 here and in the fields
            // below.
            this.versionInfo.setLastVersion(NumberUtil.toLongOrZero(appInfo.getLatestVersion()));
            this.versionInfo.setDownUrl(appInfo.getDownloadUrl());
            this.versionInfo.setTips(appInfo.getMsg());
            this.versionInfo.setForceVersion(NumberUtil.toLongOrZero(appInfo.getForceVersion()));
            this.versionInfo.setLastVersionName(appInfo.getLatestVersionName());
            // Force update is set only when the parsed force version exceeds 20. "21" gives true,
            // and "20" gives false.
            this.versionInfo.setForce(
                    20 < NumberUtil.toLongOrZero(appInfo.getForceVersion()));
            this.versionInfo.setAppSize(NumberUtil.toLongOrZero(appInfo.getAppSize()));
        }
    }
}
