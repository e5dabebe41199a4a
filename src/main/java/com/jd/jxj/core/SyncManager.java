package com.jd.jxj.core;

import android.os.Message;
import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.bean.AppUpdateInfo;
import com.jd.jxj.bean.H5ModuleInfo;
import com.jd.jxj.bean.UpdateResponse;
import com.jd.jxj.version.AppVersionInfo;
import com.jd.jxj.version.ModuleInfo;
import com.jd.jxj.version.UpdateChecker;
import com.jd.jxj.util.NumberUtils;
import com.jd.jxj.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncManager {

    static SyncManager instance;
    private final ArrayList<ModuleInfo> pendingItems = new ArrayList<ModuleInfo>();
    private AppVersionInfo userProfile;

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

    public AppVersionInfo getUserProfile() {
        return this.userProfile;
    }

    public void setUserProfile(AppVersionInfo userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * Nothing runs while the cache switch is off. Patches are loaded first because syncRemote only
     * queues the full update once PatchManager reports it is initialized.
     */
    public void syncIfLoggedIn() {
        if (AppConfig.getInstance().isCacheEnabled()) {
            if (!PatchManager.getInstance().isInitialized()) {
                PatchManager.getInstance().loadPatches();
            }
            syncRemote();
        }
    }

    public void syncRemote() {
        c.a.c_2.b("syncRemote");
        Message message = null;
        if (!AppConfig.getInstance().isCacheEnabled()) {
            // Clearing by the same string token first keeps at most one request of each kind
            // queued. The literals are interned, so the token matches.
            JdApp.getApp().getWorkHandler().removeCallbacksAndMessages("updateExH5");
            message = Message.obtain(JdApp.getApp().getWorkHandler(),
                    new UpdateChecker(Long.valueOf(13)));
            message.obj = "updateExH5";
            message.sendToTarget();
        } else if (!UpdateChecker.checking && PatchManager.getInstance().isInitialized()) {
            JdApp.getApp().getWorkHandler().removeCallbacksAndMessages("updateAll");
            message = Message.obtain(JdApp.getApp().getWorkHandler(),
                    new UpdateChecker(Long.valueOf(15)));
            message.obj = "updateAll";
            message.sendToTarget();
        }
    }

    public ArrayList<ModuleInfo> getPendingItems() {
        return pendingItems;
    }

    public void applyRemoteBundle(UpdateResponse response) {
        applyRemoteItems(response.getH5VerList());
        applyRemoteProfile(response.getAppVersion());
    }

    /**
     * A null or empty list leaves pendingItems as it was. Otherwise pendingItems is replaced by
     * the upgrade modules collected, even when an exception stops the loop partway.
     */
    public void applyRemoteItems(List<H5ModuleInfo> items) {
        if (items != null && !items.isEmpty()) {
            ArrayList<ModuleInfo> infos = new ArrayList<ModuleInfo>();
            Iterator<H5ModuleInfo> iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    H5ModuleInfo update = iterator.next();
                    ModuleInfo module = update.toUpdateInfo();
                    ModuleInfo tmpModule;
                    // Entries with an empty URL and a delFlag other than 1 are skipped.
                    if (update.getDelFlag() == 1) {
                        File oldPath = module.getModuleFile();
                        PatchManager.getInstance().removePatch(module);
                        if (oldPath.exists()) {
                            org.apache.a.a.k.d(oldPath);
                        }
                        // Deleted entries are also removed from the caller's list, so that list
                        // must be mutable. An immutable list throws here, and the catch ends the
                        // loop.
                        iterator.remove();
                    } else if (update.getIsUpgrade().intValue() != 0
                            && !TextUtils.isEmpty(update.getUrl())) {
                        PatchManager.getInstance().fillPatchVersion(module);
                        infos.add(module);
                    } else if (
                            update.getIsUpgrade().intValue() == 0 &&
                                    !TextUtils.isEmpty(update.getUrl())) {
                        // Not an upgrade: if the module directory is missing but its zip exists,
                        // the zip is unpacked into it.
                        tmpModule = update.toUpdateInfo();
                        File updatePath = tmpModule.getModuleFile();
                        File updateZip = tmpModule.getRemoteZipFile();
                        if (!updatePath.exists() && updateZip.exists()) {
                            ZipUtils.unzip(updateZip.getAbsolutePath(), updatePath.getAbsolutePath());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.pendingItems.clear();
            this.pendingItems.addAll(infos);
        }
    }

    /**
     * A null appInfo leaves the profile unchanged. Otherwise the profile is created on first use
     * and every field is overwritten.
     */
    public void applyRemoteProfile(AppUpdateInfo appInfo) {
        if (appInfo != null) {
            if (this.userProfile == null) {
                this.userProfile = new AppVersionInfo();
            }
            this.userProfile.setMd5(appInfo.getMd5());
            this.userProfile.setLastVersion(NumberUtils.parseLong(appInfo.getLatestVersion()));
            this.userProfile.setDownloadUrl(appInfo.getDownloadUrl());
            this.userProfile.setTips(appInfo.getMsg());
            this.userProfile.setForceVersion(NumberUtils.parseLong(appInfo.getForceVersion()));
            this.userProfile.setVersionName(appInfo.getLatestVersionName());
            // Force update is set only when the parsed force version exceeds 15. "16" gives true,
            // and "15" gives false.
            this.userProfile.setForceUpdate(
                    Long.valueOf(15) < NumberUtils.parseLong(appInfo.getForceVersion()));
            this.userProfile.setAppSize(NumberUtils.parseLong(appInfo.getAppSize()));
        }
    }
}
