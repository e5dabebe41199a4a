/*
 * Parses the update-check reply into module entries, app entries, patch data and a settings
 * string, returning null when the text is not JSON or RetCode is not 200.
 */
package com.jd.jxj.bean;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.jd.jxj.patch.PatchInfo;

/**
 * 更新返回结果
 */
public class UpdateResponse {

    private List<H5ModuleInfo> h5VerList = new ArrayList<>();
    private List<AppUpdateInfo> appVerList = new ArrayList<>();
    /**
     * Built from the "patchInfo" object by the patch package's PatchInfo, a different type from
     * the one H5ModuleInfo.toUpdateInfo produces.
     */
    private PatchInfo patchInfo;
    private String appSetInfo;

    public static UpdateResponse parse(String responseData) {

        JSONObject response = null;
        try {
            response = new JSONObject(responseData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        // optInt yields 0 for a missing or non-numeric RetCode, so such replies are rejected like
        // any other non-200 code.
        if (response.optInt("RetCode") != 200) {
            return null;
        }

        UpdateResponse updateResponse = new UpdateResponse();

        // A failure in either list is logged and swallowed, and leaves only that list empty.
        ObjectMapper mapper = new ObjectMapper();
        try {
            // optString returns the array's JSON text, which Jackson then reads back as a typed
            // list, keeping the array's order.
            updateResponse.h5VerList.addAll((List<H5ModuleInfo>) mapper.readValue(
                    response.optString("H5VerList"),
                    mapper.getTypeFactory().constructCollectionType(List.class, H5ModuleInfo.class)));
        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d(e, "parse list");
        }

        try {
            updateResponse.appVerList.addAll((List<AppUpdateInfo>) mapper.readValue(
                    response.optString("AppVerInfo"),
                    mapper.getTypeFactory().constructCollectionType(List.class, AppUpdateInfo.class)));
        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d(e, "parse list");
        }

        //加入patch
        updateResponse.patchInfo = PatchInfo.fromJson(response.optJSONObject("patchInfo"));


        // optString gives an empty string, not null, when AppSetInfo is absent.
        updateResponse.appSetInfo = response.optString("AppSetInfo");

        return updateResponse;
    }

    public List<H5ModuleInfo> getH5VerList() {
        return h5VerList;
    }

    public AppUpdateInfo getAppVersion() {
        // Only the first app entry is used; the result is null when the list is empty.
        return appVerList != null && appVerList.size() > 0 ? appVerList.get(0) : null;
    }

    public String getAppSetInfo() {
        return appSetInfo;
    }

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }
}
