/*
 * Runs one update check: gathers local patch names, versions and checksums, sends them with the
 * device id and flags to the update endpoint, and applies the reply. The reply's remote config and
 * version info go to AppConfig and SyncManager, which may post a ForceUpdateEvent that ends the
 * run, or a LoginEvent. With caching on, it saves the H5 module list and runs a ModuleUpdateTask
 * inline, then hands the patch info to TinkerManager. Network and parse failures end the run after
 * logging. Silent runs hold the static running flag while they execute.
 */
package com.jd.jxj.version;

import com.jd.jxj.bean.UpdateResponse;
import com.jd.jxj.client.JxjClient;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.event.ForceUpdateEvent;
import com.jd.jxj.event.LoginEvent;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.PatchManager;
import com.jd.jxj.patch.TinkerManager;
import com.jd.jxj.update.ModuleUpdateTask;

import java.util.HashMap;
import java.util.Iterator;

/**
 * It's a task that check version info.
 */
public class UpdateChecker implements Runnable {

    public static final long TIMEOUT = 15;
    /**
     * Bit tested against flags; a run is silent when this bit is set, e.g. flags 3 is silent and
     * flags 1 is not.
     */
    public static final long FLAG_SILENT = 2;
    /**
     * running is static and shared by every instance; flags is each checker's own, so a newer
     * checker leaves the value that an older, still-running one tests in its finally block.
     */
    public static boolean running = false;
    /**
     * Also sent to the server as its decimal string.
     */
    public long flags;

    public UpdateChecker(long flags) {
        this.flags = flags;
    }

    @Override
    public void run() {
        timber.log.Timber.d("run");
        // Only silent runs set running here and clear it in the finally block; other runs leave it
        // as it is.
        if ((flags & FLAG_SILENT) == FLAG_SILENT) {
            running = true;
        }

        try {
            final String[] params = collectPatchParams();

            UpdateResponse updateInfo;
            try {
                JxjClient api = ApiClient.getInstance().newRetrofitBuilder()
                        .build().create(JxjClient.class);

                // execute is synchronous and does network I/O on the calling thread, so run must
                // not be called on the main thread. A null body throws here and is caught below.
                String json = api
                        .getUpdateInfo(params[0], params[1], params[2], DeviceHelper.getDeviceUuid(), flags + "")
                        .execute().body().string();
                updateInfo = UpdateResponse.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
                timber.log.Timber.e(e, "get Info");
                return;
            }

            if (updateInfo == null) {
                timber.log.Timber.d("updateInfo == null");
                return;
            }

            // Remote config and version info are stored first, because the next lines read the
            // version back from SyncManager.
            AppConfig.getInstance().saveRemoteConfig(updateInfo.getAppSetInfo());
            SyncManager.getInstance().applyRemoteVersionInfo(updateInfo.getAppVersion());

            VersionInfo versionInfo = SyncManager.getInstance().getVersionInfo();

            if (versionInfo != null) {
                // Returns early. Module updates and TinkerManager.applyPatch are skipped for a forced
                // update.
                if (versionInfo.isForce()) {
                    timber.log.Timber.d("go to ForceUpdateEvent");
                    //强制升级。
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ForceUpdateEvent());
                    return;
                }

                // A latest version above 20 posts LoginEvent; 20 is also the threshold
                // VersionInfo.parseJson uses to set force.
                if (versionInfo.getLastVersion() > 20L) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoginEvent());
                }
            }

            if (AppConfig.getInstance().isCacheEnabled()) {
                // The same H5 list goes to SyncManager and to PatchManager, and ModuleUpdateTask
                // then runs on this thread, so it finishes before the patch step.
                SyncManager.getInstance().applyRemoteItems(updateInfo.getH5VerList());
                // save patch list.
                PatchManager.getInstance().savePatchList(updateInfo.getH5VerList());
                ModuleUpdateTask task = new ModuleUpdateTask();
                task.run();
            }

            // Reached when versionInfo is null and when caching is off, as long as no force update
            // returned first.
            TinkerManager.applyPatch(updateInfo.getPatchInfo());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((flags & FLAG_SILENT) == FLAG_SILENT) {
                running = false;
            }
        }
    }

    /**
     * rebuild the params for update.
     *
     * @return names, target versions and md5s of the local patches, each joined with "_"
     */
    private String[] collectPatchParams() {
        // Example: patches a (target 3, md5 x) and b (target 5, md5 y) give "a_b", "3_5" and
        // "x_y"; order follows HashMap key iteration, which all three strings share.
        String patchName = "";
        String patchTargetVersion = "";
        String patchMd5 = "";
        if (!AppConfig.getInstance().isCacheEnabled()) {
            // With caching off, three empty strings are sent.
            return new String[]{"", "", ""};
        }

        HashMap<String, PatchInfo> innerMap = PatchManager.getInstance().getPatches();

        for (Iterator it = innerMap.keySet().iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            PatchInfo pi = innerMap.get(key);
            patchName += pi.getName() + "_";
            patchTargetVersion += pi.getTargetVersion() + "_";
            patchMd5 += pi.getMd5() + "_";
        }

        if (!"".equals(patchName)) {
            // Drops the trailing "_" from each string; an empty map leaves all three empty.
            patchName = patchName.substring(0, patchName.length() - 1);
            patchTargetVersion = patchTargetVersion.substring(0, patchTargetVersion.length() - 1);
            patchMd5 = patchMd5.substring(0, patchMd5.length() - 1);
        }

        return new String[]{patchName, patchTargetVersion, patchMd5};
    }
}
