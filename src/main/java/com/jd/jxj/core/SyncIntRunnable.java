/*
 * Defers a ToastHelper.showToast call with a captured int until run, so the toast shows on
 * whichever thread or handler runs it.
 */
package com.jd.jxj.core;

import com.jd.jxj.manager.ToastHelper;

final class SyncIntRunnable implements Runnable {

    private final ToastHelper owner;
    private final int value;

    private SyncIntRunnable(ToastHelper owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public static Runnable create(ToastHelper owner, int value) {
        return new SyncIntRunnable(owner, value);
    }

    @Override
    public void run() {
        owner.showToast(value);
    }
}
