/*
 * Static entry points that forward init, resume and stop to PushRegistrar's initChannel,
 * registerPush and unregisterPush, keeping no state of their own.
 */
package com.jd.jxj.push;

/**
 * The push switch's calls from the settings screen. Each one goes to PushRegistrar.
 */
public class PushHelper {

    public static void init() {
        PushRegistrar.initChannel();
    }

    public static void resume() {
        PushRegistrar.registerPush();
    }

    public static void stop() {
        PushRegistrar.unregisterPush();
    }
}
