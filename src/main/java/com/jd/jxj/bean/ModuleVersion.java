package com.jd.jxj.bean;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jd.jxj.version.PatchInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块版本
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
public class ModuleVersion {

    // The field and its accessors carry the same @JsonProperty name, so Jackson maps the key
    // ModuleId to moduleId in both directions.
    @JsonProperty("ModuleId")
    private String moduleId;
    // Boxed, so a missing VersionId stays null and is omitted on output, unlike the int flags
    // below.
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
    // Primitive flags default to 0 when the key is absent and, being non-null, are always written.
    @JsonProperty("WifiFlag")
    private int wifiFlag;
    @JsonProperty("ForceFlag")
    private int forceFlag;
    @JsonProperty("DelFlag")
    private int delFlag;
    // Final and returned by reference, so callers of the getter see and can change the live map.
    @JsonIgnore
    private final Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The ModuleId
     */
    @JsonProperty("ModuleId")
    public String getModuleId() {
        return moduleId;
    }

    /**
     * @param ModuleId The ModuleId
     */
    @JsonProperty("ModuleId")
    public void setModuleId(String ModuleId) {
        this.moduleId = ModuleId;
    }

    /**
     * @return The VersionId
     */
    @JsonProperty("VersionId")
    public Integer getVersionId() {
        return versionId;
    }

    /**
     * @param VersionId The VersionId
     */
    @JsonProperty("VersionId")
    public void setVersionId(Integer VersionId) {
        this.versionId = VersionId;
    }

    /**
     * @return The VersionNo
     */
    @JsonProperty("VersionNo")
    public String getVersionNo() {
        return versionNo;
    }

    /**
     * @param VersionNo The VersionNo
     */
    @JsonProperty("VersionNo")
    public void setVersionNo(String VersionNo) {
        this.versionNo = VersionNo;
    }

    /**
     * @return The IsUpgrade
     */
    @JsonProperty("IsUpgrade")
    public Integer getIsUpgrade() {
        return isUpgrade;
    }

    /**
     * @param IsUpgrade The IsUpgrade
     */
    @JsonProperty("IsUpgrade")
    public void setIsUpgrade(Integer IsUpgrade) {
        this.isUpgrade = IsUpgrade;
    }

    /**
     * @return The Url
     */
    @JsonProperty("Url")
    public String getUrl() {
        return url;
    }

    /**
     * @param Url The Url
     */
    @JsonProperty("Url")
    public void setUrl(String Url) {
        this.url = Url;
    }

    /**
     * @return The MD5
     */
    @JsonProperty("MD5")
    public String getMd5() {
        return md5;
    }

    /**
     * @param MD5 The MD5
     */
    @JsonProperty("MD5")
    public void setMd5(String MD5) {
        this.md5 = MD5;
    }

    /**
     * @return The WifiFlag
     */
    @JsonProperty("WifiFlag")
    public int getWifiFlag() {
        return wifiFlag;
    }

    /**
     * @param WifiFlag The WifiFlag
     */
    @JsonProperty("WifiFlag")
    public void setWifiFlag(int WifiFlag) {
        this.wifiFlag = WifiFlag;
    }

    /**
     * @return The ForceFlag
     */
    @JsonProperty("ForceFlag")
    public int getForceFlag() {
        return forceFlag;
    }

    /**
     * @param ForceFlag The ForceFlag
     */
    @JsonProperty("ForceFlag")
    public void setForceFlag(int ForceFlag) {
        this.forceFlag = ForceFlag;
    }

    /**
     * @return The DelFlag
     */
    @JsonProperty("DelFlag")
    public int getDelFlag() {
        return delFlag;
    }

    /**
     * @param DelFlag The DelFlag
     */
    @JsonProperty("DelFlag")
    public void setDelFlag(int DelFlag) {
        this.delFlag = DelFlag;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each unrecognized key; a key seen twice keeps its last value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    // Only md5, url, versionId and moduleId are carried over; IsUpgrade, WifiFlag, ForceFlag and
    // DelFlag stay on this object. For example ModuleId "m" with VersionId 3 becomes a PatchInfo
    // named "m" with source version 3.
    public PatchInfo toDownloadTask() {
        PatchInfo task = new PatchInfo();
        task.setMd5(md5);
        task.setUpdateUrl(url);
        task.setSourceVersion(versionId);
        task.setName(moduleId);
        return task;
    }
}
