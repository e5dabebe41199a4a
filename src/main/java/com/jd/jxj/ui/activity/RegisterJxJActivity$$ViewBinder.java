package com.jd.jxj.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jxj.R;

/**
 * This class implements ViewBinder directly, so unlike the JdActionBarActivity screens, no
 * base-class views are bound here.
 */
public class RegisterJxJActivity$$ViewBinder<T extends com.jd.jxj.ui.activity.RegisterJxJActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_jxj_name_note, "field 'mNameNote'");
    target.mNameNote = finder.castView(view, R.id.register_jxj_name_note, "field 'mNameNote'");
    view = finder.findRequiredView(source, R.id.jxj_terms_cb, "field 'mTermsCb'");
    target.mTermsCb = finder.castView(view, R.id.jxj_terms_cb, "field 'mTermsCb'");
    // jxj_terms and jxj_register are bound for clicks only. Neither is kept in a field.
    view = finder.findRequiredView(source, R.id.jxj_terms, "method 'toTerms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toTerms();
      }
    });
    view = finder.findRequiredView(source, R.id.jxj_register, "method 'toRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toRegister();
      }
    });
  }

  /**
   * Only the two fields are cleared. The listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mNameNote = null;
    target.mTermsCb = null;
  }
}
