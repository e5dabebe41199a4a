/*
 * Prepares a test the way a new process would start: StubHost first, then a set of statics back to
 * their declared values, then the app's init, and finally no user info.
 */
package com.jd.jxj.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.jxj.JdApp;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.push.PushNotificationManager;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a new process would, against the server stand-in (StubHost), with nobody
 * logged in: a new process starts with the statics as they are declared, not as an earlier test
 * left them.
 */
public final class FreshApp {
    private FreshApp() {
    }

    public static void start() throws Exception {
        StubHost.start();
        reset(ToastHelper.class, "instance", null);
        // ButterKnife's debouncing listener drops clicks while enabled is false. If an earlier
        // test left it false, the first click of the next test would be lost.
        reset(DebouncingOnClickListener.class, "enabled", true);
        reset(UserSession.class, "instance", null);
        reset(PushNotificationManager.class, "_instance", null);
        JdApp.getApp().init();
        // Cleared after init, so every test begins with no user info.
        UserSession.getInstance().setUserInfo(null);
    }

    public static void reset(Class<?> owner, String field, Object value) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until done (answers of the server stand-in reach it from OkHttp's threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds, each of 20 ms of looper time plus a 20 ms sleep. It returns
        // without failing when done never holds, and the final idle runs whatever was already
        // posted.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
