/*
 * Fills a TourGuide's six hint fields from one root view and sends clicks on root_view to its
 * click() method; unbind reverses both and throws if called twice. It implements Unbinder directly
 * and has no parent binding.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class TourGuide_ViewBinding implements Unbinder {
  private TourGuide target;

  private View viewRoot;

  @UiThread
  public TourGuide_ViewBinding(TourGuide target) {
    // The dialog window's decor view is the search root, so its content view must already be set;
    // TourGuide sets it in its constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TourGuide_ViewBinding(final TourGuide target, View source) {
    this.target = target;

    View view;
    target.mOne2 = Utils.findRequiredView(source, R.id.one2, "field 'mOne2'");
    target.mOne3 = Utils.findRequiredView(source, R.id.one3, "field 'mOne3'");
    target.mTwo1 = Utils.findRequiredViewAsType(source, R.id.two1, "field 'mTwo1'", ImageView.class);
    target.mTwo2 = Utils.findRequiredView(source, R.id.two2, "field 'mTwo2'");
    target.mTwo3 = Utils.findRequiredView(source, R.id.two3, "field 'mTwo3'");
    target.mTwo4 = Utils.findRequiredView(source, R.id.two4, "field 'mTwo4'");
    // Debounced, so a second click that arrives before the first is handled is dropped instead of
    // moving the guide on twice.
    view = Utils.findRequiredView(source, R.id.root_view, "method 'click'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TourGuide target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOne2 = null;
    target.mOne3 = null;
    target.mTwo1 = null;
    target.mTwo2 = null;
    target.mTwo3 = null;
    target.mTwo4 = null;

    // The listener captured the dialog; removing it releases that reference.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
