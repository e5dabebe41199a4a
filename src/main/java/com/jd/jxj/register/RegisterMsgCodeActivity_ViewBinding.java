/*
 * Connects RegisterMsgCodeActivity's bound fields and click methods to its layout on top of the
 * base action bar binding. The constructor lets the superclass bind first, then looks up the
 * prompt text, the code input and the two buttons. It wires debouncing listeners that call
 * getCodeClick and nextBtnClick. unbind clears this class's fields and listeners before delegating
 * to the superclass.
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

public class RegisterMsgCodeActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  private RegisterMsgCodeActivity target;

  private View view2131558569;

  private View view2131558558;

  @UiThread
  public RegisterMsgCodeActivity_ViewBinding(RegisterMsgCodeActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterMsgCodeActivity_ViewBinding(final RegisterMsgCodeActivity target, View source) {
    // The base class binds its own views first, so both layers share the same source view.
    super(target, source);

    this.target = target;

    View view;
    target.mGetmoblieTv = Utils.findRequiredViewAsType(source, R.id.getmoblie, "field 'mGetmoblieTv'", TextView.class);
    target.mMsgCodeEt = Utils.findRequiredViewAsType(source, R.id.et_msgcode, "field 'mMsgCodeEt'", EditText.class);
    // The get-code button is both a field and a click target, so it is looked up once, cast, and
    // kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.btn_getcode, "field 'mGetCodeBtn' and method 'getCodeClick'");
    target.mGetCodeBtn = Utils.castView(view, R.id.btn_getcode, "field 'mGetCodeBtn'", TextView.class);
    view2131558569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'nextBtnClick'");
    target.mNextBtn = Utils.castView(view, R.id.btn_next, "field 'mNextBtn'", TextView.class);
    view2131558558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterMsgCodeActivity target = this.target;
    // A second call throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetmoblieTv = null;
    target.mMsgCodeEt = null;
    target.mGetCodeBtn = null;
    target.mNextBtn = null;

    view2131558569.setOnClickListener(null);
    view2131558569 = null;
    view2131558558.setOnClickListener(null);
    view2131558558 = null;

    // The base class is unbound last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
