/*
 * Binds UpgradeActivity's layout views to its fields and connects its buttons for ButterKnife. Two
 * pairs of views share a handler: both cancel buttons call cancelClick, and both the confirm and
 * retry buttons call confirmClick, so a retry restarts the whole download path. Clickable views
 * are held here so unbind can remove their listeners after clearing the activity's fields.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;
import com.jd.jxj.ui.widget.DownloadProgressBar;

/**
 * Implements Unbinder directly and has no base binding to call, unlike the SettingsActivity
 * binding.
 */
public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  private View cancelUpdateView;

  private View cancelRetryView;

  private View confirmUpdateView;

  private View retryView;

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    // Searches from the decor view, so setContentView must run first, as it does before
    // ButterKnife.bind in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or the view is not of
    // the requested class.
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.new_version, "field 'mAppVersion'", TextView.class);
    target.mVersionMsg = Utils.findRequiredViewAsType(source, R.id.version_msg, "field 'mVersionMsg'", TextView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mContentView = Utils.findRequiredView(source, R.id.content_root, "field 'mContentView'");
    target.mProgressView = Utils.findRequiredView(source, R.id.downloading_content, "field 'mProgressView'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", DownloadProgressBar.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mProgressTv'", TextView.class);
    target.mAppSize = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'mAppSize'", TextView.class);
    target.mRetryView = Utils.findRequiredView(source, R.id.retry_view, "field 'mRetryView'");
    view = Utils.findRequiredView(source, R.id.cancel_update_version_btn, "field 'mCancelUpdate' and method 'cancelClick'");
    // The view found for the click listener also fills the field; castView checks that it is a
    // TextView.
    target.mCancelUpdate = Utils.castView(view, R.id.cancel_update_version_btn, "field 'mCancelUpdate'", TextView.class);
    cancelUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_retry, "field 'mCancelRetry' and method 'cancelClick'");
    target.mCancelRetry = Utils.castView(view, R.id.cancel_retry, "field 'mCancelRetry'", TextView.class);
    cancelRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_update_version_btn, "method 'confirmClick'");
    confirmUpdateView = view;
    // Debouncing drops rapid repeat taps until the current click is handled, so a quick double tap
    // on confirm reaches confirmClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick();
      }
    });
    // Retry reuses confirmClick, which repeats the directory checks and starts a fresh
    // FileDownloadTask.
    view = Utils.findRequiredView(source, R.id.retry, "method 'confirmClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppVersion = null;
    target.mVersionMsg = null;
    target.mRootView = null;
    target.mContentView = null;
    target.mProgressView = null;
    target.mProgressBar = null;
    target.mProgressTv = null;
    target.mAppSize = null;
    target.mRetryView = null;
    target.mCancelUpdate = null;
    target.mCancelRetry = null;

    // Listeners are removed through the held views because the target's fields were nulled above,
    // and two of these views have no field at all.
    cancelUpdateView.setOnClickListener(null);
    cancelUpdateView = null;
    cancelRetryView.setOnClickListener(null);
    cancelRetryView = null;
    confirmUpdateView.setOnClickListener(null);
    confirmUpdateView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
