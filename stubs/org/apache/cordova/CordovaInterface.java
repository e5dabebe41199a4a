// Stand-in for Apache Cordova's CordovaInterface: what a plugin may ask of the activity hosting it.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    Activity getActivity();

    /**
     * Starts the activity; its result goes to plugin.onActivityResult.
     */
    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);

    ExecutorService getThreadPool();
}
