/*
 * Lets any number of activities be closed at once through an in-process broadcast. Each instance
 * registers its own receiver for a private action string in init and unregisters it in onCleanup.
 * redirectIfNotInit sends that action, so every instance whose receiver is registered finishes,
 * including the sender.
 */
package com.jd.jxj.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jd.jxj.ui.activity.JdActionBarActivity;

public class CloseableActivity extends JdActionBarActivity {

    private static final String CLOSE_ACTION = "closeJxjActivity";
    /**
     * Captured in init so the anonymous receiver can finish the activity that owns it.
     */
    private Activity activity;

    @Override
    protected void init(Bundle saveInstanceState) {
        activity = this;
        // The receiver is created once per instance, so a repeated init registers the same object
        // again.
        if (closeReceiver == null) {

            closeReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            };
        }
        // LocalBroadcastManager delivers only within this process, so only this app's instances
        // react to the action.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter(CLOSE_ACTION));
    }

    /**
     * Broadcasts the close action so that every registered activity finishes.
     */
    public void redirectIfNotInit() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CLOSE_ACTION));
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        // Skips unregistering when init never ran and no receiver exists.
        if (closeReceiver != null) {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        }
    }

    /**
     * Starts as null and is filled by init; onCleanup uses the null check to tell whether a
     * receiver was ever registered.
     */
    private BroadcastReceiver closeReceiver = null;
}
