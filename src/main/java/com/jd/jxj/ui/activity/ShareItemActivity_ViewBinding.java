/*
 * Binds the share screen's views into fields of a ShareItemActivity and sends clicks on twelve
 * views to activity methods, then undoes both on unbind. The constructor looks up each required id
 * under one root view, casts it to the field's type and assigns it. Views that also have a handler
 * get a DebouncingOnClickListener and are kept in a private field here. unbind clears the activity
 * fields, detaches those twelve listeners, then releases the parent binding, so it may run only
 * once and only after construction succeeded.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

/**
 * Extending the parent binding means the parent's own fields and clicks are bound first, through
 * the super call in the constructor.
 */
public class ShareItemActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  /**
   * The activity being bound; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private ShareItemActivity target;

  /**
   * Each view* field holds a view that was given a click listener, kept only so unbind can remove
   * it; the first eight also back an activity field, the last four do not.
   */
  private View viewShareRule;

  private View viewShareCopy;

  private View viewUserQr;

  private View viewWx;

  private View viewWxCircle;

  private View viewQQ;

  private View viewQQZone;

  private View viewWeiBo;

  /**
   * From here on the views are bound only for their click handlers; the activity has no field for
   * them.
   */
  private View viewSharedImgToggle;

  private View viewWxProgramToggle;

  private View viewQrTip;

  private View viewUrlToggle;

  @UiThread
  public ShareItemActivity_ViewBinding(ShareItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareItemActivity_ViewBinding(final ShareItemActivity target, View source) {
    // The parent binds its views first, against the same source.
    super(target, source);

    this.target = target;

    View view;
    // The inner call finds the view, throwing with the given description if the id is missing, and
    // also stores it in the local view; castView then checks it is a LinearLayout. For example, if
    // shared_ruleid were a TextView, the cast would fail with a message naming mShareRule.
    target.mShareRule = Utils.castView(view = Utils.findRequiredView(source, R.id.shared_ruleid, "field 'mShareRule' and method 'showRulesDialog'"), R.id.shared_ruleid, "field 'mShareRule'", LinearLayout.class);
    // Kept so unbind can call setOnClickListener(null) on this same view.
    viewShareRule = view;
    // The debouncing listener drops further clicks until it re-enables itself after the current
    // one is handled, so a quick double tap calls showRulesDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRulesDialog();
      }
    });
    // Fields without a handler use findRequiredViewAsType, which does lookup and cast in one call.
    // Lookups run in order: a missing id throws at that point, leaving earlier fields assigned and
    // earlier listeners attached.
    target.mCommissionTv = Utils.findRequiredViewAsType(source, R.id.commission_tvid, "field 'mCommissionTv'", TextView.class);
    target.mImgToggleBt = Utils.findRequiredViewAsType(source, R.id.shared_imgmeg_togglebtid, "field 'mImgToggleBt'", ToggleButton.class);
    target.mShareUnionTv = Utils.findRequiredViewAsType(source, R.id.share_union_tvid, "field 'mShareUnionTv'", TextView.class);
    target.mShareImgLayout = Utils.findRequiredViewAsType(source, R.id.shared_img_layoutid, "field 'mShareImgLayout'", LinearLayout.class);
    target.mImgRecyclerView = Utils.findRequiredViewAsType(source, R.id.shared_recyclerviewid, "field 'mImgRecyclerView'", RecyclerView.class);
    target.mImgEditText = Utils.findRequiredViewAsType(source, R.id.shared_img_editid, "field 'mImgEditText'", EditText.class);
    target.mSharedUrlTv = Utils.findRequiredViewAsType(source, R.id.shared_url_tvid, "field 'mSharedUrlTv'", TextView.class);
    // Same pattern as the rules row: the copy text view is both a field and the trigger for
    // copyUrl.
    target.mShareCopyTv = Utils.castView(view = Utils.findRequiredView(source, R.id.share_copyurl_tvid, "field 'mShareCopyTv' and method 'copyUrl'"), R.id.share_copyurl_tvid, "field 'mShareCopyTv'", TextView.class);
    viewShareCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyUrl();
      }
    });
    target.mWxProgramLayout = Utils.findRequiredViewAsType(source, R.id.sharedwx_program_layoutid, "field 'mWxProgramLayout'", LinearLayout.class);
    target.mWxProgramToggleBt = Utils.findRequiredViewAsType(source, R.id.shared_wxprogram_togglebtid, "field 'mWxProgramToggleBt'", ToggleButton.class);
    target.mShareLayout = Utils.findRequiredViewAsType(source, R.id.share_wxlayoutid, "field 'mShareLayout'", LinearLayout.class);
    target.mSharedWxPromImg = Utils.findRequiredViewAsType(source, R.id.shared_wx_examimgid, "field 'mSharedWxPromImg'", ImageView.class);
    target.mWxTitleTv = Utils.findRequiredViewAsType(source, R.id.share_wxtitle_tvid, "field 'mWxTitleTv'", TextView.class);
    // With no type argument the found View is assigned uncast; the same holds for
    // mCopyWxBitmapLayout, mSharedQrParentLayout and mSmallQrShareLogoLayout.
    target.mWxBitmapLayout = Utils.findRequiredView(source, R.id.share_wximglogo_parent_layoutid, "field 'mWxBitmapLayout'");
    target.mCopyWxBitmapLayout = Utils.findRequiredView(source, R.id.share_copywximglogo_parent_layoutid, "field 'mCopyWxBitmapLayout'");
    target.mCopyShareWxImg = Utils.findRequiredViewAsType(source, R.id.shared_copywx_examimgid, "field 'mCopyShareWxImg'", ImageView.class);
    target.mQrPosterToggleBt = Utils.findRequiredViewAsType(source, R.id.shared_qr_poster_togglebtid, "field 'mQrPosterToggleBt'", ToggleButton.class);
    // The custom QR layout must be a LinearLayout, and a click on it runs sharedUserCustomQr.
    target.mUserQrLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.custom_qr_layoutid, "field 'mUserQrLayout' and method 'sharedUserCustomQr'"), R.id.custom_qr_layoutid, "field 'mUserQrLayout'", LinearLayout.class);
    viewUserQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedUserCustomQr();
      }
    });
    target.mSharedQrParentLayout = Utils.findRequiredView(source, R.id.user_shared_qrlayoutid, "field 'mSharedQrParentLayout'");
    target.mSmallEditTv = Utils.findRequiredViewAsType(source, R.id.small_qr_poster_tvid, "field 'mSmallEditTv'", TextView.class);
    target.mSmallGoodsImg = Utils.findRequiredViewAsType(source, R.id.shareditem_img_id, "field 'mSmallGoodsImg'", ImageView.class);
    target.mSmallQrLogo = Utils.findRequiredViewAsType(source, R.id.samll_qr_logo, "field 'mSmallQrLogo'", ImageView.class);
    target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.small_qr_titleid, "field 'mGoodsNameTv'", TextView.class);
    target.mSmallSelfSupportImg = Utils.findRequiredViewAsType(source, R.id.small_selfsupport_imgid, "field 'mSmallSelfSupportImg'", ImageView.class);
    target.mSmallSelfSupportPriceTv = Utils.findRequiredViewAsType(source, R.id.samll_selfsupport_pricetvid, "field 'mSmallSelfSupportPriceTv'", TextView.class);
    target.mSmallPostPriceLayout = Utils.findRequiredViewAsType(source, R.id.smal_postprice_layoutid, "field 'mSmallPostPriceLayout'", LinearLayout.class);
    target.mSmallPostPriceTv = Utils.findRequiredViewAsType(source, R.id.small_postprice_tvid, "field 'mSmallPostPriceTv'", TextView.class);
    target.mSmallFavourableLayout = Utils.findRequiredViewAsType(source, R.id.small_favourable_layoutid, "field 'mSmallFavourableLayout'", LinearLayout.class);
    target.mSmallFavourableTv = Utils.findRequiredViewAsType(source, R.id.small_favourable_tvid, "field 'mSmallFavourableTv'", TextView.class);
    target.mTuanLayout = Utils.findRequiredViewAsType(source, R.id.group_buylayoutid, "field 'mTuanLayout'", LinearLayout.class);
    target.mTuanMemberTv = Utils.findRequiredViewAsType(source, R.id.group_many_persontvid, "field 'mTuanMemberTv'", TextView.class);
    target.mTuanPriceTv = Utils.findRequiredViewAsType(source, R.id.group_buyprice_tvid, "field 'mTuanPriceTv'", TextView.class);
    target.mStudentLayout = Utils.findRequiredViewAsType(source, R.id.student_price_layoutid, "field 'mStudentLayout'", LinearLayout.class);
    target.mStuTv = Utils.findRequiredViewAsType(source, R.id.student_tvid, "field 'mStuTv'", TextView.class);
    target.mStuPriceTv = Utils.findRequiredViewAsType(source, R.id.student_price_tvid, "field 'mStuPriceTv'", TextView.class);
    target.mSmallQrShareLogoLayout = Utils.findRequiredView(source, R.id.share_qr_logo_layoutid, "field 'mSmallQrShareLogoLayout'");
    target.mSharedUrlToggleBt = Utils.findRequiredViewAsType(source, R.id.shared_url_togglebtid, "field 'mSharedUrlToggleBt'", ToggleButton.class);
    // Each of the five share rows, mWxLayout through mWeiBoLayout, is a RelativeLayout that takes
    // the click, followed by an image and a text view bound without handlers. If the layout
    // changes a row's type, the cast fails.
    target.mWxLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.shared_wx_layoutid, "field 'mWxLayout' and method 'sharedToWx'"), R.id.shared_wx_layoutid, "field 'mWxLayout'", RelativeLayout.class);
    viewWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedToWx();
      }
    });
    target.mWxImg = Utils.findRequiredViewAsType(source, R.id.share_wx_imgid, "field 'mWxImg'", ImageView.class);
    target.mWXTv = Utils.findRequiredViewAsType(source, R.id.share_wx_tvid, "field 'mWXTv'", TextView.class);
    target.mWxCircleLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.shared_wxcircle_layoutid, "field 'mWxCircleLayout' and method 'sharedToWxCircle'"), R.id.shared_wxcircle_layoutid, "field 'mWxCircleLayout'", RelativeLayout.class);
    viewWxCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedToWxCircle();
      }
    });
    target.mWxCircleImg = Utils.findRequiredViewAsType(source, R.id.share_wxcircle_imgid, "field 'mWxCircleImg'", ImageView.class);
    target.mWxCircleTv = Utils.findRequiredViewAsType(source, R.id.share_wxcircle_tvid, "field 'mWxCircleTv'", TextView.class);
    target.mQQLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.shared_qq_layoutid, "field 'mQQLayout' and method 'sharedToQQ'"), R.id.shared_qq_layoutid, "field 'mQQLayout'", RelativeLayout.class);
    viewQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedToQQ();
      }
    });
    target.mShareQqImg = Utils.findRequiredViewAsType(source, R.id.share_qq_imgid, "field 'mShareQqImg'", ImageView.class);
    target.mShareQQTv = Utils.findRequiredViewAsType(source, R.id.share_qq_tvid, "field 'mShareQQTv'", TextView.class);
    target.mQQZoneLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.shared_qqcircle_layoutid, "field 'mQQZoneLayout' and method 'sharedToQQZone'"), R.id.shared_qqcircle_layoutid, "field 'mQQZoneLayout'", RelativeLayout.class);
    viewQQZone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedToQQZone();
      }
    });
    target.mShareQQZoneImg = Utils.findRequiredViewAsType(source, R.id.share_qqzone_imgid, "field 'mShareQQZoneImg'", ImageView.class);
    target.mShareQQZoneTv = Utils.findRequiredViewAsType(source, R.id.share_qqzone_tvid, "field 'mShareQQZoneTv'", TextView.class);
    target.mWeiBoLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.shared_weibo_layoutid, "field 'mWeiBoLayout' and method 'sharedToWeiBo'"), R.id.shared_weibo_layoutid, "field 'mWeiBoLayout'", RelativeLayout.class);
    viewWeiBo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedToWeiBo();
      }
    });
    target.mShareWeiBoImg = Utils.findRequiredViewAsType(source, R.id.share_weibo_imgid, "field 'mShareWeiBoImg'", ImageView.class);
    target.mShareWeiBoTv = Utils.findRequiredViewAsType(source, R.id.share_weibo_tvid, "field 'mShareWeiBoTv'", TextView.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.container_viewid, "field 'containerLayout'", LinearLayout.class);
    // The click goes to the layout with id sharedimg_toggle_layoutid, a different id from the
    // ToggleButton bound to mImgToggleBt; no cast is needed because no field receives it.
    view = Utils.findRequiredView(source, R.id.sharedimg_toggle_layoutid, "method 'sharedImgTogbtListener'");
    viewSharedImgToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedImgTogbtListener();
      }
    });
    // The wrapping layout calls sharedWxProgramToggle; mWxProgramToggleBt itself gets no listener
    // here.
    view = Utils.findRequiredView(source, R.id.shared_wxprogram_togglelayoutid, "method 'sharedWxProgramToggle'");
    viewWxProgramToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedWxProgramToggle();
      }
    });
    // The tip layout calls sharedQrPoster; mQrPosterToggleBt has no handler of its own.
    view = Utils.findRequiredView(source, R.id.shared_qr_tiplayoutid, "method 'sharedQrPoster'");
    viewQrTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedQrPoster();
      }
    });
    // The wrapping layout calls sharedUrlToggleBt, separately from mSharedUrlToggleBt bound above.
    view = Utils.findRequiredView(source, R.id.shared_urltoggle_layoutid, "method 'sharedUrlToggleBt'");
    viewUrlToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sharedUrlToggleBt();
      }
    });
  }

  @Override
  public void unbind() {
    ShareItemActivity target = this.target;
    // target was copied to a local first and is nulled next, so a repeat call throws here instead
    // of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field set in the constructor is cleared, so code reading them after unbind
    // sees null.
    target.mShareRule = null;
    target.mCommissionTv = null;
    target.mImgToggleBt = null;
    target.mShareUnionTv = null;
    target.mShareImgLayout = null;
    target.mImgRecyclerView = null;
    target.mImgEditText = null;
    target.mSharedUrlTv = null;
    target.mShareCopyTv = null;
    target.mWxProgramLayout = null;
    target.mWxProgramToggleBt = null;
    target.mShareLayout = null;
    target.mSharedWxPromImg = null;
    target.mWxTitleTv = null;
    target.mWxBitmapLayout = null;
    target.mCopyWxBitmapLayout = null;
    target.mCopyShareWxImg = null;
    target.mQrPosterToggleBt = null;
    target.mUserQrLayout = null;
    target.mSharedQrParentLayout = null;
    target.mSmallEditTv = null;
    target.mSmallGoodsImg = null;
    target.mSmallQrLogo = null;
    target.mGoodsNameTv = null;
    target.mSmallSelfSupportImg = null;
    target.mSmallSelfSupportPriceTv = null;
    target.mSmallPostPriceLayout = null;
    target.mSmallPostPriceTv = null;
    target.mSmallFavourableLayout = null;
    target.mSmallFavourableTv = null;
    target.mTuanLayout = null;
    target.mTuanMemberTv = null;
    target.mTuanPriceTv = null;
    target.mStudentLayout = null;
    target.mStuTv = null;
    target.mStuPriceTv = null;
    target.mSmallQrShareLogoLayout = null;
    target.mSharedUrlToggleBt = null;
    target.mWxLayout = null;
    target.mWxImg = null;
    target.mWXTv = null;
    target.mWxCircleLayout = null;
    target.mWxCircleImg = null;
    target.mWxCircleTv = null;
    target.mQQLayout = null;
    target.mShareQqImg = null;
    target.mShareQQTv = null;
    target.mQQZoneLayout = null;
    target.mShareQQZoneImg = null;
    target.mShareQQZoneTv = null;
    target.mWeiBoLayout = null;
    target.mShareWeiBoImg = null;
    target.mShareWeiBoTv = null;
    target.containerLayout = null;

    // These are all non-null here because a constructor that returned set all twelve; removing
    // each listener breaks the view's reference to the captured activity.
    viewShareRule.setOnClickListener(null);
    viewShareRule = null;
    viewShareCopy.setOnClickListener(null);
    viewShareCopy = null;
    viewUserQr.setOnClickListener(null);
    viewUserQr = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
    viewWxCircle.setOnClickListener(null);
    viewWxCircle = null;
    viewQQ.setOnClickListener(null);
    viewQQ = null;
    viewQQZone.setOnClickListener(null);
    viewQQZone = null;
    viewWeiBo.setOnClickListener(null);
    viewWeiBo = null;
    viewSharedImgToggle.setOnClickListener(null);
    viewSharedImgToggle = null;
    viewWxProgramToggle.setOnClickListener(null);
    viewWxProgramToggle = null;
    viewQrTip.setOnClickListener(null);
    viewQrTip = null;
    viewUrlToggle.setOnClickListener(null);
    viewUrlToggle = null;

    // The parent is released last, the reverse of the constructor, where it was bound first.
    super.unbind();
  }
}
