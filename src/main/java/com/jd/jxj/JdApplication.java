/*
 * Builds a JdApp around this application and forwards onCreate to it; no other lifecycle callback
 * is passed on.
 */
package com.jd.jxj;

import android.app.Application;

/**
 * The manifest's application. It creates JdApp and hands it its lifecycle.
 */
public class JdApplication extends Application {

    private JdApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = new JdApp(this);
        app.onCreate();
    }
}
