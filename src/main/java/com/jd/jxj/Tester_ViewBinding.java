/*
 * Binds Tester's toolbar field to the view found in the layout, and clears it again on unbind.
 */
package com.jd.jxj;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Tester_ViewBinding implements Unbinder {
  private Tester target;

  @UiThread
  public Tester_ViewBinding(Tester target) {
    // Looks the toolbar up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Tester_ViewBinding(Tester target, View source) {
    this.target = target;

    // findRequiredView throws when the layout has no R.id.toolbar, instead of leaving mToolbar
    // null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Tester target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
