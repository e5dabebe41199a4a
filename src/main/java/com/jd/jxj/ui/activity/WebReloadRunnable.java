package com.jd.jxj.ui.activity;

import com.handmark.pulltorefresh.library.g;

/**
 * Wraps CommonWebActivity.reloadPage for one target so the reload can be posted as a Runnable.
 */
final class WebReloadRunnable implements Runnable {
  private final g target;

  private WebReloadRunnable(g target) {
    this.target = target;
  }

  @Override public void run() {
    CommonWebActivity.reloadPage(target);
  }

  public static Runnable create(g target) {
    return new WebReloadRunnable(target);
  }
}
