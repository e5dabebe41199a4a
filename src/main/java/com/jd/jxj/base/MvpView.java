package com.jd.jxj.base;

/**
 * The view side of a view contract.
 * @param <T> the presenter's type
 */
public interface MvpView<T> {

    /**
     * Called by the presenter to hand itself to the view.
     */
    void setPresenter(T presenter);
}
