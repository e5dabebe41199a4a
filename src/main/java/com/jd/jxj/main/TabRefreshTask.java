/*
 * Runnable that calls TabFragment.runRefresh on the fragment captured at creation each time it
 * runs, so it can be posted to a handler.
 */
package com.jd.jxj.main;

final class TabRefreshTask implements Runnable {

  private final TabFragment fragment;

  private TabRefreshTask(TabFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(TabFragment fragment) {
    return new TabRefreshTask(fragment);
  }

  @Override
  public void run() {
    TabFragment.runRefresh(fragment);
  }
}
