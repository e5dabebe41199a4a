/*
 * Click listener that forwards every click, with the clicked view and the activity captured at
 * creation, to SlidingTabActivity.handleTabClick; it holds no other state.
 */
package com.jd.jxj.main;

import android.view.View;

final class TabClickListener implements View.OnClickListener {

  private final SlidingTabActivity activity;

  private TabClickListener(SlidingTabActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SlidingTabActivity activity) {
    return new TabClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    SlidingTabActivity.handleTabClick(activity, v);
  }
}
