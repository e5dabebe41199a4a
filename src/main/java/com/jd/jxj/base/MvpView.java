package com.jd.jxj.base;

/**
 * 返回值的回调
 * @param <T> 回调参数类型
 */
public interface MvpView<T> {

    /**
     * Called with the produced value, whose type is T.
     */
    void onResult(T result);
}
