/*
 * Integer codes for network, timeout, server and general errors.
 */
package com.jd.jxj.util;

public class ErrorCodes {
    public  static final int networkErrorCode = 1002;
    public static final int timeoutErrorCode = 1004;
    public static final int serverErrorCode = 1005;
    public static final int generalErrorCode = 2000;
}
