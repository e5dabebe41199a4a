/*
 * Provides a static run() whose body is empty, so calling it has no effect.
 */
package com.jd.jxj.manager;

public class NoOp {
    public static void run() {
    }
}
