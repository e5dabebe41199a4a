/*
 * Binds FeedbackActivity's view fields and wires clicks on the submit view to feedback(), on top
 * of the parent binding for JdActionBarActivity. unbind clears those fields, removes the listener
 * and then lets the parent unbind its own views.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class FeedbackActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  private FeedbackActivity target;

  private View feedbackView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.feedback, "field 'mFeedBack' and method 'feedback'");
    target.mFeedBack = view;
    feedbackView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.feedback();
      }
    });
    target.mContentEt = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mContentEt'", EditText.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'mNameEt'", EditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.contact_phone, "field 'mPhone'", EditText.class);
    target.mQQ = Utils.findRequiredViewAsType(source, R.id.contact_qq, "field 'mQQ'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedBack = null;
    target.mContentEt = null;
    target.mNameEt = null;
    target.mPhone = null;
    target.mQQ = null;

    // feedbackView is kept only so its click listener can be detached here.
    feedbackView.setOnClickListener(null);
    feedbackView = null;

    // The parent binding is released last, after this class's fields.
    super.unbind();
  }
}
