/*
 * Ends an Analytics foreground session after the 30-second background grace period and, if a
 * restart is pending, posts ResumeTask.
 */
package com.jd.jxj.core;

import com.jd.jxj.JdApp;
import com.jd.jxj.patch.TinkerManager;

final class PauseTask implements Runnable {

    private final Analytics analytics;

    private PauseTask(Analytics analytics) {
        this.analytics = analytics;
    }

    public static Runnable create(Analytics analytics) {
        return new PauseTask(analytics);
    }

    @Override
    public void run() {
        analytics.inForeground = false;
        // Subtracting the delay approximates when the app left; e.g. start 0 ms, run at 100,000 ms
        // reports end 70,000 ms.
        analytics.sendAppForegroundTime(analytics.foregroundStartTime, System.currentTimeMillis() - 30 * 1000);
        if (TinkerManager.restartPending) {
            JdApp.getApp().getWorkHandler().postDelayed(ResumeTask.get(), 1000);
        }
    }
}
