/*
 * Binds MeFragment's seven view fields and thirteen handlers (twelve clicks and one long click) to
 * the inflated layout, and undoes all of it in unbind. Each lookup is by id and throws with the
 * quoted field or method name when a required view is missing. Each handler's view is also stored
 * in this object so that unbind can detach its listener. me_shop_data and user_unionid_tv each
 * serve as a fragment field and a handler target, so one lookup feeds both.
 */
package com.jd.jxj.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null after unbind, which marks the bindings as cleared.
   */
  private MeFragment target;

  /**
   * Each of these views is held only so that unbind can remove its listener, one per handler.
   */
  private View shopDataView;

  private View unionIdView;

  private View shareMgrView;

  private View settingsView;

  private View infoView;

  private View msgView;

  private View shopInfoView;

  private View learnView;

  private View newbieHelpView;

  private View onLineWaiterView;

  private View weixinView;

  private View accountMgrView;

  private View feedbackView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // view is reused for each handler lookup, so each result is copied into its own field before
    // the next lookup overwrites it.
    View view;
    target.mShopLogo = Utils.findRequiredViewAsType(source, R.id.shop_logo, "field 'mShopLogo'", ImageView.class);
    target.mShopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'mShopName'", TextView.class);
    target.mShopBanner = Utils.findRequiredViewAsType(source, R.id.shop_banner, "field 'mShopBanner'", ImageView.class);
    // A single lookup serves both the mShopData field and the shopData click handler.
    view = Utils.findRequiredView(source, R.id.me_shop_data, "field 'mShopData' and method 'shopData'");
    target.mShopData = view;
    shopDataView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not start two
    // activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shopData();
      }
    });
    target.mSettingsRd = Utils.findRequiredView(source, R.id.me_settings_reddot, "field 'mSettingsRd'");
    target.mMsgCountTv = Utils.findRequiredViewAsType(source, R.id.me_msg_tv, "field 'mMsgCountTv'", TextView.class);
    // The view is looked up untyped, then cast to TextView for the field; the cast fails if the
    // layout puts another view type under this id.
    view = Utils.findRequiredView(source, R.id.user_unionid_tv, "field 'mUnionIdTv' and method 'longClick_copyUnionID'");
    target.mUnionIdTv = Utils.castView(view, R.id.user_unionid_tv, "field 'mUnionIdTv'", TextView.class);
    unionIdView = view;
    // This is a plain listener, not debounced. Its return value, which the fragment always makes
    // true, tells Android that the long press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longClick_copyUnionID();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_share_mgr, "method 'goShareMgr'");
    shareMgrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goShareMgr();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_settings, "method 'goSettings'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_info, "method 'meInfo'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.meInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_msg, "method 'msgClick'");
    msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.msgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_info, "method 'shopInfo'");
    shopInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shopInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_learn, "method 'meLearn'");
    learnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.meLearn();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_newbie_help, "method 'meFQA'");
    newbieHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.meFQA();
      }
    });
    view = Utils.findRequiredView(source, R.id.fm_rl_onLineWaiter, "method 'meOnLineWaiter'");
    onLineWaiterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.meOnLineWaiter();
      }
    });
    view = Utils.findRequiredView(source, R.id.fm_rl_weixin, "method 'meAttentionWeixin'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.meAttentionWeixin();
      }
    });
    view = Utils.findRequiredView(source, R.id.me_account_mgr, "method 'accountMgr'");
    accountMgrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.accountMgr();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_feedback, "method 'feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled first, so the fragment stops holding views from the torn-down
    // layout.
    target.mShopLogo = null;
    target.mShopName = null;
    target.mShopBanner = null;
    target.mShopData = null;
    target.mSettingsRd = null;
    target.mMsgCountTv = null;
    target.mUnionIdTv = null;

    // Each stored view then loses its listener; each listener captured the fragment, so clearing
    // it breaks the link from view to fragment.
    shopDataView.setOnClickListener(null);
    shopDataView = null;
    // The union id view had a long-click listener, not a click listener, so that is the one
    // removed.
    unionIdView.setOnLongClickListener(null);
    unionIdView = null;
    shareMgrView.setOnClickListener(null);
    shareMgrView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    msgView.setOnClickListener(null);
    msgView = null;
    shopInfoView.setOnClickListener(null);
    shopInfoView = null;
    learnView.setOnClickListener(null);
    learnView = null;
    newbieHelpView.setOnClickListener(null);
    newbieHelpView = null;
    onLineWaiterView.setOnClickListener(null);
    onLineWaiterView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    accountMgrView.setOnClickListener(null);
    accountMgrView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
