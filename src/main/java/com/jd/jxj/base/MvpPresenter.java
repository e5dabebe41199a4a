package com.jd.jxj.base;

/**
 * The presenter side of a view contract.
 */
public interface MvpPresenter {
    /**
     * Called by the view once it is set up; passes no result or error.
     */
    void start();
}
