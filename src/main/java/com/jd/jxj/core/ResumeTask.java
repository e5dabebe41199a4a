/*
 * Shared stateless runnable that restarts the app through SystemUtil; PauseTask posts it to the
 * work handler when a restart is pending.
 */
package com.jd.jxj.core;

import com.jd.jxj.util.SystemUtil;

final class ResumeTask implements Runnable {

    private static final ResumeTask INSTANCE = new ResumeTask();

    private ResumeTask() {

    }

    public static Runnable get() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SystemUtil.restartApp();
    }
}
