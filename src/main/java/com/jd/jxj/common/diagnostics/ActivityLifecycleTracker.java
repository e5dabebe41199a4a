/*
 * Counts activity start/stop and resume/pause callbacks in static counters, which lets static
 * queries report whether any activity is visible or in the foreground. Created, save-state and
 * destroyed callbacks are ignored.
 */
package com.jd.jxj.common.diagnostics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Static and shared by every tracker instance; the counters are plain ints that are never
     * reset.
     */
    private static int resumedCount = 0, pausedCount = 0, startedCount = 0, stoppedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static boolean isAppVisible() {
        // Example: after 3 starts and 2 stops, one activity is still started, so this returns
        // true.
        return startedCount > stoppedCount;
    }

    public static boolean isAppFocused() {
        // Resumes and pauses are balanced in the same way; more resumes than pauses means some
        // activity holds the foreground.
        return resumedCount > pausedCount;
    }
}
