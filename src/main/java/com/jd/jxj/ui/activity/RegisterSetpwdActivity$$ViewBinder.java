package com.jd.jxj.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jxj.R;

/**
 * super.bind runs first, so the JdActionBarActivity views are set before this screen's.
 */
public class RegisterSetpwdActivity$$ViewBinder<T extends com.jd.jxj.ui.activity.RegisterSetpwdActivity> extends JdActionBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_pwd, "field 'mPwdEt'");
    target.mPwdEt = finder.castView(view, R.id.et_pwd, "field 'mPwdEt'");
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'mFinishBtn' and method 'finishBtnClick'");
    target.mFinishBtn = finder.castView(view, R.id.btn_finish, "field 'mFinishBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.finishBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.show_passwd, "field 'mShowPasswd' and method 'setShowPasswd'");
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
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPwdEt = null;
    target.mFinishBtn = null;
    target.mShowPasswd = null;
  }
}
