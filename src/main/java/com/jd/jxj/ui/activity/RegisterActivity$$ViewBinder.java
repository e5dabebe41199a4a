package com.jd.jxj.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jd.jxj.R;

/**
 * Binds this screen's views and click handlers.
 */
public class RegisterActivity$$ViewBinder<T extends com.jd.jxj.ui.activity.RegisterActivity> extends JdActionBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent bind runs first, so the JdActionBarActivity fields are set before these.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.regist_phone, "field 'mPhoneEt'");
    target.mPhoneEt = finder.castView(view, R.id.regist_phone, "field 'mPhoneEt'");
    view = finder.findRequiredView(source, R.id.regist_autoCodeLayout, "field 'mRegistAutoCodeLayout'");
    target.mRegistAutoCodeLayout = view;
    view = finder.findRequiredView(source, R.id.regist_autoCode, "field 'mRegistAutoCodeEt'");
    target.mRegistAutoCodeEt = finder.castView(view, R.id.regist_autoCode, "field 'mRegistAutoCodeEt'");
    view = finder.findRequiredView(source, R.id.regist_progressBar, "field 'mPb'");
    target.mPb = finder.castView(view, R.id.regist_progressBar, "field 'mPb'");
    // mNextBtn is kept as a plain View. Only its enabled state and click are used.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'goNext'");
    target.mNextBtn = view;
    // DebouncingOnClickListener ignores a click that follows another before the next frame posts,
    // so a double tap calls goNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goNext();
      }
    });
    view = finder.findRequiredView(source, R.id.agree, "field 'mAgreeCb'");
    target.mAgreeCb = finder.castView(view, R.id.agree, "field 'mAgreeCb'");
    view = finder.findRequiredView(source, R.id.regist_imageViewAutoCode, "field 'mAutoCodeIv' and method 'imageAutoCodeClick'");
    target.mAutoCodeIv = finder.castView(view, R.id.regist_imageViewAutoCode, "field 'mAutoCodeIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.imageAutoCodeClick();
      }
    });
    // tv_kefu and agreement are bound for clicks only. No field keeps them.
    view = finder.findRequiredView(source, R.id.tv_kefu, "method 'callKefu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.callKefu();
      }
    });
    view = finder.findRequiredView(source, R.id.agreement, "method 'goAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goAgreement();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPhoneEt = null;
    target.mRegistAutoCodeLayout = null;
    target.mRegistAutoCodeEt = null;
    target.mPb = null;
    target.mNextBtn = null;
    target.mAgreeCb = null;
    target.mAutoCodeIv = null;
  }
}
