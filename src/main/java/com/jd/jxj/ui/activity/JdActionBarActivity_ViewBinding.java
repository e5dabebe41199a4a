/*
 * Finds each action-bar slot view of a JdActionBarActivity under a source view and stores it in
 * the activity's fields. It also wires the left and right wrappers to leftClick and rightClick.
 * unbind reverses this by clearing the fields and both click listeners, and it may run only once.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class JdActionBarActivity_ViewBinding implements Unbinder {
  private JdActionBarActivity activityTarget;

  private View rightWrapperView;

  private View leftWrapperView;

  @UiThread
  public JdActionBarActivity_ViewBinding(JdActionBarActivity activity) {
    // Uses the window's decor view as the lookup root, so ids anywhere in the activity's window
    // are found.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public JdActionBarActivity_ViewBinding(final JdActionBarActivity target, View source) {
    this.activityTarget = target;

    View view;
    // A required lookup that throws if the id is absent; the description string names the field
    // and method to report in that error.
    view = Utils.findRequiredView(source, R.id.right_item_wrapper, "field 'mRightViewWrapper' and method 'rightClick'");
    target.mRightViewWrapper = Utils.castView(view, R.id.right_item_wrapper, "field 'mRightViewWrapper'", ViewGroup.class);
    // Kept so unbind can detach the listener from this view.
    rightWrapperView = view;
    // The debouncing listener collapses rapid repeated taps before they reach rightClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightClick();
      }
    });
    target.mDefaultRightWrapper = Utils.findRequiredView(source, R.id.default_right_item_wrapper, "field 'mDefaultRightWrapper'");
    target.mRightIvWrapper = Utils.findRequiredView(source, R.id.right_item_iv_wrapper, "field 'mRightIvWrapper'");
    target.mRightIv = Utils.findRequiredViewAsType(source, R.id.right_item_iv, "field 'mRightIv'", ImageView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.right_item_tv, "field 'mRightTv'", TextView.class);
    target.mRightRd = Utils.findRequiredViewAsType(source, R.id.right_item_reddot, "field 'mRightRd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_item_wrapper, "field 'mLeftIv' and method 'leftClick'");
    // The view is cast to ImageView, so the left wrapper id must be an ImageView in the layout.
    target.mLeftIv = Utils.castView(view, R.id.left_item_wrapper, "field 'mLeftIv'", ImageView.class);
    leftWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leftClick();
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'mTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JdActionBarActivity target = activityTarget;
    // A second call throws, because the first call set activityTarget to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activityTarget = null;

    target.mRightViewWrapper = null;
    target.mDefaultRightWrapper = null;
    target.mRightIvWrapper = null;
    target.mRightIv = null;
    target.mRightTv = null;
    target.mRightRd = null;
    target.mLeftIv = null;
    target.mTitleTv = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    rightWrapperView.setOnClickListener(null);
    rightWrapperView = null;
    leftWrapperView.setOnClickListener(null);
    leftWrapperView = null;
  }
}
