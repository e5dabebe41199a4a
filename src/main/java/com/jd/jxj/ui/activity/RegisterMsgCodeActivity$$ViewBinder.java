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
public class RegisterMsgCodeActivity$$ViewBinder<T extends com.jd.jxj.ui.activity.RegisterMsgCodeActivity> extends JdActionBarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.getmoblie, "field 'mGetmoblieTv'");
    target.mGetmoblieTv = finder.castView(view, R.id.getmoblie, "field 'mGetmoblieTv'");
    view = finder.findRequiredView(source, R.id.et_msgcode, "field 'mMsgCodeEt'");
    target.mMsgCodeEt = finder.castView(view, R.id.et_msgcode, "field 'mMsgCodeEt'");
    // mGetCodeBtn is kept in a field and also wired to getCodeClick.
    view = finder.findRequiredView(source, R.id.btn_getcode, "field 'mGetCodeBtn' and method 'getCodeClick'");
    target.mGetCodeBtn = finder.castView(view, R.id.btn_getcode, "field 'mGetCodeBtn'");
    // Debounced: a second tap before the next frame is ignored, so one tap sends one SMS request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mNextBtn' and method 'nextBtnClick'");
    target.mNextBtn = finder.castView(view, R.id.btn_next, "field 'mNextBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.nextBtnClick();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mGetmoblieTv = null;
    target.mMsgCodeEt = null;
    target.mGetCodeBtn = null;
    target.mNextBtn = null;
  }
}
