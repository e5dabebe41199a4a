/*
 * Holds one app update entry as Jackson reads it from, or writes it to, JSON whose keys carry an
 * "s" prefix, such as "sMd5" for md5. Each known key maps to a String field through matching field
 * and accessor annotations. Any other key lands in a side map that the any-getter writes back out,
 * so unknown keys survive a read-then-write round trip.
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

/**
 * Null fields are left out when written and the remaining keys come out in the listed order, so a
 * field that was never set produces no key at all.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "sOperatorSystem",
        "sLastestVersion",
        "sLastestVersionName",
        "sMd5",
        "sMsg",
        "sForceVersion",
        "sDownLoadUrl",
        "sAppSize"
})
public class AppUpdateInfo {

    // Every value, versions and size included, is kept as the raw text received, so a caller that
    // compares versions or sizes must parse them itself.
    @JsonProperty("sOperatorSystem")
    private String operatorSystem;
    @JsonProperty("sLastestVersion")
    private String latestVersion;
    @JsonProperty("sLastestVersionName")
    private String latestVersionName;
    @JsonProperty("sMd5")
    private String md5;
    @JsonProperty("sMsg")
    private String msg;
    @JsonProperty("sForceVersion")
    private String forceVersion;
    @JsonProperty("sDownLoadUrl")
    private String downloadUrl;
    @JsonProperty("sAppSize")
    private String appSize;

    // Catch-all for keys not mapped to a field; it is skipped as a normal property and reached
    // only through the any-getter and any-setter below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The operatorSystem
     */
    @JsonProperty("sOperatorSystem")
    public String getOperatorSystem() {
        return operatorSystem;
    }

    /**
     * @param operatorSystem The sOperatorSystem
     */
    @JsonProperty("sOperatorSystem")
    public void setOperatorSystem(String operatorSystem) {
        this.operatorSystem = operatorSystem;
    }


    /**
     * @return The latestVersion
     */
    @JsonProperty("sLastestVersion")
    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * @param latestVersion The sLastestVersion
     */
    @JsonProperty("sLastestVersion")
    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * @return The latestVersionName
     */
    @JsonProperty("sLastestVersionName")
    public String getLatestVersionName() {
        return latestVersionName;
    }

    /**
     * @param latestVersionName The sLastestVersionName
     */
    @JsonProperty("sLastestVersionName")
    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    /**
     * @return The md5
     */
    @JsonProperty("sMd5")
    public String getMd5() {
        return md5;
    }

    /**
     * @param md5 The sMd5
     */
    @JsonProperty("sMd5")
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * @return The msg
     */
    @JsonProperty("sMsg")
    public String getMsg() {
        return msg;
    }

    /**
     * @param msg The sMsg
     */
    @JsonProperty("sMsg")
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @return The forceVersion
     */
    @JsonProperty("sForceVersion")
    public String getForceVersion() {
        return forceVersion;
    }

    /**
     * @param forceVersion The sForceVersion
     */
    @JsonProperty("sForceVersion")
    public void setForceVersion(String forceVersion) {
        this.forceVersion = forceVersion;
    }

    /**
     * @return The downloadUrl
     */
    @JsonProperty("sDownLoadUrl")
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @param downloadUrl The sDownLoadUrl
     */
    @JsonProperty("sDownLoadUrl")
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @return The appSize
     */
    @JsonProperty("sAppSize")
    public String getAppSize() {
        return appSize;
    }

    /**
     * @param appSize The sAppSize
     */
    @JsonProperty("sAppSize")
    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    // Returns the live map, not a copy, so changes made by the caller show up in later
    // serialization; Jackson writes each entry as a top-level key beside the named ones.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called by Jackson for each unmapped key while reading; a repeated key overwrites the earlier
    // value, and a null value is stored as an entry.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
