package com.jd.jxj.main;

/**
 * When run, calls onRefreshComplete() on the pull-to-refresh view given at creation.
 */
final class PtrRefreshTask implements Runnable {

  private final com.handmark.pulltorefresh.library.PullToRefreshBase view;

  private PtrRefreshTask(com.handmark.pulltorefresh.library.PullToRefreshBase view) {
    this.view = view;
  }

  public static Runnable create(com.handmark.pulltorefresh.library.PullToRefreshBase view) {
    return new PtrRefreshTask(view);
  }

  @Override
  public void run() {
    view.onRefreshComplete();
  }
}
