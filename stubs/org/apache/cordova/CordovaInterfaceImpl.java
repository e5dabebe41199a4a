// Stand-in for Apache Cordova's CordovaInterfaceImpl: the CordovaInterface of a host activity,
// which hands the host's onActivityResult to the plugin that started the activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaInterfaceImpl implements CordovaInterface {
    private final Activity activity;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private CordovaPlugin activityResultCallback;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        // A plugin still waiting is dropped silently, while Cordova first calls its
        // onActivityResult with RESULT_CANCELED.
        activityResultCallback = plugin;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Called from the host activity's onActivityResult. Returns false when no plugin waits.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        if (callback == null) {
            return false;
        }
        activityResultCallback = null;
        callback.onActivityResult(requestCode, resultCode, intent);
        return true;
    }
}
