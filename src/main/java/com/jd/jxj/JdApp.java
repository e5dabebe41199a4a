/*
 * Application-wide start-up and shared handlers. onCreate publishes the singleton, starts a worker
 * thread with its handler beside a main-thread handler, installs the crash handler and then
 * Tinker. init does the heavier set-up once: logging, database, config, analytics, login cookies,
 * optional push, activity tracking and patch loading. Only after all of that does it set the
 * volatile flag that hasInit reads. getApp and getApplicatin depend on onCreate having run.
 */
package com.jd.jxj;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.jd.jxj.common.diagnostics.ActivityLifecycleTracker;
import com.jd.jxj.common.diagnostics.CrashHandler;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.PatchManager;
import com.jd.jxj.patch.TinkerManager;
import com.jd.jxj.push.PushRegistrar;
import com.tencent.tinker.loader.app.ApplicationLike;

import timber.log.Timber;

/**
 * The app's Tinker ApplicationLike. JdApplication creates it and hands it onCreate, which sets the
 * instance and the handlers and installs Tinker; the rest of the start work waits for init, which
 * LoadingActivity runs on a worker thread.
 */
public class JdApp extends ApplicationLike {

    /**
     * Set in onCreate, so getApp returns null until then.
     */
    private static JdApp app;

    private Handler mainHandler;
    private Handler workHandler;
    /**
     * volatile, so a thread polling hasInit sees the write made by the thread that ran init.
     */
    private volatile boolean inited;

    public JdApp(Application application) {
        super(application);
    }

    public static JdApp getApp() {
        return app;
    }

    /**
     * Throws NullPointerException if called before onCreate has set app.
     */
    public static Application getApplicatin() {
        return app.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // The thread is started and never quit here; every Runnable posted through workHandler
        // runs on it, one after another.
        HandlerThread workThread = new HandlerThread("work");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        // Before Tinker, so Tinker's handler hands crashes on to this one, which logs them.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.logToFile = true;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // Tinker's reporters make their handlers on the thread that installs them: the main one.
        TinkerManager.init(this);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public boolean hasInit() {
        return inited;
    }

    /**
     * Runs once; later calls return at once. hasInit turns true only after everything here is up.
     */
    public synchronized void init() {
        // Checked inside the synchronized method, so a second caller blocks until the first
        // finishes and then returns.
        if (inited) {
            return;
        }
        Timber.plant(new Timber.DebugTree());
        ActiveAndroid.initialize(getApplication());
        AppConfig.getInstance();
        Analytics.getInstance().init();
        LoginHelper.setLoginCookies();
        // The push channel and registration are set up only when the config enables push, and the
        // channel is set up before registering.
        if (AppConfig.getInstance().isPushEnabled()) {
            PushRegistrar.initChannel();
            PushRegistrar.registerPush();
        }
        getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        PatchManager.getInstance().loadPatches();
        inited = true;
    }
}
