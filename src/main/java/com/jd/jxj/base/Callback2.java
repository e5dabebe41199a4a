package com.jd.jxj.base;

/**
 * 回调接口
 */
public interface Callback2 {
    /**
     * Signals completion only and passes no result or error.
     */
    void onDone();
}
