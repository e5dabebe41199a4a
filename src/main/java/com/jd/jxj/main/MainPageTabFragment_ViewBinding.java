/*
 * Connects MainPageTabFragment's toolbar views and three click handlers to the inflated layout, on
 * top of what TabFragment's binding sets up. The constructor looks up each view by id and fails
 * with the quoted field or method name if it is missing. It keeps the clicked views so that unbind
 * can detach their listeners, and unbind can run only once.
 */
package com.jd.jxj.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class MainPageTabFragment_ViewBinding extends TabFragment_ViewBinding {
  private MainPageTabFragment target;

  /**
   * The clickable wrappers are not fragment fields, so they are held here only to remove their
   * listeners later.
   */
  private View rightItemView;

  private View transferGroupView;

  private View searchView;

  @UiThread
  public MainPageTabFragment_ViewBinding(final MainPageTabFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mFakeToolbar = Utils.findRequiredView(source, R.id.fake_toolbar, "field 'mFakeToolbar'");
    target.mFakeRightRd = Utils.findRequiredViewAsType(source, R.id.fake_toolbar_right_item_reddot, "field 'mFakeRightRd'", TextView.class);
    target.mFakeTitleTv = Utils.findRequiredViewAsType(source, R.id.fake_toolbar_title, "field 'mFakeTitleTv'", TextView.class);
    target.mFakeRightIv = Utils.findRequiredView(source, R.id.fake_right_item_iv, "field 'mFakeRightIv'");
    target.mContainerView = Utils.findRequiredView(source, R.id.action_container_viewid, "field 'mContainerView'");
    view = Utils.findRequiredView(source, R.id.fake_toolbar_right_item_wrapper, "method 'rightClick'");
    rightItemView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not open the
    // same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fmt_rl_transferGroup, "method 'transferClick'");
    transferGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transferClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fmt_rl_search, "method 'searchClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainPageTabFragment target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFakeToolbar = null;
    target.mFakeRightRd = null;
    target.mFakeTitleTv = null;
    target.mFakeRightIv = null;
    target.mContainerView = null;

    rightItemView.setOnClickListener(null);
    rightItemView = null;
    transferGroupView.setOnClickListener(null);
    transferGroupView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    // Parent bindings are cleared only after this class has dropped its own references.
    super.unbind();
  }
}
