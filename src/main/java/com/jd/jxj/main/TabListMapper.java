/*
 * A shared, stateless Rx mapping step. It casts the raw input to a List and returns what
 * MainPageTabFragment.buildTabs makes of it.
 */
package com.jd.jxj.main;

import java.util.List;

import rx.d.p;

final class TabListMapper implements p {

  private static final TabListMapper INSTANCE = new TabListMapper();

  private TabListMapper() {}

  public static p getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(Object raw) {
    return MainPageTabFragment.buildTabs((List) raw);
  }
}
