/*
 * Describes one downloadable patch for a named module: source and target versions, checksum,
 * download URL, and whether it is complete or Wi-Fi only. It maps the patch to files under the
 * CacheUtil module directories: the patch itself under the module name, and full archives as
 * "full-m<name>-v<version>.zip" for the source and target versions.
 */
package com.jd.jxj.version;

import com.jd.jxj.util.CacheUtil;

import java.io.File;

public class PatchInfo {

    private String name;
    private String md5;
    private long sourceVersion;
    private long targetVersion;
    private String updateUrl;
    private boolean complete;
    private boolean wifiOnly;
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public long getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(long targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(long sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Text for logging; versions and the two flags are left out.
     */
    public String describe() {
        return "name:" + name + " mUpdateUrl:" + updateUrl + " mMD5:" + md5;
    }

    public File getPatchFile() {
        // The file name is name itself, so name must be set before any of the file getters are
        // used.
        return new File(CacheUtil.getModuleDir().getAbsolutePath(), name);
    }

    /**
     * full zip of the target version
     */
    public File getTargetZipFile() {
        return new File(CacheUtil.getModuleZipDir(), buildTargetZipName());
    }

    private String buildTargetZipName() {
        // Example: name "home" with targetVersion 12 gives "full-mhome-v12.zip"; a null name gives
        // "full-mnull-v12.zip".
        return "full-m" + name + "-v" + targetVersion + ".zip";
    }

    public File getSourceZipFile() {
        return new File(CacheUtil.getModuleZipDir(), buildSourceZipName());
    }

    private String buildSourceZipName() {
        return "full-m" + name + "-v" + sourceVersion + ".zip";
    }
}
