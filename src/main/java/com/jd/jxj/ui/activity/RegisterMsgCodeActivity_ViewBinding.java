/*
 * Binds the SMS-code step into RegisterMsgCodeActivity: the mGetmoblieTv text, the code input, the
 * get-code button and the next button, with debounced clicks to getCodeClick and nextBtnClick.
 * CodeCountDownTimer writes to mGetCodeBtn, so a timer may run only after this binding is done and
 * before unbind. A missing or wrongly typed required view makes the constructor throw. unbind
 * clears these fields before the base ones and throws if called again.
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
public class RegisterMsgCodeActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  private RegisterMsgCodeActivity target;

  @UiThread
  public RegisterMsgCodeActivity_ViewBinding(RegisterMsgCodeActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterMsgCodeActivity_ViewBinding(final RegisterMsgCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mGetmoblieTv = Utils.findRequiredViewAsType(source, R.id.getmoblie, "field 'mGetmoblieTv'", TextView.class);
    target.mMsgCodeEt = Utils.findRequiredViewAsType(source, R.id.et_msgcode, "field 'mMsgCodeEt'", EditText.class);
    // mGetCodeBtn is kept in a field and also wired to getCodeClick.
    view = Utils.findRequiredView(source, R.id.btn_getcode, "field 'mGetCodeBtn' and method 'getCodeClick'");
    target.mGetCodeBtn = Utils.castView(view, R.id.btn_getcode, "field 'mGetCodeBtn'", TextView.class);
    // Debounced: a second tap before the next frame is ignored, so one tap sends one SMS request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'nextBtnClick'");
    // btn_next is cast to TextView; a layout with another type there makes castView throw.
    target.mNextBtn = Utils.castView(view, R.id.btn_next, "field 'mNextBtn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextBtnClick();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views.
   */
  @Override public void unbind() {
    RegisterMsgCodeActivity target = this.target;
    // Guards against a second unbind: target is null only after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetmoblieTv = null;
    target.mMsgCodeEt = null;
    target.mGetCodeBtn = null;
    target.mNextBtn = null;

    super.unbind();
  }
}
