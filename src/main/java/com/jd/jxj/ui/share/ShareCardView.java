/*
 * Fills a share-card layout with a product image and one of four price sections. render stores the
 * view, template type and bean under a per-instance lock. On its first call it looks up the child
 * views and, for the two big templates, replaces their sizes and margins with values derived from
 * the screen width; every call then runs bindData. The scale factors are static and shared by all
 * instances, and initScales fills them from the constructor. setImage and loadImage act only after
 * render has found the image view, and bindData uses the bean's price type to choose which price
 * section is visible.
 */
package com.jd.jxj.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.TagLogger;

public class ShareCardView {

    /**
     * Used only to read string resources in bindData.
     */
    private Context context;

    private View rootView;
    private ImageView examImage;
    private View ziyingLogo;
    private View jdSendView;

    private RelativeLayout jdPriceLayout;
    private TextView jdPriceTv;
    private TextView jdPriceIconTv;

    private RelativeLayout tuanPriceLayout;
    private View tuanPeopleIcon;
    private TextView tuanCountTv;
    private TextView moneyIconTv;
    private TextView yuanPriceTv;
    private TextView tuanPriceTv;

    private RelativeLayout couponPriceLayout;
    private RelativeLayout couponPriceTopLayout;
    private TextView couponIconTv;
    private TextView couponPriceTv;
    private TextView priceTv2;
    private TextView strikePriceTv;

    private RelativeLayout couponBottomLayout;
    private TextView couponValueTv;
    private TextView couponImageTv;
    private View couponPromoView;

    private RelativeLayout flashLayout;
    private RelativeLayout flashCenterLayout;
    private TextView yuanTipTv;
    private TextView yuanPriceTv3;
    private View flashTipView;
    private TextView flashPriceTv;


    /**
     * Bean from the latest render; bindData reads its string fields as prices, a member count and
     * a logo flag.
     */
    private ShareBean shareBean;

    /**
     * Screen width divided by a fixed divisor per section; layoutViews multiplies pixel heights by
     * these. They are public and static, so every instance sees the same values.
     */
    public static float scaleWide;
    public static float scaleMid;
    public static float scaleCoupon;
    public static float scaleFlash;

    /**
     * Screen width over the pixel size of 180 dp. On a 1080 px screen where dpToPx(180f) is 540,
     * this is 2.0, so a margin written as 43 dp becomes 86 dp.
     */
    public static float scaleDp;

    /**
     * initScales recomputes the factors only while this is false.
     */
    private static boolean sizesReady;

    private TemplateType templateType;

    /**
     * Set once the child views are found; after that, render skips bindViews and layoutViews. It
     * is volatile and written only inside the lock.
     */
    private volatile boolean rendered = false;

    /**
     * 对象锁
     */
    private Object lock = new Object();

    /**
     * Chooses which image view id bindViews looks up and whether render resizes the layout.
     * WX_PROGRAM and COPY_WX_IMG have their own image ids, and only BIG_IMAGE_TEXT and BIG_QR
     * trigger layoutViews.
     */
    public enum TemplateType {
        /**
         * 小程序
         */
        WX_PROGRAM,
        /**
         * 小图文
         */
        SMALL_IMAE_TEXT,
        /**
         * 大图文
         */
        BIG_IMAGE_TEXT,
        /**
         * 小二维码
         */
        SMALL_QR,
        /**
         * 大二维码
         */
        BIG_QR,

        /**
         * 只有图片
         */
        SHARE_IMG,
        /**
         * 微信商品图片
         */
        COPY_WX_IMG
    }

    public static final TagLogger logger = new TagLogger(ShareCardView.class.getSimpleName());

    /**
     * Runs initScales, so the static factors exist before any render.
     */
    public ShareCardView(Context context) {

        this.context = context;

        initScales();
    }


