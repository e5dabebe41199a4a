/*
 * Shows a two-step overlay over the whole screen. The first tap on the root view swaps the first
 * hint views for the second set; the second tap records in Prefs that the guide was shown and
 * closes the dialog. Views are bound in show(), so the fields are null until then.
 */
package com.jd.jxj.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.manager.Prefs;

public class TourGuide extends Dialog {

  @BindView(R.id.one2)
  View mOne2;

  @BindView(R.id.one3)
  View mOne3;

  @BindView(R.id.two1)
  ImageView mTwo1;

  @BindView(R.id.two2)
  View mTwo2;

  @BindView(R.id.two3)
  View mTwo3;

  @BindView(R.id.two4)
  View mTwo4;

  /**
   * Count of taps handled; 0 means step one is showing, and any other value ends the guide.
   */
  int step;

  public TourGuide(Context context) {
    super(context, android.R.style.Theme_Black_NoTitleBar);
    // A semi-transparent black background, so the screen beneath stays dimly visible behind the
    // hints.
    getWindow().setBackgroundDrawable(new ColorDrawable(0xbf000000));
    setContentView(R.layout.activity_tour_guide);
  }

  @Override public void show() {
    super.show();
    // Binding after super.show() fills the fields that click() and showSecondStep() use.
    ButterKnife.bind(this);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tour_guide);
  }

  @OnClick(R.id.root_view) void click() {
    if (step == 0) {
      step++;
      showSecondStep();
    } else {
      Prefs.setTourGuideShown();
      dismiss();
    }
  }

  void showSecondStep() {
    mTwo1.setVisibility(View.VISIBLE);
    mTwo2.setVisibility(View.VISIBLE);
    mTwo3.setVisibility(View.VISIBLE);
    mTwo4.setVisibility(View.VISIBLE);

    mOne2.setVisibility(View.INVISIBLE);
    mOne3.setVisibility(View.INVISIBLE);
  }
}
