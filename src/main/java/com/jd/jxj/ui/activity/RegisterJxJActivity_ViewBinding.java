/*
 * Binds RegisterJxJActivity's name note and terms checkbox into fields and wires debounced clicks
 * on the jxj_terms and jxj_register views to toTerms and toRegister. By default the search root is
 * the window's decor view, so the content view must be set first. A missing required id, or a view
 * of the wrong type, makes the constructor throw. unbind nulls the two fields and refuses a second
 * call.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

/**
 * This class implements Unbinder directly, so unlike the JdActionBarActivity screens, no
 * base-class views are bound here.
 */
public class RegisterJxJActivity_ViewBinding implements Unbinder {
  private RegisterJxJActivity target;

  @UiThread
  public RegisterJxJActivity_ViewBinding(RegisterJxJActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterJxJActivity_ViewBinding(final RegisterJxJActivity target, View source) {
    // There is no superclass binding, so target is set before any lookup.
    this.target = target;

    View view;
    target.mNameNote = Utils.findRequiredViewAsType(source, R.id.register_jxj_name_note, "field 'mNameNote'", TextView.class);
    target.mTermsCb = Utils.findRequiredViewAsType(source, R.id.jxj_terms_cb, "field 'mTermsCb'", CheckBox.class);
    // jxj_terms and jxj_register are bound for clicks only. Neither is kept in a field.
    view = Utils.findRequiredView(source, R.id.jxj_terms, "method 'toTerms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.jxj_register, "method 'toRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toRegister();
      }
    });
  }

  /**
   * Only the two fields are cleared. The listeners stay on the views.
   */
  @Override public void unbind() {
    RegisterJxJActivity target = this.target;
    // The null target marks a finished unbind; calling again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameNote = null;
    target.mTermsCb = null;
  }
}
