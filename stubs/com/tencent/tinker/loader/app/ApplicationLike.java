// Stand-in for Tinker's ApplicationLike: the object that holds the app's start work, created by the
// real Application with itself. No patched code is loaded here; onCreate does nothing of its own.
package com.tencent.tinker.loader.app;

import android.app.Application;

public class ApplicationLike {

    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onCreate() {
    }
}
