/*
 * Connects RegisterJxJActivity's bound fields and click methods to the views of its layout. The
 * constructor looks up each required view by id, assigns it to the target's field, and installs a
 * debouncing click listener that calls toTerms, toNewTerms or toRegister. unbind undoes this once:
 * it clears the fields, removes the listeners and drops the stored views.
 */
package com.jd.jxj.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class RegisterJxJActivity_ViewBinding implements Unbinder {
  private RegisterJxJActivity target;

  private View view2131558564;

  private View view2131558565;

  private View view2131558566;

  @UiThread
  public RegisterJxJActivity_ViewBinding(RegisterJxJActivity target) {
    // Binds from the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterJxJActivity_ViewBinding(final RegisterJxJActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type fails here with the quoted field description in the
    // error.
    target.mNameNote = Utils.findRequiredViewAsType(source, R.id.register_jxj_name_note, "field 'mNameNote'", TextView.class);
    target.mTermsCb = Utils.findRequiredViewAsType(source, R.id.jxj_terms_cb, "field 'mTermsCb'", CheckBox.class);
    // The view is looked up once, cast for the field, and kept raw so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.jxj_terms, "field 'mTermsTv' and method 'toTerms'");
    target.mTermsTv = Utils.castView(view, R.id.jxj_terms, "field 'mTermsTv'", TextView.class);
    view2131558564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.jxj_newterms_tv, "field 'mNewTermsTv' and method 'toNewTerms'");
    target.mNewTermsTv = Utils.castView(view, R.id.jxj_newterms_tv, "field 'mNewTermsTv'", TextView.class);
    view2131558565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toNewTerms();
      }
    });
    // The register button has no field; the view is kept only so its listener can be removed
    // later.
    view = Utils.findRequiredView(source, R.id.jxj_register, "method 'toRegister'");
    view2131558566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterJxJActivity target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameNote = null;
    target.mTermsCb = null;
    target.mTermsTv = null;
    target.mNewTermsTv = null;

    // Removes each listener before dropping the view reference so the views no longer call back
    // into the activity.
    view2131558564.setOnClickListener(null);
    view2131558564 = null;
    view2131558565.setOnClickListener(null);
    view2131558565 = null;
    view2131558566.setOnClickListener(null);
    view2131558566 = null;
  }
}
