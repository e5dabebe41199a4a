/*
 * Delays as long milliseconds, and connect and read timeouts as int milliseconds.
 */
package com.jd.jxj.util;

public class TimeoutConstants {
    public static final long shortDelay = 4 * 1000L;
    public static final long longDelay = 60 * 1000L;

    public static final int connectTimeout = 20 * 1000;
    public static final int readTimeout = 20 * 1000;

}
