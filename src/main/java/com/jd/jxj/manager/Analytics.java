/*
 * Reports page views, clicks, patch events and foreground duration through the JDMaInterface SDK,
 * tagging each event with the current user's pin from UserSession, or an empty string when no user
 * is stored. init() builds the shared commonInfo that every send method passes along, so it has to
 * run before events are sent. startSession() and scheduleSessionEnd() form a debounce on the main
 * handler: leaving the foreground arms a 30 second timer, and coming back within that window
 * cancels it, so short switches stay one session. When the timer fires it sends the measured
 * foreground time and, if a patch restart is waiting, restarts the app.
 */
package com.jd.jxj.manager;

import android.text.TextUtils;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.patch.TinkerManager;
import com.jd.jxj.util.MapFormatter;
import com.jd.jxj.util.SystemUtil;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.CustomInterfaceParam;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.util.HashMap;

public class Analytics {

    /**
     * True between startSession() and the firing of endSessionTask; it stops repeated starts from
     * resetting foregroundStartTime.
     */
    private boolean inForeground;
    private long foregroundStartTime;
    static Analytics instance;
    public MaInitCommonInfo commonInfo;

    /**
     * Runs 30 s after scheduleSessionEnd(), so it subtracts that delay to date the end at the
     * moment the app left: scheduled at 100000 ms, it fires near 130000 and reports 100000 as the
     * end.
     */
    final Runnable endSessionTask = () -> {
        inForeground = false;
        long endTime = System.currentTimeMillis() - 30000L;
        sendAppForegroundTime(foregroundStartTime, endTime);
        // The restart is posted to the work handler one second later, after the foreground-time
        // event has been handed to the SDK.
        if (TinkerManager.restartPending) {
            JdApp.getApp().getWorkHandler().postDelayed(() -> SystemUtil.restartApp(), 1000);
        }
    };


    public Analytics () {
        JDMaInterface.setDebugMode(AppConfig.isDebug());
    }

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized(Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    public void startSession() {
        // Cancelling first means a return within the 30 s window drops the pending end, and
        // because inForeground is still true the original start time is kept.
        JdApp.getApp().getMainHandler().removeCallbacks(endSessionTask);
        if (!inForeground) {
            Timber.d("start in front");
            inForeground = true;
            foregroundStartTime = System.currentTimeMillis();
        }
    }

    public void scheduleSessionEnd() {
        // Removing before posting keeps a single pending end timer, restarted from now on each
        // call.
        JdApp.getApp().getMainHandler().removeCallbacks(endSessionTask);
        JdApp.getApp().getMainHandler().postDelayed(endSessionTask, 30 * 1000);
    }

    public void sendPageView(String page) {
        sendPageView(page, null);
    }

    public void sendPageView(String page, String lastPage) {

        PvInterfaceParam pvParam = new PvInterfaceParam();

        pvParam.pin = UserSession.getInstance().getUserInfo() != null ?
                UserSession.getInstance().getUserInfo().getPin() : "";

        pvParam.page_name = page;

        // A null or empty lastPage leaves the field at its default instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(lastPage)) {
            pvParam.lastPage = lastPage;
        }
        try {
            JDMaInterface.sendPvData(JdApp.getApplicatin(), commonInfo, pvParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendClick(String eventId) {
        ClickInterfaceParam clickParam = new ClickInterfaceParam();

        clickParam.pin =  UserSession.getInstance().getUserInfo() != null?
                UserSession.getInstance().getUserInfo().getPin() : "";

        clickParam.event_id = eventId;

        try {
            JDMaInterface.sendClickData(JdApp.getApplicatin(), commonInfo, clickParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送app前台时间
     * @param startTime 开始
     * @param endTime 结束
     */
    public void sendAppForegroundTime (long startTime, long endTime) {
        ClickInterfaceParam clickParam = new ClickInterfaceParam();

        clickParam.pin = UserSession.getInstance().getUserInfo() != null ?
                UserSession.getInstance().getUserInfo().getPin() : "";

        clickParam.event_id = "jxj_201509173|1";

        // Both timestamps are epoch milliseconds sent as strings; the log line below adds their
        // difference as the session length.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("appStartTime", startTime + "");
        map.put("appEndTime", endTime + "");
        clickParam.map = map;
        JDMaInterface.sendClickData(JdApp.getApplicatin(), commonInfo, clickParam);

        Timber.d("sendClickData sendAppFgTime %s, length %d", MapFormatter.mapToString(map), endTime-startTime);
    }

    public void sendPatchData(String key, String appendMsg) {
        Timber.d("sendPatchData key=%s; appendMsg=%s", key, appendMsg);
        CustomInterfaceParam customParam = new CustomInterfaceParam();

        customParam.eid = "tinker";

        customParam.ela = key;

        // A null message is sent as an empty string.
        customParam.eli = appendMsg != null ? appendMsg : "";

        JDMaInterface.sendCustomData(JdApp.getApplicatin(), commonInfo, customParam);
    }

    public void init() {
        // A new object is built on each call, so calling init() again replaces what the send
        // methods pass.
        commonInfo = new MaInitCommonInfo();
        commonInfo.site_id = "JA2015_311270";
        commonInfo.app_device = "android";

        // appv
        commonInfo.appv = "2.1.3";

        // appc
        commonInfo.appc = "20";

        // buildCode
        commonInfo.build = "20";

        // 渠道号
        commonInfo.channel = AppConfig.getInstance().getEnv();

        // 设备唯一标识
        commonInfo.guid = DeviceHelper.getDeviceUuid();

        // Consent is set before init() hands commonInfo to the SDK.
        JDMaInterface.acceptProtocal(true);

        JDMaInterface.init(JdApp.getApplicatin(), commonInfo);
    }
}
