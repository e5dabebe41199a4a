/*
 * Jackson bean for an app upgrade check result, mapping keys prefixed with s, such as
 * sDownLoadUrl, onto plain Java names. Every declared field is a String, and null fields are
 * skipped when writing. Any key not listed is stored in additionalProperties and written back out,
 * so an unknown key survives a read followed by a write.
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
 * 升级信息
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
public class UpgradeInfo {

    // The field and both of its accessors name the same key, so the Java names can differ from the
    // JSON ones in either direction.
    @JsonProperty("sOperatorSystem")
    private String operatorSystem;
    // The annotation must match the payload's key character for character; with any other spelling
    // this field stays null for the same payload.
    @JsonProperty("sLastestVersion")
    private String latestVersion;
    @JsonProperty("sLastestVersionName")
    private String latestVersionName;
    @JsonProperty("sMd5")
    private String md5;
    @JsonProperty("sMsg")
    private String msg;
    // Kept as raw text like the other fields; nothing here parses or checks it.
    @JsonProperty("sForceVersion")
    private String forceVersion;
    @JsonProperty("sDownLoadUrl")
    private String downloadUrl;
    // Also a String, so the size arrives in whatever form the payload uses and is not converted to
    // a number here.
    @JsonProperty("sAppSize")
    private String appSize;
    // Filled only through setAdditionalProperty; the getter hands out the map itself rather than a
    // copy.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The sOperatorSystem
     */
    @JsonProperty("sOperatorSystem")
    public String getOperatorSystem() {
        return operatorSystem;
    }

    /**
     * @param sOperatorSystem The sOperatorSystem
     */
    @JsonProperty("sOperatorSystem")
    public void setOperatorSystem(String sOperatorSystem) {
        this.operatorSystem = sOperatorSystem;
    }

    /**
     * @return The sLastestVersion
     */
    @JsonProperty("sLastestVersion")
    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * @param sLastestVersion The sLastestVersion
     */
    @JsonProperty("sLastestVersion")
    public void setLatestVersion(String sLastestVersion) {
        this.latestVersion = sLastestVersion;
    }

    /**
     * @return The sLastestVersionName
     */
    @JsonProperty("sLastestVersionName")
    public String getLatestVersionName() {
        return latestVersionName;
    }

    /**
     * @param sLastestVersionName The sLastestVersionName
     */
    @JsonProperty("sLastestVersionName")
    public void setLatestVersionName(String sLastestVersionName) {
        this.latestVersionName = sLastestVersionName;
    }

    /**
     * @return The sMd5
     */
    @JsonProperty("sMd5")
    public String getMd5() {
        return md5;
    }

    /**
     * @param sMd5 The sMd5
     */
    @JsonProperty("sMd5")
    public void setMd5(String sMd5) {
        this.md5 = sMd5;
    }

    /**
     * @return The sMsg
     */
    @JsonProperty("sMsg")
    public String getMsg() {
        return msg;
    }

    /**
     * @param sMsg The sMsg
     */
    @JsonProperty("sMsg")
    public void setMsg(String sMsg) {
        this.msg = sMsg;
    }

    /**
     * @return The sForceVersion
     */
    @JsonProperty("sForceVersion")
    public String getForceVersion() {
        return forceVersion;
    }

    /**
     * @param sForceVersion The sForceVersion
     */
    @JsonProperty("sForceVersion")
    public void setForceVersion(String sForceVersion) {
        this.forceVersion = sForceVersion;
    }

    /**
     * @return The sDownLoadUrl
     */
    @JsonProperty("sDownLoadUrl")
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @param sDownLoadUrl The sDownLoadUrl
     */
    @JsonProperty("sDownLoadUrl")
    public void setDownloadUrl(String sDownLoadUrl) {
        this.downloadUrl = sDownLoadUrl;
    }

    /**
     * @return The sAppSize
     */
    @JsonProperty("sAppSize")
    public String getAppSize() {
        return appSize;
    }

    /**
     * @param sAppSize The sAppSize
     */
    @JsonProperty("sAppSize")
    public void setAppSize(String sAppSize) {
        this.appSize = sAppSize;
    }

    // Entries here are written as top-level keys next to the declared ones.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each key without a matching property; a key seen twice keeps its last
    // value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
