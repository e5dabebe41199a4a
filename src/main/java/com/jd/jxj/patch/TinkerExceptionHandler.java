/*
 * Bridges TinkerReport to Analytics, passing key and message through unchanged. It receives
 * nothing until registered with TinkerReport.setReporter.
 */
package com.jd.jxj.patch;

import com.jd.jxj.manager.Analytics;

/**
 * Sends each patch event reported through TinkerReport to analytics as a "tinker" event.
 */
public class TinkerExceptionHandler implements TinkerReport.Reporter {

    @Override
    public void onReport(String key, String message) {
        Analytics.getInstance().sendPatchData(key, message);
    }
}
