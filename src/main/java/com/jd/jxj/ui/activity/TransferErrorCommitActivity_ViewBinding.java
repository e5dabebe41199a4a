/*
 * Binds TransferErrorCommitActivity's error text view and sends taps on the commit view to
 * commitClick, after super binds the parent's views. unbind clears the field and the listener,
 * then calls the parent's unbind, and throws if run twice.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class TransferErrorCommitActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  private TransferErrorCommitActivity target;

  private View viewCommit;

  @UiThread
  public TransferErrorCommitActivity_ViewBinding(TransferErrorCommitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferErrorCommitActivity_ViewBinding(final TransferErrorCommitActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContent = Utils.findRequiredViewAsType(source, R.id.atec_tv_error, "field 'mContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.atec_tv_commit, "method 'commitClick'");
    // Kept so unbind can detach the listener, which holds the activity through the captured
    // target.
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commitClick();
      }
    });
  }

  @Override
  public void unbind() {
    TransferErrorCommitActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;

    viewCommit.setOnClickListener(null);
    viewCommit = null;

    super.unbind();
  }
}
