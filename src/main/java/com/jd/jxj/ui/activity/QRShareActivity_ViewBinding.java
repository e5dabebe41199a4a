/*
 * Connects QRShareActivity's five view fields to their layout ids. It fails fast if any required
 * view is missing or has the wrong type. unbind nulls those fields and may be called only once.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class QRShareActivity_ViewBinding implements Unbinder {

  private QRShareActivity target;

  @UiThread
  public QRShareActivity_ViewBinding(QRShareActivity target) {
    // Lookups start from the window's decor view, so binding must happen after setContentView, as
    // init does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRShareActivity_ViewBinding(QRShareActivity target, View source) {
    this.target = target;

    target.mQrContent = Utils.findRequiredViewAsType(source, R.id.qr_content, "field 'mQrContent'", TextView.class);
    target.mQrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'mQrIv'", ImageView.class);
    target.mRootView = Utils.findRequiredView(source, R.id.root, "field 'mRootView'");
    target.mQRLogo = Utils.findRequiredViewAsType(source, R.id.qr_logo, "field 'mQRLogo'", ImageView.class);
    target.mQrSave = Utils.findRequiredView(source, R.id.qr_save, "field 'mQrSave'");
  }

  @Override
  @CallSuper
  public void unbind() {
    QRShareActivity target = this.target;
    // A second unbind throws instead of silently succeeding, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQrContent = null;
    target.mQrIv = null;
    target.mRootView = null;
    target.mQRLogo = null;
    target.mQrSave = null;
  }
}
