/*
 * Binds IntroActivity's view fields and routes clicks on the start view to start(). It implements
 * Unbinder directly, with no parent binding, so unbind only clears this class's own fields and
 * listener.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View startView;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.start, "field 'mStart' and method 'start'");
    target.mStart = view;
    startView = view;
    // The debouncing listener drops rapid repeat clicks, so start() does not launch
    // LoadingActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.start();
      }
    });
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mIndicatorWrapper = Utils.findRequiredView(source, R.id.indicator_wrapper, "field 'mIndicatorWrapper'");
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStart = null;
    target.mPager = null;
    target.mIndicator = null;
    target.mIndicatorWrapper = null;

    // startView is kept only so its click listener can be detached here.
    startView.setOnClickListener(null);
    startView = null;
  }
}
