package com.jd.jxj.ui.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jxj.util.WebViewUtils;

/**
 * Wraps WebViewUtils.refreshWebView for one target so the reload can be posted as a Runnable.
 */
final class WebReloadRunnable implements Runnable {
  private final PullToRefreshBase target;

  private WebReloadRunnable(PullToRefreshBase target) {
    this.target = target;
  }

  @Override public void run() {
    WebViewUtils.refreshWebView(target);
  }

  public static Runnable create(PullToRefreshBase target) {
    return new WebReloadRunnable(target);
  }
}
