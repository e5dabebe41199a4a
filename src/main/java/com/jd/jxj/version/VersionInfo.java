/*
 * Holds the latest app release details read from the "android" object of a version JSON string:
 * newest version code and name, forced version, size, download URL, checksum and message. force is
 * derived from force_version during parsing, not read from the JSON, and setDefaults fills a fixed
 * set of fallback values.
 */
package com.jd.jxj.version;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

    long lastVersion;
    long forceVersion;
    String lastVersionName = "";
    long appSize;
    String downUrl = "";
    String md5 = "";
    String tips = "";
    boolean force;

    public long getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(long forceVersion) {
        this.forceVersion = forceVersion;
    }

    public String getLastVersionName() {
        return lastVersionName;
    }

    public void setLastVersionName(String lastVersionName) {
        this.lastVersionName = lastVersionName;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public long getLastVersion() {
        return lastVersion;
    }

    public void setLastVersion(long lastVersion) {
        this.lastVersion = lastVersion;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Empty input, invalid JSON or a missing "android" node leave every field unchanged; otherwise
     * each field is overwritten, with a missing key giving 0 or an empty string.
     */
    public void parseJson(String newVersion) {
        try {
            if (TextUtils.isEmpty(newVersion)) {
                return;
            }

            JSONObject json = new JSONObject(newVersion);
            JSONObject node = json.optJSONObject("android");
            if (node == null) {
                return;
            }

            md5 = node.optString("md5");
            lastVersion = node.optLong("last_version");
            downUrl = node.optString("down_url");
            tips = node.optString("msg");
            forceVersion = node.optLong("force_version");
            lastVersionName = node.optString("last_version_name");
            // force is true only when force_version exceeds 20: 21 forces, while 20 or a missing
            // key does not. setForceVersion does not recompute it.
            force = 20L < forceVersion;
            // The key is read as "app_zise", so the JSON must use that spelling for the size to be
            // set.
            appSize = node.optLong("app_zise");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets version 21 and fixed name, tips, size, checksum and download URL; forceVersion and
     * force keep their current values.
     */
    public void setDefaults() {
        setLastVersion(21);
        setLastVersionName("1.0.1");
        setTips(".AddComment\n.New Feature");
        setAppSize(5037669L);
        setMd5("c34d64d8f48b2798b8d4c1ee50637765");
        setDownUrl("http://downloads.example/app/app-v1.2.0-20151211.apk");
    }

    @Override
    public String toString() {
        // Omits the URL, checksum, version name and force flag.
        return "mVersion " + lastVersion
                + "\nmForceVersion " + forceVersion
                + "\nmAppSize " + appSize
                + "\nmTips " + tips;
    }
}
