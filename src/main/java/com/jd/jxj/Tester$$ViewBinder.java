package com.jd.jxj;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class Tester$$ViewBinder<T extends com.jd.jxj.Tester> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no R.id.toolbar, instead of leaving mToolbar
    // null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
