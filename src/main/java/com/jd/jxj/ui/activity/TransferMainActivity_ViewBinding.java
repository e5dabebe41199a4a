/*
 * Binds the transfer screen into TransferMainActivity after the base action-bar bindings. The
 * constructor puts thirteen views into the activity's fields and sets debounced click listeners on
 * thirteen views that call the activity's handlers: transferClick, the help, close-hint, share,
 * copy-link and commission-hint handlers, the five share targets and the two clear buttons. Each
 * clickable view is also kept in a private field here so unbind can remove its listener;
 * atm_rl_transferGroup is both an activity field and a click target. unbind nulls the activity
 * fields, detaches and drops every listener, then calls the base unbind, and throws if the
 * bindings are already cleared.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

/**
 * Adds the transfer screen's views and click handlers to the JdActionBarActivity bindings. Every
 * id is required.
 */
public class TransferMainActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  /**
   * Set by the constructor and nulled at the start of unbind; a null value means the bindings are
   * gone.
   */
  private TransferMainActivity target;
  /**
   * Each view field below holds one clickable view only so unbind can take its listener off; the
   * activity never sees these fields.
   */
  private View viewSeeLinkHelp;
  private View viewCloseHint;
  private View viewTransfer;
  private View viewShare;
  private View viewCopyLink;
  private View viewCommissionHint;
  private View viewShareWeixin;
  private View viewShareWeixinCircle;
  private View viewShareQQ;
  private View viewShareQQCircle;
  private View viewShareWeibo;
  private View viewClearBefore;
  private View viewClearAfter;

  @UiThread
  public TransferMainActivity_ViewBinding(TransferMainActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferMainActivity_ViewBinding(final TransferMainActivity target, View source) {
    // The base bindings run first, so a missing base view fails before any of this screen's
    // lookups.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is absent or the view is
    // not a ViewGroup.
    target.mMainGroup = Utils.findRequiredViewAsType(source, R.id.atm_fl_mainGroup, "field 'mMainGroup'", ViewGroup.class);
    target.mBeforeTransferGroup = Utils.findRequiredViewAsType(source, R.id.atm_ll_beforeTransfer, "field 'mBeforeTransferGroup'", ViewGroup.class);
    target.mAfterTransferGroup = Utils.findRequiredViewAsType(source, R.id.atm_rl_afterTransfer, "field 'mAfterTransferGroup'", ViewGroup.class);
    target.mAfterImage = Utils.findRequiredViewAsType(source, R.id.atm_iv_after_image, "field 'mAfterImage'", ImageView.class);
    target.mHintGroup = Utils.findRequiredViewAsType(source, R.id.atm_rl_hintGroup, "field 'mHintGroup'", ViewGroup.class);
    target.mCommissionGroup = Utils.findRequiredViewAsType(source, R.id.atm_rl_commissionGroup, "field 'mCommissionGroup'", ViewGroup.class);
    target.mCommissionValue = Utils.findRequiredViewAsType(source, R.id.atm_tv_estimateCommission, "field 'mCommissionValue'", TextView.class);
    // mShareGroup comes from atm_ll_shareGroup, which is not the same id as atm_rl_shareGroup, the
    // shareClick target bound below.
    target.mShareGroup = Utils.findRequiredViewAsType(source, R.id.atm_ll_shareGroup, "field 'mShareGroup'", ViewGroup.class);
    target.mShareRootGroup = Utils.findRequiredViewAsType(source, R.id.atm_rl_shareRootGroup, "field 'mShareRootGroup'", ViewGroup.class);
    // The transfer group is looked up once and used twice: it is cast into mTransferGroup and kept
    // in viewTransfer for its listener.
    view = Utils.findRequiredView(source, R.id.atm_rl_transferGroup, "field 'mTransferGroup' and method 'transferClick'");
    target.mTransferGroup = Utils.castView(view, R.id.atm_rl_transferGroup, "field 'mTransferGroup'", ViewGroup.class);
    viewTransfer = view;
    // Debounced, so two taps before the next frame run transferClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transferClick();
      }
    });
    target.mBeforeTransferEditText = Utils.findRequiredViewAsType(source, R.id.atm_et_edit, "field 'mBeforeTransferEditText'", EditText.class);
    target.mAfterTransferEditText = Utils.findRequiredViewAsType(source, R.id.atm_et_afterTransfer, "field 'mAfterTransferEditText'", EditText.class);
    target.mWaitGroup = Utils.findRequiredViewAsType(source, R.id.atm_rl_waitGroup, "field 'mWaitGroup'", ViewGroup.class);
    // This view and the click views after it are bound for clicks only; the activity gets no field
    // for them.
    view = Utils.findRequiredView(source, R.id.atm_tv_seeLinkHelp, "method 'studyClick'");
    viewSeeLinkHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.studyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_iv_closeHint, "method 'closeHintClick'");
    viewCloseHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeHintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_rl_shareGroup, "method 'shareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_ll_copyLinkGroup, "method 'copyLinkClick'");
    viewCopyLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_rl_commissionHint, "method 'commissionHintClick'");
    viewCommissionHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commissionHintClick();
      }
    });
    // Each share target calls its own handler, so adding a target means a new id, a private field,
    // a listener here and a matching pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.atm_ll_share_weixinGroup, "method 'shareWeixinClick'");
    viewShareWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareWeixinClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_ll_share_weixinCircleGroup, "method 'shareWeixinCircleClick'");
    viewShareWeixinCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareWeixinCircleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_ll_share_qqGroup, "method 'shareQQClick'");
    viewShareQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareQQClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_ll_share_qqCircleGroup, "method 'shareQQCircleClick'");
    viewShareQQCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareQQCircleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_ll_share_weiboGroup, "method 'shareWeiboClick'");
    viewShareWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareWeiboClick();
      }
    });
    // The two clear buttons call separate handlers, one for the edit text before the transfer and
    // one for the edit text after it.
    view = Utils.findRequiredView(source, R.id.atm_iv_clearBeforeTransferEdit, "method 'clearEditBeforeTransferClick'");
    viewClearBefore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearEditBeforeTransferClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.atm_iv_clearAfterTransferEdit, "method 'clearEditAfterTransferClick'");
    viewClearAfter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearEditAfterTransferClick();
      }
    });
  }

  @Override
  public void unbind() {
    TransferMainActivity target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the rest, so even if a later step throws, unbind cannot run a
    // second time.
    this.target = null;

    // Nulling the activity's fields stops it from holding this layout's views after unbind.
    target.mMainGroup = null;
    target.mBeforeTransferGroup = null;
    target.mAfterTransferGroup = null;
    target.mAfterImage = null;
    target.mHintGroup = null;
    target.mCommissionGroup = null;
    target.mCommissionValue = null;
    target.mShareGroup = null;
    target.mShareRootGroup = null;
    target.mTransferGroup = null;
    target.mBeforeTransferEditText = null;
    target.mAfterTransferEditText = null;
    target.mWaitGroup = null;

    // Each listener is an anonymous class that holds the activity, so setting it to null breaks
    // that link before the view field is dropped.
    viewSeeLinkHelp.setOnClickListener(null);
    viewSeeLinkHelp = null;
    viewCloseHint.setOnClickListener(null);
    viewCloseHint = null;
    viewTransfer.setOnClickListener(null);
    viewTransfer = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewCopyLink.setOnClickListener(null);
    viewCopyLink = null;
    viewCommissionHint.setOnClickListener(null);
    viewCommissionHint = null;
    viewShareWeixin.setOnClickListener(null);
    viewShareWeixin = null;
    viewShareWeixinCircle.setOnClickListener(null);
    viewShareWeixinCircle = null;
    viewShareQQ.setOnClickListener(null);
    viewShareQQ = null;
    viewShareQQCircle.setOnClickListener(null);
    viewShareQQCircle = null;
    viewShareWeibo.setOnClickListener(null);
    viewShareWeibo = null;
    viewClearBefore.setOnClickListener(null);
    viewClearBefore = null;
    viewClearAfter.setOnClickListener(null);
    viewClearAfter = null;

    // Base bindings are cleared last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
