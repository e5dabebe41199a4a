package com.jd.jxj.main;

import java.util.List;

import rx.functions.Func1;

/**
 * Stateless, so a single shared instance serves every caller; it only hands the list to buildTabs.
 */
final class TabListMapper implements Func1 {

  private static final TabListMapper INSTANCE = new TabListMapper();

  private TabListMapper() {}

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object raw) {
    return MainPageTabFragment.buildTabs((List) raw);
  }
}
