/*
 * Describes one H5 module update entry as Jackson maps it from JSON with capitalised keys such as
 * "ModuleId" and "MD5". Known keys go to typed fields, while unknown keys are kept in a side map
 * and written back out. toUpdateInfo copies the fields a patch download needs into a PatchInfo
 * from the version package.
 */
package com.jd.jxj.bean;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import com.jd.jxj.version.PatchInfo;

/**
 * Nulls are omitted on write, but the three int flags can never be null, so they are always
 * written, as 0 when the input lacked them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ModuleId",
        "VersionId",
        "VersionNo",
        "IsUpgrade",
        "Url",
        "MD5",
        "WifiFlag",
        "ForceFlag",
        "DelFlag"
})
public class H5ModuleInfo {

    @JsonProperty("ModuleId")
    private String moduleId;
    // Boxed so that a missing VersionId stays null rather than becoming 0; toUpdateInfo depends on
    // it being present.
    @JsonProperty("VersionId")
    private Integer versionId;
    @JsonProperty("VersionNo")
    private String versionNo;
    @JsonProperty("IsUpgrade")
    private Integer isUpgrade;
    @JsonProperty("Url")
    private String url;
    @JsonProperty("MD5")
    private String md5;
    // Primitive flags default to 0 when the key is absent, so absence and an explicit 0 cannot be
    // told apart.
    @JsonProperty("WifiFlag")
    private int wifiFlag;
    @JsonProperty("ForceFlag")
    private int forceFlag;
    @JsonProperty("DelFlag")
    private int delFlag;
    // Final, so the map is created once and only its contents change as the any-setter adds
    // unknown keys.
    @JsonIgnore
    private final Map<String, Object> additionalProperties = new HashMap<>();


    /**
     * @return The moduleId
     */
    @JsonProperty("ModuleId")
    public String getModuleId() {
        return moduleId;
    }

    /**
     * @param moduleId The ModuleId
     */
    @JsonProperty("ModuleId")
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * @return The versionId
     */
    @JsonProperty("VersionId")
    public Integer getVersionId() {
        return versionId;
    }

    /**
     * @param versionId The VersionId
     */
    @JsonProperty("VersionId")
    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    /**
     * @return The versionNo
     */
    @JsonProperty("VersionNo")
    public String getVersionNo() {
        return versionNo;
    }

    /**
     * @param versionNo The VersionNo
     */
    @JsonProperty("VersionNo")
    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * @return The isUpgrade
     */
    @JsonProperty("IsUpgrade")
    public Integer getIsUpgrade() {
        return isUpgrade;
    }

    /**
     * @param isUpgrade The IsUpgrade
     */
    @JsonProperty("IsUpgrade")
    public void setIsUpgrade(Integer isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    /**
     * @return The url
     */
    @JsonProperty("Url")
    public String getUrl() {
        return url;
    }

    /**
     * @param url The Url
     */
    @JsonProperty("Url")
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return The md5
     */
    @JsonProperty("MD5")
    public String getMd5() {
        return md5;
    }

    /**
     * @param md5 The MD5
     */
    @JsonProperty("MD5")
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * @return The wifiFlag
     */
    @JsonProperty("WifiFlag")
    public int getWifiFlag() {
        return wifiFlag;
    }

    /**
     * @param wifiFlag The WifiFlag
     */
    @JsonProperty("WifiFlag")
    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    /**
     * @return The forceFlag
     */
    @JsonProperty("ForceFlag")
    public int getForceFlag() {
        return forceFlag;
    }

    /**
     * @param forcelFlag The ForceFlag
     */
    @JsonProperty("ForceFlag")
    public void setForceFlag(int forcelFlag) {
        this.forceFlag = forcelFlag;
    }


    /**
     * @return The delFlag
     */
    @JsonProperty("DelFlag")
    public int getDelFlag() {
        return delFlag;
    }

    /**
     * @param delFlag The DelFlag
     */
    @JsonProperty("DelFlag")
    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    // Exposes the live map; entries a caller adds are serialized as extra top-level keys.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Builds a new PatchInfo from md5, url, versionId and moduleId, with versionId as the source
    // version; versionNo, isUpgrade and the flags are not copied, and a null versionId makes the
    // unboxing throw NullPointerException. For example, ModuleId "home" with VersionId 7 yields a
    // PatchInfo named "home" with source version 7.
    public PatchInfo toUpdateInfo() {
        PatchInfo moduleInfo = new PatchInfo();
        moduleInfo.setMd5(md5);
        moduleInfo.setUpdateUrl(url);
        moduleInfo.setSourceVersion(versionId.intValue());
        moduleInfo.setName(moduleId);
        return moduleInfo;
    }

}
