/*
 * Sends page views, clicks, foreground durations and patch events through JDMaInterface, each
 * tagged with the signed-in user's pin and the common info built by manager.Analytics. Foreground
 * time is tracked with a 30-second grace period. onBackground schedules PauseTask on the main
 * handler and onForeground cancels it, so a return within 30 seconds keeps the same session. When
 * PauseTask fires, it ends the session and reports its span.
 */
package com.jd.jxj.core;

import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.MapFormatter;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.CustomInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.util.HashMap;

public class Analytics {

    static Analytics instance;
    /**
     * One task object per instance, so the removeCallbacks calls in onForeground and onBackground
     * match exactly what was posted.
     */
    final Runnable pauseTask = PauseTask.create(this);
    /**
     * Package-private so PauseTask can clear this flag and read foregroundStartTime when the grace
     * period ends.
     */
    boolean inForeground;
    long foregroundStartTime;

    public Analytics() {
        JDMaInterface.setDebugMode(AppConfig.isDebug());
    }

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }


    public void onForeground() {

        JdApp.getApp().getMainHandler().removeCallbacks(pauseTask);

        // Only the first call after a session ended restarts the clock; e.g. backgrounded at t=100
        // s and back at t=120 s, the pending task is cancelled and foregroundStartTime keeps its
        // old value.
        if (!inForeground) {
            timber.log.Timber.d("start in front");
            inForeground = true;
            foregroundStartTime = System.currentTimeMillis();
        }
    }

    public void onBackground() {
        JdApp.getApp().getMainHandler().removeCallbacks(pauseTask);
        // Removing first keeps at most one task pending, so repeated background calls restart the
        // 30-second countdown instead of stacking reports.
        JdApp.getApp().getMainHandler().postDelayed(pauseTask, 30 * 1000);
    }

    public void sendPageView(String page_name) {
        sendPageView(page_name, null);
    }


    public void sendPageView(String page_name, String lastPage) {
        PvInterfaceParam param = new PvInterfaceParam();
        // With no user info, an empty pin is sent rather than failing.
        param.pin = UserSession.getInstance().getUserInfo() != null ? UserSession.getInstance().getUserInfo().getPin() : "";
        param.page_name = page_name;

        // A null or empty lastPage leaves the parameter at its default.
        if (!TextUtils.isEmpty(lastPage)) {
            param.lastPage = lastPage;
        }

        // Send failures are printed and swallowed so tracking does not throw into the caller;
        // sendAppForegroundTime and sendPatchData have no such guard.
        try {
            JDMaInterface.sendPvData(JdApp.getApplicatin(), com.jd.jxj.manager.Analytics.getInstance().commonInfo, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendClickEvent(String event_id) {
        ClickInterfaceParam param = new ClickInterfaceParam();
        param.pin = UserSession.getInstance().getUserInfo() != null ? UserSession.getInstance().getUserInfo().getPin() : "";
        param.event_id = event_id;
        try {
            JDMaInterface.sendClickData(JdApp.getApplicatin(), com.jd.jxj.manager.Analytics.getInstance().commonInfo, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAppForegroundTime(long startTime, long endTime) {
        ClickInterfaceParam param = new ClickInterfaceParam();
        param.pin = UserSession.getInstance().getUserInfo() != null ? UserSession.getInstance().getUserInfo().getPin() : "";
        // The two map entries carry the session bounds as decimal millisecond strings alongside
        // this fixed event id.
        param.event_id = "jxj_201509173|1";
        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("appStartTime", startTime + "");
        map.put("appEndTime", endTime + "");
        param.map = map;
        JDMaInterface.sendClickData(JdApp.getApplicatin(), com.jd.jxj.manager.Analytics.getInstance().commonInfo, param);
        timber.log.Timber.d("sendClickData sendAppFgTime %s, length %d", MapFormatter.mapToString(map), (endTime - startTime));
    }

    public void sendPatchData(String key, String appendMsg) {
        timber.log.Timber.d("sendPatchData key=%s; appendMsg=%s", key, appendMsg);
        CustomInterfaceParam param = new CustomInterfaceParam();
        param.eid = "tinker";
        param.ela = key;
        // A null appendMsg is sent as an empty string.
        param.eli = appendMsg != null ? appendMsg : "";
        JDMaInterface.sendCustomData(JdApp.getApplicatin(), com.jd.jxj.manager.Analytics.getInstance().commonInfo, param);
    }

    /**
     * The common info is manager.Analytics' one: both singletons send with what its init builds.
     */
    public void init() {
        com.jd.jxj.manager.Analytics.getInstance().init();
    }

}
