/*
 * Subclass of JdApplication that only changes the storage state before the normal start.
 */
package com.jd.jxj;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host of the tests and of the start command: Robolectric runs this in place of the manifest's
 * JdApplication (a "Test" class beside it), which it starts as it is, on a device whose external
 * storage is mounted as on a phone, so the app's files stay in Robolectric's temp folders.
 */
public class TestJdApplication extends JdApplication {

    @Override
    public void onCreate() {
        // Set before super.onCreate, so anything JdApplication.onCreate checks about storage
        // already sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
