/*
 * Rx callback bound to one MainPageTabFragment. Each emitted value is cast to a raw List and
 * passed with that fragment to applyTabs, so a value that is not a List fails the cast.
 */
package com.jd.jxj.main;

import java.util.List;

final class TabListConsumer implements rx.d.c_2 {

  private final MainPageTabFragment fragment;

  private TabListConsumer(MainPageTabFragment fragment) {
    this.fragment = fragment;
  }

  public static rx.d.c_2 create(MainPageTabFragment fragment) {
    return new TabListConsumer(fragment);
  }

  @Override
  public void call(Object value) {
    MainPageTabFragment.applyTabs(fragment, (List) value);
  }
}