    /**
     * Example: on a 1080 px wide screen scaleWide is 1080 / 1182 ≈ 0.914, so the plain-price
     * section in layoutViews is (int)(218 × 0.914) = 199 px high. scaleCoupon first subtracts
     * twice the pixel size of 2 dp from the width. scaleDp divides by a dp-based size, so it grows
     * with width and shrinks with density.
     */
    public static void initScales() {
        if (!sizesReady) {
            scaleWide = ScreenUtils.getScreenWidth() / 1182f;
            scaleMid = ScreenUtils.getScreenWidth() / 1202f;
            scaleCoupon = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(2f) * 2) / 1182f;
            scaleFlash = ScreenUtils.getScreenWidth() / 1206f;

            scaleDp = ScreenUtils.getScreenWidth() / (float) ScreenUtils.dpToPx(180f);
        }
    }

    /**
     * 首次调用时绑定view并调整大小，之后每次绑定数据
     */
    public View render(View view, TemplateType templateType, ShareBean bean) {
        // A null view, type or bean returns null without changing any field.
        if (view == null || templateType == null || bean == null) {
            return null;
        }
        synchronized (lock) {
            // These fields change on every call, but the child view references are set only on the
            // first call. bindData therefore writes into the views found under the first root
            // passed.
            this.templateType = templateType;

            shareBean = bean;

            this.rootView = view;

            // The first call fixes the template used for lookup and layout. A later call with
            // another type still binds data into the views set up for the first one.
            if (!rendered) {
                bindViews();

                // SMALL_IMAE_TEXT and the other types keep the sizes from the layout file.
                switch (templateType) {
                    case SMALL_IMAE_TEXT:
                        break;
                    case BIG_IMAGE_TEXT:
                    case BIG_QR:
                        layoutViews();
                        break;
                    default:
                        break;
                }

                rendered = true;
            }

            // Runs on every call, so a new bean replaces the text and visibility shown before.
            bindData();

            return rootView;
        }
    }

    /**
     * 绑定布局中的View
     *
     */
    private void bindViews() {
        // A lookup returns null when the layout lacks the id, and most of these fields are
        // dereferenced later without a check. The layout must therefore contain every id used
        // here.
        if (rootView != null) {
            if (templateType == TemplateType.WX_PROGRAM) {
                examImage = rootView.findViewById(R.id.shared_wx_examimgid);
            } else if (templateType == TemplateType.COPY_WX_IMG) {
                examImage = rootView.findViewById(R.id.shared_copywx_examimgid);
            } else {
                examImage = rootView.findViewById(R.id.shareditem_img_id);
            }
            ziyingLogo = rootView.findViewById(R.id.share_ziying_logoid);
            jdSendView = rootView.findViewById(R.id.share_jdsend_viewid);
            jdPriceLayout = rootView.findViewById(R.id.jdprice_layoutid);
            jdPriceTv = rootView.findViewById(R.id.jdprice_tvid);
            jdPriceIconTv = rootView.findViewById(R.id.jdprice_icon_viewid);
            tuanPriceLayout = rootView.findViewById(R.id.jdtuan_price_layoutid);
            tuanPeopleIcon = rootView.findViewById(R.id.jdtuan_people_iconviewid);
            tuanCountTv = rootView.findViewById(R.id.jdtuan_count_tvid);
            moneyIconTv = rootView.findViewById(R.id.jdmoney_icon_viewid);
            tuanPriceTv = rootView.findViewById(R.id.jdtuan_price_tvid);
            yuanPriceTv = rootView.findViewById(R.id.jdyuan_price_tvid);
            // setFlags replaces all paint flags with strike-through alone, which clears
            // anti-aliasing, so the next line turns it back on. This view is dereferenced at once,
            // so the layout must contain it.
            yuanPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            yuanPriceTv.getPaint().setAntiAlias(true);

            couponPriceLayout = rootView.findViewById(R.id.jdcoupon_price_layoutid);
            couponPriceTopLayout = rootView.findViewById(R.id.jdcoupon_price_toplayoutid);
            couponIconTv = rootView.findViewById(R.id.jdcoupon_icon_id);
            couponPriceTv = rootView.findViewById(R.id.jdcoupon_price_tvid);
            priceTv2 = rootView.findViewById(R.id.jdprice_tv2id);
            strikePriceTv = rootView.findViewById(R.id.jdprice_tv3id);
            // Same flag handling for the struck-through price in the coupon section.
            strikePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            strikePriceTv.getPaint().setAntiAlias(true);

            couponBottomLayout = rootView.findViewById(R.id.coupon_bottom_layoutid);
            couponValueTv = rootView.findViewById(R.id.coupon_value_tvid);
            couponImageTv = rootView.findViewById(R.id.coupon_iconimgid);
            couponPromoView = rootView.findViewById(R.id.coupon_promoviewid);

            flashLayout = rootView.findViewById(R.id.jdflash_layoutid);
            flashCenterLayout = rootView.findViewById(R.id.jdflash_center_layoutid);
            yuanTipTv = rootView.findViewById(R.id.jdyuan_tip_tv3id);
            yuanPriceTv3 = rootView.findViewById(R.id.jdyuan_price_tv3id);
            // Same flag handling for the struck-through price in the flash section.
            yuanPriceTv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            yuanPriceTv3.getPaint().setAntiAlias(true);
            flashTipView = rootView.findViewById(R.id.jdfalsh_tip_viewid);
            flashPriceTv = rootView.findViewById(R.id.jdfalsh_price_tv4id);
        }
    }

    /**
     * 设置商品图片
     *
     */
    public View setImage(Bitmap bitmap) {
        // Before the first render, rootView and examImage are null: the bitmap is dropped and null
        // is returned.
        if (rootView != null) {
            if (examImage != null) {
                examImage.setImageBitmap(bitmap);
            }
        }
        return rootView;
    }


    public View loadImage(String url, int width, int height) {
        // Nothing loads for an empty URL, a non-positive size, or before render has found the
        // image view; the returned rootView may then be null.
        if (!TextUtils.isEmpty(url) && width > 0 && height > 0) {
            if (examImage != null) {
                // The loader resizes the image to the given pixel size before putting it into the
                // view.
                ImageLoader.getInstance().loadUrl(url).resize(width, height).into(examImage);
            }

        }
        return rootView;
    }


    /**
     * Called only on the first render of a big template. Sizes come from the screen width in
     * pixels, from dp values through ScreenUtils.dpToPx, or from the scale factors, so the card
     * scales with screen width.
     */
    private void layoutViews() {
        if (rootView != null) {
            // The product image becomes a square as wide as the screen.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth());
            examImage.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(40f), ScreenUtils.dpToPx(40f));
            logoParams.leftMargin = ScreenUtils.dpToPx(6f);
            logoParams.topMargin = ScreenUtils.dpToPx(6f);
            ziyingLogo.setLayoutParams(logoParams);

            RelativeLayout.LayoutParams jdSendViewParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(44f), ScreenUtils.dpToPx(44f));
            jdSendViewParams.leftMargin = ScreenUtils.dpToPx(9f);
            // Sits to the right of the logo; both must be children of the same RelativeLayout for
            // this rule to apply.
            jdSendViewParams.addRule(RelativeLayout.RIGHT_OF, R.id.share_ziying_logoid);
            jdSendView.setLayoutParams(jdSendViewParams);

            // FrameLayout params require the price sections to sit in a FrameLayout. Their heights
            // scale with screen width, and these 2 dp side margins are the width that scaleCoupon
            // subtracts.
            FrameLayout.LayoutParams jdPriceLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (218f * scaleWide));
            jdPriceLayoutParams.rightMargin = ScreenUtils.dpToPx(2f);
            jdPriceLayoutParams.leftMargin = ScreenUtils.dpToPx(2f);
            jdPriceLayout.setPadding(ScreenUtils.dpToPx(2f), 0, ScreenUtils.dpToPx(2f), 0);
            jdPriceLayout.setLayoutParams(jdPriceLayoutParams);
            jdPriceTv.setGravity(Gravity.CENTER);
            jdPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);

            RelativeLayout.LayoutParams jdTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins multiplied by scaleDp grow with screen width; with scaleDp at 2.0 this is
            // the pixel size of 86 dp.
            jdTvParams.leftMargin = ScreenUtils.dpToPx(43f * scaleDp);
            jdTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
            jdPriceTv.setLayoutParams(jdTvParams);

            RelativeLayout.LayoutParams jdIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            jdIconParams.leftMargin = ScreenUtils.dpToPx(39f * scaleDp);
            jdIconParams.topMargin = ScreenUtils.dpToPx(15.5f * scaleDp);
            jdPriceIconTv.setLayoutParams(jdIconParams);
            jdPriceIconTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

            // Shared by the group price and the student price, which bindData shows in this same
            // section.
            FrameLayout.LayoutParams tuanPriceLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (272f * scaleMid));
            tuanPriceLayout.setLayoutParams(tuanPriceLayoutParams);

            RelativeLayout.LayoutParams peopleParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(9f * scaleDp), ScreenUtils.dpToPx(9f * scaleDp));
            peopleParams.topMargin = ScreenUtils.dpToPx(10f);
            peopleParams.leftMargin = ScreenUtils.dpToPx(32f);
            tuanPeopleIcon.setLayoutParams(peopleParams);
            tuanCountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tuanCountTv.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams countTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countTvParams.topMargin = ScreenUtils.dpToPx(13f);
            countTvParams.leftMargin = ScreenUtils.dpToPx(11f);
            // These rules name sibling ids, chaining the icon, count, money sign, group price and
            // struck price left to right and top to bottom within the section.
            countTvParams.addRule(RelativeLayout.RIGHT_OF, R.id.jdtuan_people_iconviewid);
            tuanCountTv.setLayoutParams(countTvParams);

            RelativeLayout.LayoutParams moneyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moneyParams.topMargin = ScreenUtils.dpToPx(18f);
            moneyParams.addRule(RelativeLayout.BELOW, R.id.jdtuan_people_iconviewid);
            moneyParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.jdtuan_people_iconviewid);
            moneyParams.rightMargin = ScreenUtils.dpToPx(1f);
            moneyIconTv.setLayoutParams(moneyParams);
            moneyIconTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

            // Text sizes are in sp, so they follow the user's font scale and not the screen width.
            tuanPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            RelativeLayout.LayoutParams tuanPriceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tuanPriceParams.addRule(RelativeLayout.RIGHT_OF, R.id.jdmoney_icon_viewid);
            tuanPriceParams.addRule(RelativeLayout.BELOW, R.id.jdtuan_people_iconviewid);
            tuanPriceParams.topMargin = ScreenUtils.dpToPx(8f);
            tuanPriceTv.setLayoutParams(tuanPriceParams);

            RelativeLayout.LayoutParams yuanPriceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            yuanPriceParams.topMargin = ScreenUtils.dpToPx(17f);
            yuanPriceParams.addRule(RelativeLayout.BELOW, R.id.jdtuan_people_iconviewid);
            yuanPriceParams.addRule(RelativeLayout.RIGHT_OF, R.id.jdtuan_price_tvid);
            yuanPriceParams.leftMargin = ScreenUtils.dpToPx(5f);
            yuanPriceTv.setLayoutParams(yuanPriceParams);
            yuanPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            RelativeLayout.LayoutParams couponTopParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(20f * scaleDp));
            couponPriceTopLayout.setLayoutParams(couponTopParams);

            RelativeLayout.LayoutParams couponTvParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(50f), ScreenUtils.dpToPx(22f));
            couponTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
            couponTvParams.leftMargin = ScreenUtils.dpToPx(6f * scaleDp);
            couponIconTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            couponIconTv.setLayoutParams(couponTvParams);

            couponPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            priceTv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            strikePriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);

            // Uses scaleCoupon, which excludes the side margins, so the lower coupon band keeps
            // its proportions inside the narrower width.
            RelativeLayout.LayoutParams couponBottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (218f * scaleCoupon));
            couponBottomParams.addRule(RelativeLayout.BELOW, R.id.jdcoupon_price_toplayoutid);
            couponBottomLayout.setLayoutParams(couponBottomParams);

            RelativeLayout.LayoutParams couponParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            couponParams.addRule(RelativeLayout.CENTER_VERTICAL);
            couponParams.leftMargin = ScreenUtils.dpToPx(21.5f);
            couponValueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            couponValueTv.setLayoutParams(couponParams);

            RelativeLayout.LayoutParams couponImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            couponImgParams.topMargin = ScreenUtils.dpToPx(14f * scaleDp);
            couponImgParams.leftMargin = ScreenUtils.dpToPx(13f);
            couponImageTv.setLayoutParams(couponImgParams);
            couponImageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            couponPromoView = rootView.findViewById(R.id.coupon_promoviewid);
            RelativeLayout.LayoutParams couponBottomTvParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(33f * scaleDp), ScreenUtils.dpToPx(24f * scaleDp));
            // Placed to the right of the coupon value and centred vertically with it.
            couponBottomTvParams.addRule(RelativeLayout.RIGHT_OF, R.id.coupon_value_tvid);
            couponBottomTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
            couponBottomTvParams.leftMargin = ScreenUtils.dpToPx(15 * scaleDp);
            couponPromoView.setLayoutParams(couponBottomTvParams);

            // Example: on a 1080 px screen this is (int)(356 × 1080 / 1206) = 318 px.
            FrameLayout.LayoutParams flashLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (356f * scaleFlash));
            flashLayout.setLayoutParams(flashLayoutParams);

            // Centred horizontally across the full section height, and pushed down by a margin
            // that scales with width.
            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            centerParams.topMargin = ScreenUtils.dpToPx(22 * scaleDp);
            flashCenterLayout.setLayoutParams(centerParams);

            yuanTipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            yuanPriceTv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            flashTipView = rootView.findViewById(R.id.jdfalsh_tip_viewid);
            RelativeLayout.LayoutParams flashTipParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(26f * scaleDp), ScreenUtils.dpToPx(10f * scaleDp));
            flashTipParams.addRule(RelativeLayout.BELOW, R.id.jdyuan_tip_tv3id);
            flashTipParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.jdyuan_tip_tv3id);
            flashTipParams.topMargin = ScreenUtils.dpToPx(4f * scaleDp);
            flashTipView.setLayoutParams(flashTipParams);

            RelativeLayout.LayoutParams flashPriceTvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flashPriceTvParams.topMargin = ScreenUtils.dpToPx(2f * scaleDp);
            flashPriceTvParams.leftMargin = ScreenUtils.dpToPx(2f * scaleDp);
            // Placed below the price tip and to the right of the tip view, with its bottom on that
            // view's bottom; Gravity.BOTTOM keeps the text on that edge.
            flashPriceTvParams.addRule(RelativeLayout.BELOW, R.id.jdyuan_tip_tv3id);
            flashPriceTvParams.addRule(RelativeLayout.RIGHT_OF, R.id.jdfalsh_tip_viewid);
            flashPriceTvParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.jdfalsh_tip_viewid);
            flashPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            flashPriceTv.setGravity(Gravity.BOTTOM);
            flashPriceTv.setLayoutParams(flashPriceTvParams);


        }
    }

    /**
     * 绑定数据 [可重复执行多次]
     *
     */
    public void bindData() {
        // Does nothing until render has set rootView. Each call sets text and visibility again
        // from the current bean.
        if (rootView != null) {

            if (shareBean != null) {

                // getQqContent is read as a number: 1 shows the logo, any other number hides it
                // with INVISIBLE, which keeps its space, and empty counts as 0. Non-numeric text
                // throws here, and nothing in this class catches it.
                int showLogo = Integer.valueOf(!TextUtils.isEmpty(shareBean.getQqContent()) ? shareBean.getQqContent() : "0");
                if (showLogo == 1) {
                    ziyingLogo.setVisibility(View.VISIBLE);
                } else {
                    ziyingLogo.setVisibility(View.INVISIBLE);
                }

                // Each branch shows one of the four price sections and hides the other three with
                // GONE. A price type outside these five leaves visibility and text as the last
                // call set them.
                if (shareBean.getPriceType() == ShareBean.PriceType.JD_PRICE) {
                    jdPriceLayout.setVisibility(View.VISIBLE);
                    tuanPriceLayout.setVisibility(View.GONE);
                    couponPriceLayout.setVisibility(View.GONE);
                    flashLayout.setVisibility(View.GONE);
                    jdPriceTv.setText(shareBean.getWeiboContent());
                } else if (shareBean.getPriceType() == ShareBean.PriceType.COUPON_PRICE) {
                    jdPriceLayout.setVisibility(View.GONE);
                    tuanPriceLayout.setVisibility(View.GONE);
                    couponPriceLayout.setVisibility(View.VISIBLE);
                    flashLayout.setVisibility(View.GONE);
                    couponPriceTv.setText(shareBean.getCircleContent());
                    // The plain price gets a yuan sign and is struck through; the coupon price and
                    // coupon value are shown as given.
                    strikePriceTv.setText("￥" + shareBean.getWeiboContent());
                    couponValueTv.setText(shareBean.getQzoneContent());
                } else if (shareBean.getPriceType() == ShareBean.PriceType.STUDENT_PRICE) {
                    jdPriceLayout.setVisibility(View.GONE);
                    // The student price reuses the group-buy section, swapping in the student icon
                    // and a fixed tip in place of a member count.
                    tuanPriceLayout.setVisibility(View.VISIBLE);
                    couponPriceLayout.setVisibility(View.GONE);
                    flashLayout.setVisibility(View.GONE);
                    tuanPeopleIcon.setBackgroundResource(R.drawable.share_student_logo);
                    tuanCountTv.setText(context.getString(R.string.share_student_tip));
                    tuanPriceTv.setText(shareBean.getMiniProgramPath());
                    yuanPriceTv.setText("￥" + shareBean.getWeiboContent());
                } else if (shareBean.getPriceType() == ShareBean.PriceType.FLASH_PRICE) {
                    jdPriceLayout.setVisibility(View.GONE);
                    tuanPriceLayout.setVisibility(View.GONE);
                    couponPriceLayout.setVisibility(View.GONE);
                    flashLayout.setVisibility(View.VISIBLE);
                    // Plain price struck through, and the flash price taken from getMiniProgramId.
                    yuanPriceTv3.setText("￥" + shareBean.getWeiboContent());
                    flashPriceTv.setText(shareBean.getMiniProgramId());
                } else if (shareBean.getPriceType() == ShareBean.PriceType.TUAN_PRICE) {
                    jdPriceLayout.setVisibility(View.GONE);
                    tuanPriceLayout.setVisibility(View.VISIBLE);
                    couponPriceLayout.setVisibility(View.GONE);
                    flashLayout.setVisibility(View.GONE);
                    tuanPeopleIcon.setBackgroundResource(R.drawable.share_people_logo2);
                    // An empty count becomes 0 and fills the format argument of the string
                    // resource; non-numeric text throws.
                    int teamCount = Integer.valueOf(!TextUtils.isEmpty(shareBean.getQrContent()) ? shareBean.getQrContent() : "0");
                    tuanCountTv.setText(context.getString(R.string.share_tuan_count2, teamCount));
                    tuanPriceTv.setText(shareBean.getClipboardContent());

                    // Plain price struck through beside the group price from getClipboardContent.
                    yuanPriceTv.setText("￥" + shareBean.getWeiboContent());
                }
            }
        }
    }

}
