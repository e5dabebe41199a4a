package com.jd.jxj.core;

import com.jd.jxj.manager.ToastHelper;

/**
 * Holds an owner and a message so ToastHelper.showToast can run later, for example when posted to
 * a Handler.
 */
final class SyncStringRunnable implements Runnable {

    private final ToastHelper owner;
    private final String value;

    private SyncStringRunnable(ToastHelper owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(ToastHelper owner, String message) {
        return new SyncStringRunnable(owner, message);
    }

    @Override
    public void run() {
        owner.showToast(value);
    }
}
