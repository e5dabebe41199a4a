/*
 * Patch description built from JSON. optString turns absent fields into empty strings, and
 * updateFlag falls back to FLAG_NONE. isValid decides whether a description is fit to download.
 * setUpdateFlag lets the flag change after parsing.
 */
package com.jd.jxj.patch;

import android.text.TextUtils;

import org.json.JSONObject;

public class PatchInfo {

    /**
     * FLAG_INVALID comes from fromJson only when the JSON carries -1; TinkerManager.applyPatch
     * treats it as a request to clean a loaded patch.
     */
    public static final int FLAG_INVALID = -1;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_NORMAL = 1;
    public static final int FLAG_FORCE = 2;

    // 基础版本
    private String baseVersion;
    // 补丁版本
    private String patchVersion;
    // 补丁地址
    private String patchUrl;
    // 补丁md5
    private String patchMd5;
    // 0:不更新 1:切后台更新  2:强杀更新
    private int updateFlag;


    public static PatchInfo fromJson(JSONObject jsonObject) {
        // Null input gives null rather than an empty description.
        if (jsonObject == null) {
            return null;
        }

        PatchInfo patchInfo = new PatchInfo();
        patchInfo.baseVersion = jsonObject.optString("baseVersion");
        patchInfo.patchVersion = jsonObject.optString("patchVersion");
        patchInfo.patchUrl = jsonObject.optString("patchUrl");
        patchInfo.patchMd5 = jsonObject.optString("patchMd5");
        // A missing or non-numeric updateFlag falls back to FLAG_NONE.
        patchInfo.updateFlag = jsonObject.optInt("updateFlag", FLAG_NONE);

        return patchInfo;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    /**
     * updateFlag is only compared against FLAG_INVALID, so any other number, such as 7, still
     * passes.
     */
    public boolean isValid() {
        // Requires all four strings to be non-empty and baseVersion to equal exactly "20"; for
        // example, "20.0" is rejected.
        return updateFlag != FLAG_INVALID && !TextUtils.isEmpty(baseVersion)
                && !TextUtils.isEmpty(patchVersion) && !TextUtils.isEmpty(patchUrl)
                && !TextUtils.isEmpty(patchMd5) && String.valueOf(20).equals(baseVersion);
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }
}
