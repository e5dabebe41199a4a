/*
 * Binds the set-password step into RegisterSetpwdActivity: the password input, the finish button
 * with a debounced click to finishBtnClick, and the show-password view with a debounced click to
 * setShowPasswd. Views are found under the decor view unless a source is given, and every id is
 * required. unbind nulls the three fields, throws if called a second time, and then clears the
 * base bindings.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

/**
 * super binds first, so the JdActionBarActivity views are set before this screen's.
 */
public class RegisterSetpwdActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  private RegisterSetpwdActivity target;

  @UiThread
  public RegisterSetpwdActivity_ViewBinding(RegisterSetpwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterSetpwdActivity_ViewBinding(final RegisterSetpwdActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mFinishBtn' and method 'finishBtnClick'");
    // castView throws, naming the field, if btn_finish is not a TextView.
    target.mFinishBtn = Utils.castView(view, R.id.btn_finish, "field 'mFinishBtn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.finishBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_passwd, "field 'mShowPasswd' and method 'setShowPasswd'");
    // mShowPasswd stays a plain View. setShowPasswd only uses its selected state.
    target.mShowPasswd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setShowPasswd();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views.
   */
  @Override public void unbind() {
    RegisterSetpwdActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPwdEt = null;
    target.mFinishBtn = null;
    target.mShowPasswd = null;

    super.unbind();
  }
}
