/*
 * Shows short toasts from any thread by posting the work to the app's main handler. One Toast
 * object is created on the first call and reused afterwards. Later calls set new text on it and
 * show it again instead of creating another toast.
 */
package com.jd.jxj.manager;

import android.widget.Toast;

import com.jd.jxj.JdApp;

/**
 * Encapsulate the Toast to post the real show in main thread.
 */
public class ToastHelper {

    private static ToastHelper instance;

    /**
     * Read and written only inside runnables posted to the main handler, so only one thread
     * touches it.
     */
    private Toast toast;

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    public void showToast(final int resId) {
        JdApp.getApp().getMainHandler().post(() -> {
            if (toast == null) {
                toast = Toast.makeText(JdApp.getApplicatin(), resId, Toast.LENGTH_SHORT);
            } else {
                toast.setText(resId);
            }
            toast.show();
        });
    }

    public void showToast(final String message) {
        JdApp.getApp().getMainHandler().post(() -> {
            if (toast == null) {
                toast = Toast.makeText(JdApp.getApplicatin(), message, Toast.LENGTH_SHORT);
            } else {
                toast.setText(message);
            }
            toast.show();
        });
    }
}
