// Stand-in for the analytics SDK's lifecycle.AppConfig, the SDK's ActivityLifecycleCallbacks
// (ProcessUtils looks for one among the application's callbacks). It logs the activities resumed and paused.
package com.weltetia.jdma.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.weltetia.jdma.common.utils.Logger;

public class AppConfig implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.log("JDMa", "resumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.log("JDMa", "paused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
