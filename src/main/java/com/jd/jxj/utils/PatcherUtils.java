package com.jd.jxj.utils;

public class PatcherUtils {
    static {
        // Runs once on class load; a missing library throws UnsatisfiedLinkError.
        System.loadLibrary("Patcher");
    }
    // Implemented in the native "Patcher" library; returns its status code.
    public static native int patcher(String oldApk, String newApk, String patchFile);
}
