/*
 * Tracks downloaded H5 module packages in memory, keyed by module name. loadPatches() scans the
 * module zip directory, turns each file name into a PatchInfo, then reads the saved JSON module
 * list and marks each known patch complete or not; savePatchList() writes that list and applies
 * the same marking. The other methods add, update, copy versions from, or delete entries in the
 * shared patches map, and deletePatch() also removes the files on disk. loaded becomes true once a
 * scan has run, whether or not any zips were found.
 */
package com.jd.jxj.manager;

import android.text.TextUtils;

import timber.log.Timber;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.jd.jxj.bean.H5ModuleInfo;
import com.jd.jxj.version.PatchInfo;
import com.jd.jxj.util.CacheUtil;
import com.jd.jxj.util.MapFormatter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class PatchManager {

    private static PatchManager instance;

    /**
     * Keyed by the name parsed from the zip file name, so a later file or an addPatch() call with
     * the same name replaces the earlier entry.
     */
    final HashMap<String, PatchInfo> patches;
    private volatile boolean loaded;

    public static PatchManager getInstance() {
        if (instance == null) {
            synchronized (PatchManager.class) {
                if (instance == null) {
                    instance = new PatchManager();
                }
            }
        }
        return instance;
    }

    public PatchManager() {
        this.patches = new HashMap<>();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadPatches() {
        // 初始化的时候
        String[] zipNames = CacheUtil.getModuleZipDir().list();
        Timber.d("zipNames is %s ", MapFormatter.arrayToString(zipNames));
        if (zipNames != null && zipNames.length != 0) {
            for (String name : zipNames) {
                loadPatchFile(name);
            }
            // The saved module list is read only when at least one zip exists; otherwise no states
            // are marked.
            markPatchStates(readPatchList());
        }

        loaded = true;
    }

    private List<H5ModuleInfo> readPatchList() {
        List<H5ModuleInfo> moduleVersions = null;
        File zipConfig = CacheUtil.getModuleZipConfigDir();
        if (zipConfig.exists()) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // Any read or parse failure leaves the result null, which markPatchStates() treats
                // as nothing to mark.
                moduleVersions = objectMapper.readValue(zipConfig, TypeFactory.defaultInstance()
                    .constructCollectionType(List.class, H5ModuleInfo.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return moduleVersions;
    }

    public void savePatchList(List<H5ModuleInfo> moduleVersions) {
        File zipConfig = CacheUtil.getModuleZipConfigDir();
        // Parent directories are created so writeValue() can create the file on the first save.
        if (!zipConfig.getParentFile().exists()) {
            zipConfig.getParentFile().mkdirs();
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            objectMapper.writeValue(zipConfig, moduleVersions);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 保存了config, 同时需要更新patch的状态
        markPatchStates(moduleVersions);
    }

    public void markPatchStates(List<H5ModuleInfo> moduleVersions) {
        if (moduleVersions == null) {
            return;
        }
        for (H5ModuleInfo module : moduleVersions) {
            // Modules with no zip of the same name are skipped.
            PatchInfo patchInfo = patches.get(module.getModuleId());
            if (patchInfo != null) {
                // Complete only when the stored target version differs from the module's version
                // and the module's force flag is 1: target 5, module 6, flag 1 gives true, while
                // the same version or any other flag gives false.
                if (patchInfo.getTargetVersion() != module.getVersionId()
                    && module.getForceFlag() == 1) {
                    patchInfo.setComplete(true);
                } else {
                    patchInfo.setComplete(false);
                }
            }
        }
    }

    // file name: <prefix>-<c><name>-<c><version>.<ext>, the first char of name and version is skipped
    private void loadPatchFile(String name) {
        try {
            // Names without "-" cannot hold the three parts and are ignored.
            if (TextUtils.isEmpty(name) || !name.contains("-")) {
                return;
            }

            // A name without "." makes lastIndexOf return -1 and substring throw, which the catch
            // below turns into a skip.
            final String nameNoExt = name.substring(0, name.lastIndexOf("."));
            String[] nameArr = nameNoExt.split("-");
            if (nameArr.length < 3) {
                return;
            }

            // Files whose first part ends in "patch" are not registered here.
            if (nameArr[0].endsWith("patch")) {
                return;
            }

            PatchInfo patchInfo = new PatchInfo();
            File zipFile = new File(CacheUtil.getModuleZipDir(), name);
            // The MD5 is taken from the file on disk before the version and name are parsed.
            patchInfo.setMd5(CacheUtil.getFileMd5(zipFile));

            // For "h5-xcart-v12.zip" the parts are "h5", "xcart" and "v12", giving version 12 and
            // name "cart"; a non-numeric version throws and the file is skipped, and any parts
            // after the third are ignored.
            patchInfo.setTargetVersion(Long.parseLong(nameArr[2].substring(1, nameArr[2].length())));

            patchInfo.setName(nameArr[1].substring(1, nameArr[1].length()));
            Timber.d("name %s", patchInfo.getName());
            patches.put(patchInfo.getName(), patchInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addPatch(PatchInfo patchInfo) {
        // Replaces any entry of the same name.
        this.patches.put(patchInfo.getName(), patchInfo);
    }

    public HashMap<String, PatchInfo> getPatches() {
        return patches;
    }

    public void updatePatch(PatchInfo patchInfo) {
        PatchInfo oldPatch = patches.get(patchInfo.getName());
        if (oldPatch != null) {
            // Moves the stored entry's target to the incoming patch's source version and clears
            // complete; unknown names are ignored.
            oldPatch.setTargetVersion(patchInfo.getSourceVersion());
            oldPatch.setComplete(false);
        }
    }

    /**
     * fill patch version from the stored patch of the same name
     */
    public void fillPatchVersion(PatchInfo patchInfo) {
        PatchInfo oldPatch = patches.get(patchInfo.getName());
        if (oldPatch != null) {
            // When no entry of that name exists, the argument is left unchanged.
            patchInfo.setTargetVersion(oldPatch.getTargetVersion());
        }
    }

    public void deletePatch(PatchInfo patchInfo) {
        PatchInfo old = patches.get(patchInfo.getName());
        if (old != null) {
            // The entry leaves the map before any file work, so it is gone even if deleting the
            // files fails.
            patches.remove(old.getName());

            File targetZipFile = old.getTargetZipFile();
            if (targetZipFile.exists()) {
                targetZipFile.delete();
            }

            File oldPatchFile = old.getPatchFile();
            if (oldPatchFile.exists()) {
                try {
                    // Deletes the patch directory recursively; on failure it waits 200 ms and
                    // tries once more, printing the error of each failed attempt.
                    org.apache.commons.io.FileUtils.deleteDirectory(oldPatchFile);
                } catch (IOException e) {
                    // retry once after a short delay
                    try {
                        Thread.sleep(200);
                        org.apache.commons.io.FileUtils.deleteDirectory(oldPatchFile);
                    } catch (IOException | InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }
    }
}
