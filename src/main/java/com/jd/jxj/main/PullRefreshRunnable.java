/*
 * Wraps a pull-to-refresh view in a Runnable whose run ends the view's refreshing state.
 * TabFragment posts it with a delay to stop the spinner it started.
 */
package com.jd.jxj.main;

final class PullRefreshRunnable implements Runnable {
    private final com.handmark.pulltorefresh.library.PullToRefreshBase ptrView;

    private PullRefreshRunnable(com.handmark.pulltorefresh.library.PullToRefreshBase ptrView) {
        this.ptrView = ptrView;
    }

    static Runnable create(com.handmark.pulltorefresh.library.PullToRefreshBase ptrView) {
        return new PullRefreshRunnable(ptrView);
    }

    @Override
    public void run() {
        ptrView.onRefreshComplete();
    }
}
