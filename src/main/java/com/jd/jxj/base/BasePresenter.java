package com.jd.jxj.base;

/**
 * 回调接口
 */
public interface BasePresenter {
    /**
     * Signals completion only and passes no result or error.
     */
    void onDone();
}
