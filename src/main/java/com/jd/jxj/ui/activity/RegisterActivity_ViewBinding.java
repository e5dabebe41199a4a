/*
 * Binds the registration screen into RegisterActivity after the JdActionBarActivity bindings. The
 * phone input, the mRegistAutoCodeLayout view, the mRegistAutoCodeEt input, the progress bar, the
 * agree checkbox and the mAutoCodeIv image go into fields. Debounced clicks on btn_next, the
 * image, tv_kefu and agreement call goNext, imageAutoCodeClick, callKefu and goAgreement. Every id
 * is required, so a layout that lacks one, or holds a view of the wrong type, makes the
 * constructor throw. unbind nulls these fields, then the base ones, and throws if it is called
 * twice.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

/**
 * Binds this screen's views and click handlers.
 */
public class RegisterActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    // The parent bind runs first, so the JdActionBarActivity fields are set before these.
    super(target, source);

    this.target = target;

    View view;
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.regist_phone, "field 'mPhoneEt'", EditText.class);
    // mRegistAutoCodeLayout is kept as a plain View, so no type is checked for it.
    target.mRegistAutoCodeLayout = Utils.findRequiredView(source, R.id.regist_autoCodeLayout, "field 'mRegistAutoCodeLayout'");
    target.mRegistAutoCodeEt = Utils.findRequiredViewAsType(source, R.id.regist_autoCode, "field 'mRegistAutoCodeEt'", EditText.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.regist_progressBar, "field 'mPb'", ProgressBar.class);
    // mNextBtn is kept as a plain View. Only its enabled state and click are used.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'goNext'");
    target.mNextBtn = view;
    // DebouncingOnClickListener ignores a click that follows another before the next frame posts,
    // so a double tap calls goNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goNext();
      }
    });
    target.mAgreeCb = Utils.findRequiredViewAsType(source, R.id.agree, "field 'mAgreeCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.regist_imageViewAutoCode, "field 'mAutoCodeIv' and method 'imageAutoCodeClick'");
    // castView checks the found view against ImageView and throws with the field name if it is
    // another type.
    target.mAutoCodeIv = Utils.castView(view, R.id.regist_imageViewAutoCode, "field 'mAutoCodeIv'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageAutoCodeClick();
      }
    });
    // tv_kefu and agreement are bound for clicks only. No field keeps them.
    view = Utils.findRequiredView(source, R.id.tv_kefu, "method 'callKefu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.callKefu();
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement, "method 'goAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goAgreement();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views.
   */
  @Override public void unbind() {
    RegisterActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneEt = null;
    target.mRegistAutoCodeLayout = null;
    target.mRegistAutoCodeEt = null;
    target.mPb = null;
    target.mNextBtn = null;
    target.mAgreeCb = null;
    target.mAutoCodeIv = null;

    // The base bindings are cleared after this screen's, the reverse of the constructor's order.
    super.unbind();
  }
}
