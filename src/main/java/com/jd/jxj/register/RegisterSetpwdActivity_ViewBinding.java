/*
 * Binds the set-password screen into RegisterSetpwdActivity after the base action-bar bindings:
 * the show-password view, the password input and the finish button, with debounced clicks to
 * setShowPasswd and finishBtnClick. The two clickable views are also kept in private fields so
 * unbind can detach their listeners. A missing required id, or a finish view that is not a
 * TextView, makes the constructor throw. unbind works once; a second call throws.
 */
package com.jd.jxj.register;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;
import com.jd.jxj.ui.activity.JdActionBarActivity_ViewBinding;

/**
 * Adds this screen's bindings on top of the JdActionBarActivity bindings.
 */
public class RegisterSetpwdActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  private RegisterSetpwdActivity target;

  private View showPasswdView;

  private View finishView;

  @UiThread
  public RegisterSetpwdActivity_ViewBinding(RegisterSetpwdActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterSetpwdActivity_ViewBinding(final RegisterSetpwdActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.show_passwd, "field 'mShowPasswd' and method 'setShowPasswd'");
    target.mShowPasswd = view;
    showPasswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShowPasswd();
      }
    });
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'mFinishBtn' and method 'finishBtnClick'");
    // The view found on the line above is cast to TextView; any other type there makes castView
    // throw with the field name.
    target.mFinishBtn = Utils.castView(view, R.id.btn_finish, "field 'mFinishBtn'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterSetpwdActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowPasswd = null;
    target.mPwdEt = null;
    target.mFinishBtn = null;

    // Removing the anonymous listeners, which hold the activity, means the views no longer reach
    // the activity through them.
    showPasswdView.setOnClickListener(null);
    showPasswdView = null;
    finishView.setOnClickListener(null);
    finishView = null;

    // The base fields are cleared last, the reverse of the constructor, which bound them first.
    super.unbind();
  }
}
