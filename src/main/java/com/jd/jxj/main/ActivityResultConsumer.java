/*
 * Adapts an Rx single-argument callback to SlidingTabActivity. Each value passed to call is
 * forwarded, together with the activity captured at creation, to the static handleResult.
 */
package com.jd.jxj.main;

final class ActivityResultConsumer implements rx.d.c_2 {

  private final SlidingTabActivity activity;

  private ActivityResultConsumer(SlidingTabActivity activity) {
    this.activity = activity;
  }

  public static rx.d.c_2 create(SlidingTabActivity activity) {
    return new ActivityResultConsumer(activity);
  }

  @Override
  public void call(Object value) {
    SlidingTabActivity.handleResult(activity, value);
  }
}
