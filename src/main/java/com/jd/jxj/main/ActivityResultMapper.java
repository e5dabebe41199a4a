/*
 * A stateless Rx mapping step shared through one instance. a() hands each raw value to
 * SlidingTabActivity.resolveResult and returns whatever that gives back.
 */
package com.jd.jxj.main;

import rx.d.p;

final class ActivityResultMapper implements p {

  private static final ActivityResultMapper INSTANCE = new ActivityResultMapper();

  private ActivityResultMapper() {}

  public static p getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(Object raw) {
    return SlidingTabActivity.resolveResult(raw);
  }
}
