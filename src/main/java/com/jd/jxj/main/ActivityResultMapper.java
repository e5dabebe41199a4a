package com.jd.jxj.main;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance delegates every value to resolveResult.
 */
final class ActivityResultMapper implements Func1 {

  private static final ActivityResultMapper INSTANCE = new ActivityResultMapper();

  private ActivityResultMapper() {}

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object raw) {
    return SlidingTabActivity.resolveResult(raw);
  }
}
