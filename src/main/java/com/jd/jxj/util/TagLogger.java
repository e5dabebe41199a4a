/*
 * Logger whose error overloads write to Android Log.e, using a tag and message prefix built from
 * the name; warn, debug and info discard their message.
 */
package com.jd.jxj.util;

import android.util.Log;

public class TagLogger {
    public static final boolean traceEnabled = false;
    public static final boolean debugEnabled = true;
    private String tagPrefix = "";
    private String name = null;

    public TagLogger(String name) {
        this.name = name;
        // tagPrefix starts as "", so it becomes a space followed by the name, for example " Net"
        // for "Net".
        tagPrefix += " " + name;
    }


    // no-op
    public void warn(String msg) {
    }


    public void error(String msg) {
        Log.e(tagPrefix, tagPrefix + " " + msg);
    }

    public void error(Throwable t, String msg) {
        Log.e(tagPrefix, tagPrefix + " " + msg, t);
    }

    // no-op
    public void debug(String msg) {
    }

    // no-op
    public void info(String msg) {
    }

}
