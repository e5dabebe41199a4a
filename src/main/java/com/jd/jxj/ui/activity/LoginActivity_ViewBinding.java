/*
 * Wires LoginActivity's annotated fields and click handlers to views in its window. The
 * constructor looks up each required view by id and casts it to the field's type. For the six
 * clickable views it installs a DebouncingOnClickListener that calls the matching activity method,
 * keeping each view in a field so unbind can detach it. unbind may run only once: it nulls the
 * activity's fields and clears the listeners, and a second call throws IllegalStateException.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

/**
 * Holds the target and the six clicked views from construction until unbind.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View codeIvView;
  private View showPasswordView;
  private View jdLoginGroupView;
  private View loginView;
  private View forgetPasswdView;
  private View registerView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole decor view, so setContentView must already have run; LoginActivity.init
    // calls ButterKnife.bind after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes this throw with the quoted field name, rather than
    // leaving the field null.
    target.mAccountEt = Utils.findRequiredViewAsType(source, R.id.account_et, "field 'mAccountEt'", EditText.class);
    target.mPasswdEt = Utils.findRequiredViewAsType(source, R.id.passwd_et, "field 'mPasswdEt'", EditText.class);
    target.mCodeView = Utils.findRequiredView(source, R.id.verification_code_view, "field 'mCodeView'");
    // The same view is both field and click target, so it is found once and then cast; the
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.verification_code_iv, "field 'mCodeIv' and method 'refreshCode'");
    target.mCodeIv = Utils.castView(view, R.id.verification_code_iv, "field 'mCodeIv'", ImageView.class);
    codeIvView = view;
    // The debouncing listener guards against repeated rapid clicks, so a quick double tap does not
    // request two images.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshCode();
      }
    });
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.verification_code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.al_iv_showPassword, "field 'mShowPasswordIV' and method 'showPassword'");
    target.mShowPasswordIV = Utils.castView(view, R.id.al_iv_showPassword, "field 'mShowPasswordIV'", ImageView.class);
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.al_ll_jdLogin, "field 'mJdLoginGroup' and method 'jdAppLogin'");
    target.mJdLoginGroup = Utils.castView(view, R.id.al_ll_jdLogin, "field 'mJdLoginGroup'", ViewGroup.class);
    jdLoginGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jdAppLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.jd_login, "field 'loginTv' and method 'jdLogin'");
    target.loginTv = Utils.castView(view, R.id.jd_login, "field 'loginTv'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jdLogin();
      }
    });
    // Forget-password and register are only click targets, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.jd_forget_passwd, "method 'jdForgetPasswd'");
    forgetPasswdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jdForgetPasswd();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_jd, "method 'registerJdAccount'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerJdAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountEt = null;
    target.mPasswdEt = null;
    target.mCodeView = null;
    target.mCodeIv = null;
    target.mCodeEt = null;
    target.mShowPasswordIV = null;
    target.mJdLoginGroup = null;
    target.loginTv = null;

    // Removing the listeners drops the views' references back to the activity.
    codeIvView.setOnClickListener(null);
    codeIvView = null;
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    jdLoginGroupView.setOnClickListener(null);
    jdLoginGroupView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPasswdView.setOnClickListener(null);
    forgetPasswdView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
