/*
 * Builds a product share screen from a JSON string passed in the launch intent. parseShareBean
 * fills a ShareBean, and buildImageItems with ShareImageController drive the image picker.
 * bindShareViews works out the price lines, the share text and the poster templates drawn by the
 * ShareCardView fields. Four mode toggles share one selectedToggle, whose identity decides
 * contentType, the numeric share mode and which platform buttons are enabled. Each platform click
 * copies the share text to the clipboard, then sendShare fills a ShareParams and posts it to
 * messageHandler, which dispatches on channel and mode on the main thread.
 */
package com.jd.jxj.ui.activity;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.common.constant.ClipLabels;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.ui.share.CommissionCallback;
import com.jd.jxj.ui.share.ShareCardView;
import com.jd.jxj.ui.share.ShareHelper;
import com.jd.jxj.ui.share.ShareImage;
import com.jd.jxj.ui.share.ShareImageController;
import com.jd.jxj.ui.share.ShareParams;
import com.jd.jxj.util.BitmapUtils;
import com.jd.jxj.util.ImageUtils;
import com.jd.jxj.util.NumberUtil;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.SizeFormatUtil;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.util.TagLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnImagePageListener so that the image controller set up in initPresenter can report
 * how many images are checked through onImageSelected.
 */
public class ShareItemActivity extends JdActionBarActivity implements ShareImageController.OnImagePageListener {

	public static final int SHARE_TYPE_TEXT = 1;
	public static final int SHARE_TYPE_IMAGES = 2;

	private static final TagLogger log = new TagLogger(ShareItemActivity.class.getSimpleName());

	/**
	 * Parent that receives the inflated imgLogoView in bindShareViews; that view is the render
	 * target for the SHARE_IMG poster.
	 */
	@BindView(R.id.container_viewid)
	LinearLayout containerLayout;

	//图片微信分享
	@BindView(R.id.shared_recyclerviewid)
	RecyclerView mImgRecyclerView;
	@BindView(R.id.shared_img_editid)
	EditText mImgEditText;
	@BindView(R.id.shared_img_layoutid)
	LinearLayout mShareImgLayout;
	@BindView(R.id.shared_imgmeg_togglebtid)
	ToggleButton mImgToggleBt;
	@BindView(R.id.shared_wx_examimgid)
	ImageView mSharedWxPromImg;
	@BindView(R.id.small_qr_titleid)
	TextView mGoodsNameTv;
	@BindView(R.id.share_union_tvid)
	TextView mShareUnionTv;

	//小程序角标
	@BindView(R.id.shared_wxprogram_togglebtid)
	ToggleButton mWxProgramToggleBt; //小程序toggle按钮
	@BindView(R.id.share_wxtitle_tvid)
	TextView mWxTitleTv;      //小程序title
	@BindView(R.id.sharedwx_program_layoutid)
	LinearLayout mWxProgramLayout;

	//配置自定义二维码浮层
	EditText customQrEdit;
	/**
	 * These dialog views, starting with customQrEdit, are not bound by annotation. They stay null
	 * until initCustomQrDialog looks them up, and bindShareViews writes to them, so init must run
	 * initCustomQrDialog before bindShareViews.
	 */
	ImageView customQrLogoImg;
	TextView customQrTitleTv;
	View customQrLogoView;
	ImageView customQrCloseView;
	ImageView customSelfSupportImg;
	TextView customSelfSupportPriceTv;
	LinearLayout customPostPriceLayout;
	TextView customPostPriceTv;
	LinearLayout customFavourableLayout;
	TextView customFavourableTv;
	LinearLayout customTuanLayout;
	TextView customTuanMemberTv;
	TextView customTuanPriceTv;
	ImageView customGoodsImg;
	LinearLayout customStudentLayout;
	TextView customStudentTv;
	TextView customStudentPriceTv;
	//分享模板区域
	@BindView(R.id.user_shared_qrlayoutid)
	View mSharedQrParentLayout;
	@BindView(R.id.shareditem_img_id)
	ImageView mSmallGoodsImg;
	@BindView(R.id.samll_qr_logo)
	ImageView mSmallQrLogo;
	@BindView(R.id.smal_postprice_layoutid)
	LinearLayout mSmallPostPriceLayout;   //金额为0时，隐藏邮费、优惠布局
	@BindView(R.id.small_favourable_layoutid)
	LinearLayout mSmallFavourableLayout;  //金额为0时，隐藏邮费、优惠布局
	@BindView(R.id.small_postprice_tvid)
	TextView mSmallPostPriceTv;
	@BindView(R.id.small_favourable_tvid)
	TextView mSmallFavourableTv;
	@BindView(R.id.group_buylayoutid)
	LinearLayout mTuanLayout;
	@BindView(R.id.group_many_persontvid)
	TextView mTuanMemberTv;
	@BindView(R.id.group_buyprice_tvid)
	TextView mTuanPriceTv;
	@BindView(R.id.small_qr_poster_tvid)
	TextView mSmallEditTv;
	@BindView(R.id.samll_selfsupport_pricetvid)
	TextView mSmallSelfSupportPriceTv;
	@BindView(R.id.small_selfsupport_imgid)
	ImageView mSmallSelfSupportImg;
	/**
	 * Render target for smallQrPoster (SMALL_QR template); mSmallQrLogo inside it receives the
	 * generated QR bitmap in loadSmallGoodsImg.
	 */
	@BindView(R.id.share_qr_logo_layoutid)
	View mSmallQrShareLogoLayout;
	@BindView(R.id.student_tvid)
	TextView mStuTv;
	@BindView(R.id.student_price_tvid)
	TextView mStuPriceTv;
	@BindView(R.id.student_price_layoutid)
	LinearLayout mStudentLayout;
	/**
	 * Render target for wxProgramPoster; it is rendered only when the bean has a non-empty
	 * extraOne.
	 */
	@BindView(R.id.share_wximglogo_parent_layoutid)
	View mWxBitmapLayout;
	@BindView(R.id.shared_copywx_examimgid)
	ImageView mCopyShareWxImg;
	/**
	 * Rendered as the COPY_WX_IMG template and captured as a bitmap by sendShare in mini program
	 * mode, so it must be laid out before that share is sent.
	 */
	@BindView(R.id.share_copywximglogo_parent_layoutid)
	View mCopyWxBitmapLayout;

	//用户自定义二维码
	@BindView(R.id.custom_qr_layoutid)
	LinearLayout mUserQrLayout;

	//微信图片分享
	private View imgLogoView;

	/**
	 * Each of these five cards is created in initPosters and renders one template into one view
	 * during bindShareViews; shareImgPoster is also used by collectImages to compose each picked
	 * image.
	 */
	ShareCardView shareImgPoster;

	ShareCardView smallQrPoster;

	ShareCardView bigQrPoster;

	ShareCardView wxProgramPoster;
	ShareCardView copyWxPoster;

	/**
	 * Created lazily by the first sendShare call and then reused; channel, mode, type and text are
	 * overwritten on every share.
	 */
	ShareParams shareRequest;

	//文案
	private String shareText = "“朋友推荐给我这个商品，感觉很不错，也推荐你用一下。”";

	//默认文本图片模式分享
	private int shareMode = 2;

	//默认文本图片分享
	private ShareParams.ContentType contentType = ShareParams.ContentType.IMG_TEXT;

	/**
	 * The single mode toggle currently checked. Every toggle handler unchecks the previous one and
	 * hides its panel before storing the new one, and resolveShareMode and trackShareClick read
	 * it.
	 */
	private ToggleButton selectedToggle;

	/**
	 * Remains null if the JSON string cannot be parsed at all, in which case init finishes the
	 * activity.
	 */
	private ShareBean shareBean;

	private Dialog customQrDialog;
	private ShareImageController shareImageController;

	/**
	 * Filled once by buildImageItems and handed to the controller, which changes each item's
	 * checked flag. collectImages and sharedImgTogbtListener read those flags.
	 */
	private List<ShareImage> shareItemImages = new ArrayList<>();

	@BindView(R.id.commission_tvid)
	TextView mCommissionTv;
	@BindView(R.id.share_wx_tvid)
	TextView mWXTv;
	@BindView(R.id.share_wxcircle_tvid)
	TextView mWxCircleTv;
	@BindView(R.id.share_qq_tvid)
	TextView mShareQQTv;
	@BindView(R.id.share_qqzone_tvid)
	TextView mShareQQZoneTv;
	@BindView(R.id.share_weibo_tvid)
	TextView mShareWeiBoTv;
	@BindView(R.id.share_copyurl_tvid)
	TextView mShareCopyTv;

	@BindView(R.id.shared_wx_layoutid)
	RelativeLayout mWxLayout;
	@BindView(R.id.share_wx_imgid)
	ImageView mWxImg;
	@BindView(R.id.shared_wxcircle_layoutid)
	RelativeLayout mWxCircleLayout;
	@BindView(R.id.share_wxcircle_imgid)
	ImageView mWxCircleImg;
	@BindView(R.id.shared_qq_layoutid)
	RelativeLayout mQQLayout;
	@BindView(R.id.share_qq_imgid)
	ImageView mShareQqImg;
	@BindView(R.id.shared_qqcircle_layoutid)
	RelativeLayout mQQZoneLayout;
	@BindView(R.id.share_qqzone_imgid)
	ImageView mShareQQZoneImg;
	@BindView(R.id.shared_weibo_layoutid)
	RelativeLayout mWeiBoLayout;
	@BindView(R.id.share_weibo_imgid)
	ImageView mShareWeiBoImg;

	@BindView(R.id.shared_url_togglebtid)
	ToggleButton mSharedUrlToggleBt;
	@BindView(R.id.share_wxlayoutid)
	LinearLayout mShareLayout;
	@BindView(R.id.shared_url_tvid)
	TextView mSharedUrlTv;

	//选项卡二维码推广
	@BindView(R.id.shared_qr_poster_togglebtid)
	ToggleButton mQrPosterToggleBt;

	//佣金规则提示
	@BindView(R.id.shared_ruleid)
	LinearLayout mShareRule;

	/**
	 * Built on first use by showRulesDialog and kept for later clicks.
	 */
	private Dialog rulesDialog;




	/**
	 * Callers outside an Activity (for example an application context) need
	 * FLAG_ACTIVITY_NEW_TASK, because Android refuses to start an activity from such a context
	 * without it. A null context makes this method do nothing.
	 */
	public static void start(Context context, String shareJson) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("shareBean", shareJson);
		intent.setClass(context, ShareItemActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Order matters here. Parsing must come before building image items. Posters and the custom
	 * dialog must exist before bindShareViews renders into them. The commission request comes
	 * after the views, because its callback writes to mCommissionTv.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shareitem);

		setTitleRes(R.string.share_item_title);
		String shareContent = getIntent().getStringExtra("shareBean");

		if (TextUtils.isEmpty(shareContent)) {
			finish();
			return;
		} else {
			parseShareBean(shareContent);
		}

		// Both calls run before the null check below. buildImageItems checks shareBean itself, and
		// initPosters does not read it.
		buildImageItems();
		initPosters();


		//解析分享数据失败时，关闭
		if (shareBean == null) {
			finish();
			return;
		}
		// Gives the bean a reference to this activity; this is set only once parsing has produced
		// a bean.
		shareBean.setActivity(this);

		//初始化用户自定义二维码
		initCustomQrDialog();

		bindShareViews();

		initPresenter();

		requestJtRate();

		loadSmallGoodsImg();
	}

	private void initPosters() {
		shareImgPoster = new ShareCardView(this);
		smallQrPoster = new ShareCardView(this);
		bigQrPoster = new ShareCardView(this);
		wxProgramPoster = new ShareCardView(this);
		copyWxPoster = new ShareCardView(this);
	}

	/**
	 * URL of the first entry in the JSON "images" array. It stays null when the array is missing
	 * or empty. It is used for the thumbnail, for every goods image load and in buildShareRequest.
	 */
	String imageUrl = null;

	/**
	 * Copies JSON keys into ShareBean setters whose names differ from the data they hold. extraOne
	 * holds brandPath, and a non-empty value turns on mini program mode. pictureUrl holds the
	 * skuid, smsContent the jtPlanId and qqContent the self-support flag. The weibo, weixin and
	 * circle content fields hold the JD, promo and coupon prices, and qzoneContent holds the
	 * coupon value. The clipboard and QR content fields hold the group price and member count, and
	 * the mini program path and id hold the student and flash prices.
	 */
	private void parseShareBean(String shareContent) {
		try {
			log.info("JXJ_TAG xml:" + shareContent);
			JSONObject pojoJsonObject = new JSONObject(shareContent);

			shareBean = new ShareBean();

			// shareType is used as an ordinal into ShareScene. A missing key gives -1, and -1 or
			// any index at or past the enum size falls back to SHARE_DEFAULT; a value of 0 picks
			// the first scene.
			int shareType = pojoJsonObject.optInt("shareType", -1);
			if (shareType >= 0 && shareType < ShareBean.ShareScene.values().length) {
				ShareBean.ShareScene platformType = ShareBean.ShareScene.values()[shareType];
				shareBean.setScene(platformType);
			} else {
				shareBean.setScene(ShareBean.ShareScene.SHARE_DEFAULT);
			}

			shareBean.setContent(pojoJsonObject.optString("img_url"));
			String title = pojoJsonObject.optString("title");
			// optString returns an empty string for a missing key, so both a missing and a blank
			// title fall back to the app name.
			if (TextUtils.isEmpty(title)) {
				title = JdApp.getApplicatin().getString(R.string.app_name);
			}
			shareBean.setTitle(title);
			shareBean.setUrl(pojoJsonObject.optString("link"));
			shareBean.setSummary(pojoJsonObject.optString("desc"));
			shareBean.setExtraOne(pojoJsonObject.optString("brandPath"));
			shareBean.setExtraTwo(pojoJsonObject.optString("brandID"));
			shareBean.setExtraThree(pojoJsonObject.optString("hdImageUrl"));
			shareBean.setPictureUrl(pojoJsonObject.optString("skuid"));

			JSONArray jsonArray = pojoJsonObject.optJSONArray("images");
			// Each array slot is copied with optString; imageUrl is taken from slot 0 during the
			// first pass of the loop.
			if (jsonArray != null && jsonArray.length() > 0) {
				String[] images = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					images[i] = jsonArray.optString(i);
					if (i == 0) {
						imageUrl = images[0];
					}
				}
				shareBean.setImages(images);
			}

			shareBean.setWeiboContent(pojoJsonObject.optString("jdPrice"));
			shareBean.setWeixinContent(pojoJsonObject.optString("promoPrice"));
			shareBean.setCircleContent(pojoJsonObject.optString("couponPrice"));
			shareBean.setQqContent(pojoJsonObject.optString("isZiying"));  // 用于判断是否自营
			shareBean.setQzoneContent(pojoJsonObject.optString("couponValue"));

			shareBean.setSmsContent(pojoJsonObject.optString("jtPlanId"));
			shareBean.setClipboardContent(pojoJsonObject.optString("product_tuan_price")); //如果是拼购，则为拼团价格
			shareBean.setQrContent(pojoJsonObject.optString("tuan_member_count")); //如果是拼购，则为团购人数
			shareBean.setMiniProgramPath(pojoJsonObject.optString("studentPrice")); //学生价
			shareBean.setMiniProgramId(pojoJsonObject.optString("flashPrice")); //秒杀价

			// Loading uses the blocking get(), so it runs on its own thread. The resized 200x200
			// bitmap, or the launcher icon if loading throws, becomes the thumbnail that
			// buildShareRequest later saves for mode 1 shares.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						shareBean.setThumbnail(ImageLoader.getInstance().loadUrl(imageUrl).resize(200, 200).get());
					} catch (Exception e) {
						shareBean.setThumbnail(BitmapFactory.decodeResource(JdApp.getApplicatin()
								.getResources(), R.mipmap.ic_launcher));
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			// If the JSONObject constructor throws, shareBean stays null and init closes the
			// screen. A later failure leaves a partly filled bean.
			e.printStackTrace();
		}
	}

	/**
	 * Wraps every image URL in a ShareImage and pre-checks only the first one. For three URLs, the
	 * first is checked and the other two are not.
	 */
	private void buildImageItems() {
		if (shareBean != null && shareBean.getImages() != null && shareBean.getImages().length > 0) {
			String[] images = shareBean.getImages();
			int defaultSelectCount = 0;
			for (String uri : images) {
				ShareImage shareItemImage = new ShareImage(uri);
				if (defaultSelectCount == 0) {
					shareItemImage.setChecked(true);
				}
				defaultSelectCount++;
				shareItemImages.add(shareItemImage);
			}
		}
	}

	/**
	 * The controller receives the RecyclerView, the shared image list and the bean, and reports
	 * selection changes back through onImageSelected.
	 */
	private void initPresenter() {
		shareImageController = new ShareImageController(this);
		shareImageController.setup(mImgRecyclerView, shareItemImages, shareBean);
		shareImageController.setListener(this);
	}

	/**
	 * Chooses the starting mode. An empty extraOne means image text mode with every platform
	 * enabled; otherwise mini program mode starts with the circle, QQ, QZone and Weibo buttons
	 * disabled. It then derives the price rows for both the small poster and the custom QR dialog,
	 * and builds the editable share text.
	 */
	private void bindShareViews() {

		try {
			// The mini program toggle is the default; the branch below replaces it with the image
			// toggle when there is no brand path.
			selectedToggle = mWxProgramToggleBt;

			// Inflated without a parent and then added to the container, so the SHARE_IMG poster
			// has a live view to draw into.
			imgLogoView = LayoutInflater.from(this).inflate(R.layout.share_imglogo_layout, null);
			containerLayout.addView(imgLogoView);

			if (TextUtils.isEmpty(shareBean.getExtraOne())) {
				setSharePlatformsEnabled(true);
				mWxProgramLayout.setVisibility(View.GONE);
				selectedToggle = mImgToggleBt;
				mShareImgLayout.setVisibility(View.VISIBLE);
			} else {
				setSharePlatformsEnabled(false);
				mWxTitleTv.setText(shareBean.getTitle());

				try {
					ImageLoader.getInstance().loadUrl(imageUrl).resize(450, 450).into(mSharedWxPromImg);
					ImageLoader.getInstance().loadUrl(imageUrl).resize(450, 450).into(mCopyShareWxImg);
				} catch (Exception e) {
					log.error(e.getCause(), e.getMessage());
					e.printStackTrace();
				}
			}

			selectedToggle.setChecked(true);

			//自营
			int goodsType = !TextUtils.isEmpty(shareBean.getQqContent()) ? Integer.valueOf(shareBean.getQqContent()) : 0;
			if (goodsType == 0) {
				mSmallSelfSupportImg.setVisibility(View.GONE);
				mGoodsNameTv.setText(shareBean.getTitle());
			} else {
				mGoodsNameTv.setText("      " + shareBean.getTitle());
			}

			// Each empty price string counts as 0, so a price that was not sent simply fails the
			// "> 0" tests below.
			Double jdPrice = TextUtils.isEmpty(shareBean.getWeiboContent()) ? 0 : Double.valueOf(shareBean
					.getWeiboContent());
			mSmallSelfSupportPriceTv.setText(getString(R.string.self_support_price, NumberUtil.formatDecimal(jdPrice)));
			customSelfSupportPriceTv.setText(getString(R.string.self_support_price,
					!TextUtils.isEmpty(shareBean.getWeiboContent()) ? NumberUtil
							.formatDecimal(Double.valueOf(shareBean.getWeiboContent())) : "0.00"));

			//综合价
			Double promoPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getWeixinContent()) ? shareBean
					.getWeixinContent() : "0");

			//券后价
			Double couponPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getCircleContent()) ? shareBean
					.getCircleContent() : "0");

			//拼团价，0无拼团
			Double tuanPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getClipboardContent()) ? shareBean
					.getClipboardContent() : "0");

			//拼团人数
			int tuanMemberCount = Integer.parseInt(!TextUtils.isEmpty(shareBean.getQrContent()) ? shareBean
					.getQrContent() : "0");

			Double studentPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getMiniProgramPath()) ? shareBean
					.getMiniProgramPath() : "0");
			Double flashPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getMiniProgramId()) ? shareBean
					.getMiniProgramId() : "0");

			// Set only in the ordinary branch (not student, flash or group) and used only for the
			// custom dialog's price row.
			Double finalPrice = 0.0;
			// Share text layout: a bracketed store tag, the title, a divider line, then the price
			// lines chosen below. The result goes into mImgEditText, which copyShareText later
			// reads.
			StringBuffer sb = new StringBuffer();
			sb.append("【京东】");
			sb.append(shareBean.getTitle() + "\n");
			sb.append("——————————————\n");
			// Branches are tried in priority order: a student price wins, then a flash price
			// without a coupon, then a flash price with a coupon, then group buying, then plain
			// pricing. For example, student 50 with flash 40 still takes the student branch.
			if (studentPrice > 0){
				//学生价
				shareBean.setPriceType(ShareBean.PriceType.STUDENT_PRICE);
				sb.append("京东价: ￥");
				sb.append(NumberUtil.formatDecimal(jdPrice) + "。");
				sb.append("\n学生专享价: ￥" + NumberUtil.formatDecimal(studentPrice) + "。");
				mSharedUrlTv.setText("抢购链接: " + shareBean.getUrl());
				mStudentLayout.setVisibility(View.VISIBLE);
				mStuTv.setText("学生价");
				mStuPriceTv.setText(Html.fromHtml(NumberUtil.formatDecimal(studentPrice)));

				mTuanLayout.setVisibility(View.GONE);  //隐藏拼团
				mSmallPostPriceLayout.setVisibility(View.GONE);  //隐藏邮费
				mSmallFavourableLayout.setVisibility(View.GONE);  //隐藏优惠

				customStudentLayout.setVisibility(View.VISIBLE);  //显示学生价
				customTuanLayout.setVisibility(View.GONE);  //隐藏拼团

				customPostPriceLayout.setVisibility(View.GONE);  //隐藏邮费
				customFavourableLayout.setVisibility(View.GONE);  //隐藏优惠

				customStudentTv.setText("学生价");
				customStudentPriceTv.setText(Html.fromHtml(NumberUtil.formatDecimal(studentPrice)));
			} else if (flashPrice > 0 && couponPrice == 0) {
				//秒杀价，无券后价
				shareBean.setPriceType(ShareBean.PriceType.FLASH_PRICE);
				// Flash price with no coupon price: the student row is reused to show the flash
				// price, and the group, postage and discount rows are hidden on both posters.
				sb.append("京东价: ￥");
				sb.append(NumberUtil.formatDecimal(jdPrice)).append("。");
				sb.append("\n秒杀价: ￥").append(NumberUtil.formatDecimal(flashPrice)).append("。");
				mSharedUrlTv.setText("抢购链接: " + shareBean.getUrl());
				mStudentLayout.setVisibility(View.VISIBLE);
				mStuTv.setText("秒杀价");
				mStuPriceTv.setText(Html.fromHtml(NumberUtil.formatDecimal(flashPrice)));

				mTuanLayout.setVisibility(View.GONE);  //隐藏拼团
				mSmallPostPriceLayout.setVisibility(View.GONE);  //隐藏邮费
				mSmallFavourableLayout.setVisibility(View.GONE);  //隐藏优惠

				customStudentLayout.setVisibility(View.VISIBLE);  //显示秒杀价
				customTuanLayout.setVisibility(View.GONE);  //隐藏拼团

				customPostPriceLayout.setVisibility(View.GONE);  //隐藏邮费
				customFavourableLayout.setVisibility(View.GONE);  //隐藏优惠

				customStudentTv.setText("秒杀价");
				customStudentPriceTv.setText(Html.fromHtml(NumberUtil.formatDecimal(flashPrice)));
			} else if (flashPrice > 0 && couponPrice > 0) {
				//秒杀类，秒杀价格、领券
				shareBean.setPriceType(ShareBean.PriceType.FLASH_PRICE);
				// Flash price with a coupon price: the self-support price text is replaced by the
				// flash price, and the coupon row is shown.
				sb.append("秒杀价: ￥");
				sb.append(NumberUtil.formatDecimal(flashPrice)).append("。");
				sb.append("\n券后价: ￥").append(NumberUtil.formatDecimal(couponPrice)).append("。");
				mSharedUrlTv.setText("抢购链接: " + shareBean.getUrl());
				mSmallSelfSupportPriceTv.setText(getString(R.string.flash_self_price, NumberUtil.formatDecimal(flashPrice)));

				mStudentLayout.setVisibility(View.GONE);  //隐藏学生价
				mTuanLayout.setVisibility(View.GONE);  //隐藏拼团
				mSmallPostPriceLayout.setVisibility(View.VISIBLE);  //显示邮费
				mSmallFavourableLayout.setVisibility(View.VISIBLE);  //显示优惠
				customSelfSupportPriceTv.setText(getString(R.string.flash_self_price, NumberUtil.formatDecimal(flashPrice)));
				customStudentLayout.setVisibility(View.GONE);  //隐藏学生价
				customTuanLayout.setVisibility(View.GONE);  //隐藏拼团
				customPostPriceLayout.setVisibility(View.VISIBLE);  //显示邮费
				customFavourableLayout.setVisibility(View.VISIBLE);  //显示优惠

				if (couponPrice > 0) {
					mSmallPostPriceTv.setText(Html.fromHtml(getString(R.string.share_promo_price, NumberUtil.formatDecimal(couponPrice))));
					customPostPriceTv.setText(Html.fromHtml(getString(R.string.share_promo_price, NumberUtil.formatDecimal(couponPrice))));
				} else {
					mSmallPostPriceLayout.setVisibility(View.GONE);
					customPostPriceLayout.setVisibility(View.GONE);
				}

				// The coupon face value comes from qzoneContent. When it is positive, the price
				// type is overwritten from FLASH_PRICE to COUPON_PRICE and the discount row shows
				// it; otherwise that row is hidden.
				Double couponPrices = TextUtils.isEmpty(shareBean.getQzoneContent()) ? 0 : Double.valueOf(shareBean.getQzoneContent());
				if (couponPrices > 0) {
					shareBean.setPriceType(ShareBean.PriceType.COUPON_PRICE);
					mSmallFavourableTv.setText(getString(R.string.coupon_price, NumberUtil.formatDecimal(couponPrices)));
					customFavourableTv.setText(getString(R.string.coupon_price, NumberUtil.formatDecimal(couponPrices)));
				} else {
					mSmallFavourableLayout.setVisibility(View.GONE);
					customFavourableLayout.setVisibility(View.GONE);
				}
			} else {
				// Group buying applies only when the group price and member count are both
				// non-zero and the group price does not exceed jdPrice. With group price 89, 2
				// members and jdPrice 99 it applies; with group price 109 against 99 it falls
				// through to plain pricing.
				if (tuanPrice != 0 && tuanMemberCount != 0 && !(tuanPrice > jdPrice)) {
					//拼团类，拼团价、单买价
					shareBean.setPriceType(ShareBean.PriceType.TUAN_PRICE);
					// tuanPrice is appended without formatting, so 89 appears as "89.0".
					sb.append("\n" + tuanMemberCount + "人团 ￥" + tuanPrice +"。");
					sb.append("\n单买价: ￥");
					sb.append(NumberUtil.formatDecimal(jdPrice)).append("。");
					mSharedUrlTv.setText("拼购链接: " + shareBean.getUrl());
				} else {
					//2，非拼团类，京东价
					sb.append("京东价: ￥");
					sb.append(NumberUtil.formatDecimal(jdPrice)).append("。");
					// With no promo price and no coupon price, the share shows only the JD price,
					// and finalPrice is the JD price.
					if (promoPrice.doubleValue() == 0.0f && couponPrice.doubleValue() == 0.0f) {
						shareBean.setPriceType(ShareBean.PriceType.JD_PRICE);
						mSharedUrlTv.setText("抢购链接: " + shareBean.getUrl());
						finalPrice = jdPrice;
					} else if (promoPrice > couponPrice) {
						if (couponPrice.doubleValue() != 0.0f) {
							shareBean.setPriceType(ShareBean.PriceType.COUPON_PRICE);
							sb.append("\n券后价：￥" + NumberUtil.formatDecimal(couponPrice)).append("。");
							mSharedUrlTv.setText("领券抢购: " + shareBean.getUrl());
							finalPrice = couponPrice;
						} else {
							shareBean.setPriceType(ShareBean.PriceType.JD_PRICE);
							sb.append("\n专享价: ￥" + NumberUtil.formatDecimal(promoPrice)).append("。");
							mSharedUrlTv.setText("抢购链接: " + shareBean.getUrl());
							finalPrice = promoPrice;
						}
					} else {
						// Promo price at or below the coupon price: promo 0 with coupon 50 shows
						// coupon 50, while promo 60 with coupon 70 shows exclusive price 60.
						if (promoPrice.doubleValue() == 0.0f) {
							shareBean.setPriceType(ShareBean.PriceType.COUPON_PRICE);
							sb.append("\n券后价: ￥" + NumberUtil.formatDecimal(couponPrice)).append("。");
							mSharedUrlTv.setText("领券抢购: " + shareBean.getUrl());
							finalPrice = couponPrice;
						} else {
							shareBean.setPriceType(ShareBean.PriceType.JD_PRICE);
							sb.append("\n专享价: ￥" + NumberUtil.formatDecimal(promoPrice)).append("。");
							mSharedUrlTv.setText("抢购链接: " + shareBean.getUrl());
							finalPrice = promoPrice;
						}
					}
				}

				// Repeats the group test from above to choose which rows are visible on the small
				// poster and in the custom dialog.
				if (tuanPrice != 0 && tuanMemberCount != 0 && !(tuanPrice > jdPrice)) {
					//拼团类，隐藏优惠券、综合价
					mTuanLayout.setVisibility(View.VISIBLE);
					mSmallPostPriceLayout.setVisibility(View.GONE);
					mSmallFavourableLayout.setVisibility(View.GONE);

					customTuanLayout.setVisibility(View.VISIBLE);
					customPostPriceLayout.setVisibility(View.GONE);
					customFavourableLayout.setVisibility(View.GONE);

					mTuanMemberTv.setText(getString(R.string.share_tuan_count, tuanMemberCount));
					mTuanPriceTv.setText(String.valueOf(tuanPrice));

					customTuanMemberTv.setText(getString(R.string.share_tuan_count, tuanMemberCount));
					customTuanPriceTv.setText(String.valueOf(tuanPrice));
				} else { //非拼团类，显示券后价和综合价
					mTuanLayout.setVisibility(View.GONE);
					mSmallPostPriceLayout.setVisibility(View.VISIBLE);
					mSmallFavourableLayout.setVisibility(View.VISIBLE);

					customTuanLayout.setVisibility(View.GONE);
					customPostPriceLayout.setVisibility(View.VISIBLE);
					customFavourableLayout.setVisibility(View.VISIBLE);

					Double couponPrices = TextUtils.isEmpty(shareBean.getQzoneContent()) ? 0 : Double.valueOf(shareBean.getQzoneContent());

					// Both the coupon value and the coupon price must be positive to show the
					// postage and discount rows; otherwise both rows are hidden on both posters.
					if (couponPrices > 0 && couponPrice > 0) {
						mSmallPostPriceTv.setText(Html.fromHtml(getString(
								R.string.share_promo_price, NumberUtil.formatDecimal(couponPrice))));
						mSmallFavourableTv.setText(getString(R.string.coupon_price, NumberUtil.formatDecimal(couponPrices)));

						// The dialog's price row is filled from finalPrice, while the small
						// poster's row above is filled from couponPrice.
						customPostPriceTv.setText(Html.fromHtml(getString(
								R.string.share_promo_price, NumberUtil.formatDecimal(finalPrice))));
						customFavourableTv.setText(getString(R.string.coupon_price, NumberUtil.formatDecimal(couponPrices)));
					} else {
						mSmallPostPriceLayout.setVisibility(View.GONE);
						mSmallFavourableLayout.setVisibility(View.GONE);

						customFavourableLayout.setVisibility(View.GONE);
						customPostPriceLayout.setVisibility(View.GONE);
					}
				}
			}

			mImgEditText.setText(sb.toString());

			// The two mini program cards are rendered only when a brand path exists, which matches
			// the case where mini program mode is offered.
			if (!TextUtils.isEmpty(shareBean.getExtraOne())) {
				wxProgramPoster.render(mWxBitmapLayout, ShareCardView.TemplateType.WX_PROGRAM, shareBean);
				copyWxPoster.render(mCopyWxBitmapLayout, ShareCardView.TemplateType.COPY_WX_IMG, shareBean);
			}

			// These renders come after all the text and visibility changes above, so each card is
			// drawn with the final price rows.
			shareImgPoster.render(imgLogoView, ShareCardView.TemplateType.SHARE_IMG, shareBean);

			smallQrPoster.render(mSmallQrShareLogoLayout, ShareCardView.TemplateType.SMALL_QR, shareBean);

			bigQrPoster.render(customQrLogoView, ShareCardView.TemplateType.BIG_QR, shareBean);
		} catch (Exception e) {
			// Any number parsing or view error ends binding at this point, which can leave later
			// rows and cards unrendered.
			log.error(e.getCause(), e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the commission for the SKU using the login cookie header. CommissionCallback writes
	 * the result into mCommissionTv. An empty SKU skips the request.
	 */
	private void loadCommission(String skuId) {
		try {
			if (!TextUtils.isEmpty(skuId)) {
				ApiClient.getInstance().getService()
						.getCommissionInterface(LoginHelper.getCookieHeader(), skuId)
						.enqueue(new CommissionCallback(mCommissionTv, shareBean));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Commission loading happens whether the rate request succeeds or fails. A successful body is
	 * only parsed to log its errCode and message.
	 */
	class JtRateCallback implements retrofit2.Callback<ResponseBody> {
		@Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			loadCommission(shareBean.getPictureUrl());
			if (response != null && response.body() != null) {
				try {
					String result = response.body().string();
					JSONObject resultJson = new JSONObject(result);
					timber.log.Timber.d("errCode:" + resultJson.optString("errCode") + "  message:" + resultJson.optString(
							"message"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
			loadCommission(shareBean.getPictureUrl());
		}
	}

	/**
	 * If a jtPlanId is present, it is applied first and the commission loads from that request's
	 * callback; without one, the commission loads right away.
	 */
	private void requestJtRate() {
		try {
			if (!TextUtils.isEmpty(shareBean.getSmsContent())) {
				ApiClient.getInstance().getService()
						.applyJtRate(LoginHelper.getCookieHeader(), shareBean.getSmsContent())
						.enqueue(new JtRateCallback());
			} else {
				loadCommission(shareBean.getPictureUrl());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The rules dialog is built once at 330x182 dp, and its confirm text dismisses it.
	 */
	@OnClick(R.id.shared_ruleid)
	void showRulesDialog() {
		try {
			if (rulesDialog == null) {
				rulesDialog = new Dialog(this, R.style.baseDialog);
				View view = LayoutInflater.from(this).inflate(R.layout.commission_rules_dialog, null);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.dpToPx(330.0F),
						ScreenUtils.dpToPx(182.0F));
				rulesDialog.setContentView(view, layoutParams);
				TextView textView = (TextView) view.findViewById(R.id.commission_sure_tvid);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rulesDialog.dismiss();
					}
				});
			}

			rulesDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unchecks the given toggle and hides its panel. The text link toggle has no panel, so it only
	 * gets unchecked through the default case.
	 */
	private void hideToggleLayout(ToggleButton toggleButton) {
		int id = toggleButton.getId();
		if (id > 0) {
			toggleButton.setChecked(false);
			switch (id) {
			case R.id.shared_imgmeg_togglebtid:
				if (mShareImgLayout != null) {
					mShareUnionTv.setVisibility(View.GONE);
					mShareImgLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.shared_wxprogram_togglebtid:
				if (mShareLayout != null) {
					mShareLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.shared_qr_poster_togglebtid:
				if (mSharedQrParentLayout != null) {
					mSharedQrParentLayout.setVisibility(View.GONE);
				}

				if (mUserQrLayout != null) {
					mUserQrLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Copies the share text and link to the clipboard, then shows a confirmation toast.
	 */
	@OnClick(R.id.share_copyurl_tvid)
	void copyUrl() {
		copyShareText();
		ToastHelper.getInstance().showToast(R.string.share_copy_urltip);
	}

	/**
	 * Switches to image text mode. setSharePlatformsEnabled(true) re-enables QZone, so the checked
	 * images are recounted and passed to onImageSelected to apply the one-image rule again. With
	 * two images checked, QZone ends up disabled.
	 */
	@OnClick(R.id.sharedimg_toggle_layoutid)
	void sharedImgTogbtListener() {

		try {

			contentType = ShareParams.ContentType.IMG_TEXT;

			// Hides the previous panel only when a different toggle was active. Clicking the
			// active toggle just re-checks it.
			if (selectedToggle != mImgToggleBt && selectedToggle != null) {
				selectedToggle.setChecked(false);
				hideToggleLayout(selectedToggle);
				if (mShareImgLayout != null) {
					mShareUnionTv.setVisibility(View.VISIBLE);
					mShareImgLayout.setVisibility(View.VISIBLE);
				}
				selectedToggle = mImgToggleBt;
				selectedToggle.setChecked(true);

			} else {
				selectedToggle.setChecked(true);
			}

			setSharePlatformsEnabled(true);

			int selectedCount = 0;

			for (ShareImage item : shareItemImages) {
				if (item.isChecked()) {
					selectedCount ++;
				}
			}
			onImageSelected(selectedCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mini program mode disables every platform button except WeChat.
	 */
	@OnClick(R.id.shared_wxprogram_togglelayoutid)
	void sharedWxProgramToggle() {

		contentType = ShareParams.ContentType.WX_PROGRAM;

		if (selectedToggle != mWxProgramToggleBt && selectedToggle != null) {
			selectedToggle.setChecked(false);
			hideToggleLayout(selectedToggle);
			if (mShareLayout != null) {
				mShareLayout.setVisibility(View.VISIBLE);
			}

			selectedToggle = mWxProgramToggleBt;
			selectedToggle.setChecked(true);
		} else {
			selectedToggle.setChecked(true);
		}

		setSharePlatformsEnabled(false);
	}

	/**
	 * QR poster mode shows both the small poster area and the entry to the custom QR dialog.
	 */
	@OnClick(R.id.shared_qr_tiplayoutid)
	void sharedQrPoster() {
		contentType = ShareParams.ContentType.QR;
		if (selectedToggle != mQrPosterToggleBt && selectedToggle != null) {
			selectedToggle.setChecked(false);

			hideToggleLayout(selectedToggle);

			if (mSharedQrParentLayout != null) {
				mSharedQrParentLayout.setVisibility(View.VISIBLE);
			}

			if (mUserQrLayout != null) {
				mUserQrLayout.setVisibility(View.VISIBLE);
			}

			selectedToggle = mQrPosterToggleBt;
			selectedToggle.setChecked(true);
		} else {
			selectedToggle.setChecked(true);
		}

		setSharePlatformsEnabled(true);
	}

	/**
	 * Text link mode has no panel of its own; it only changes contentType and the selected toggle.
	 */
	@OnClick(R.id.shared_urltoggle_layoutid)
	void sharedUrlToggleBt() {
		contentType = ShareParams.ContentType.TEXT_URL;
		if (selectedToggle != mSharedUrlToggleBt && selectedToggle != null) {
			selectedToggle.setChecked(false);

			hideToggleLayout(selectedToggle);

			selectedToggle = mSharedUrlToggleBt;
			selectedToggle.setChecked(true);
		} else {
			selectedToggle.setChecked(true);
		}

		setSharePlatformsEnabled(true);
	}

	/**
	 * Applies the same enabled state to the circle, QQ, QZone and Weibo layouts with their icons
	 * and labels. The WeChat button is not touched, so it stays usable in every mode.
	 */
	private void setSharePlatformsEnabled(boolean isEnabled) {
		if (isEnabled) {
			mWxCircleLayout.setEnabled(true);
			mWxCircleImg.setEnabled(true);
			mWxCircleTv.setEnabled(true);
			mQQLayout.setEnabled(true);
			mShareQqImg.setEnabled(true);
			mShareQQTv.setEnabled(true);
			mQQZoneLayout.setEnabled(true);
			mShareQQZoneImg.setEnabled(true);
			mShareQQZoneTv.setEnabled(true);
			mWeiBoLayout.setEnabled(true);
			mShareWeiBoImg.setEnabled(true);
			mShareWeiBoTv.setEnabled(true);
		} else {
			mWxCircleLayout.setEnabled(false);
			mWxCircleImg.setEnabled(false);
			mWxCircleTv.setEnabled(false);
			mQQLayout.setEnabled(false);
			mShareQqImg.setEnabled(false);
			mShareQQTv.setEnabled(false);
			mQQZoneLayout.setEnabled(false);
			mShareQQZoneImg.setEnabled(false);
			mShareQQZoneTv.setEnabled(false);
			mWeiBoLayout.setEnabled(false);
			mShareWeiBoImg.setEnabled(false);
			mShareWeiBoTv.setEnabled(false);
		}
	}

	/**
	 * Re-applies the self-support title rule each time the custom QR dialog is opened, shows the
	 * dialog, and sends a click event.
	 */
	@OnClick(R.id.custom_qr_layoutid)
	void sharedUserCustomQr() {
		try {
			if (customQrDialog != null) {
				int goodsType = !TextUtils.isEmpty(shareBean.getQqContent()) ? Integer.valueOf(shareBean.getQqContent
						()) : 0;
				if (goodsType == 0) {
					customSelfSupportImg.setVisibility(View.GONE);
					customQrTitleTv.setText(shareBean.getTitle());
				} else {
					customQrTitleTv.setText("      " + shareBean.getTitle());
				}

				customQrDialog.show();
				Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|15");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the full-screen custom QR dialog once. It finds its views, sizes the goods image and
	 * logo area as screen-width squares, and draws a 73 dp QR code for the share URL. When the
	 * dialog is dismissed, the edited text is copied to the small poster.
	 */
	private void initCustomQrDialog() {
		if (customQrDialog == null) {
			customQrDialog = new Dialog(this, R.style.full_screen_dialog);
			View customQrDialogLayout = LayoutInflater.from(this).inflate(R.layout.custom_userqr_layout, null);
			// Height is the screen height minus the status bar, so the dialog fills the area below
			// the status bar.
			ViewGroup.LayoutParams layoutPa = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(),
					ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight());

			customQrDialog.setContentView(customQrDialogLayout, layoutPa);

			customQrEdit = (EditText) customQrDialogLayout.findViewById(R.id.qr_poster_editid);
			customQrCloseView = (ImageView) customQrDialogLayout.findViewById(R.id.left_item_wrapper);
			customQrLogoImg = (ImageView) customQrDialogLayout.findViewById(R.id.qr_logo);

			customQrTitleTv = (TextView) customQrDialogLayout.findViewById(R.id.big_qr_titleid);
			customSelfSupportImg = (ImageView) customQrDialogLayout.findViewById(R.id.big_selfsupport_imgid);
			customSelfSupportPriceTv = (TextView) customQrDialogLayout.findViewById(R.id.big_selfsupport_pricetvid);
			customPostPriceLayout = (LinearLayout) customQrDialogLayout.findViewById(R.id.big_postprice_layoutid);
			customPostPriceTv = (TextView) customQrDialogLayout.findViewById(R.id.big_postprice_tvid);
			customFavourableLayout = (LinearLayout) customQrDialogLayout.findViewById(R.id.big_favourable_layoutid);
			customFavourableTv = (TextView) customQrDialogLayout.findViewById(R.id.big_favourable_tvid);
			customTuanLayout = (LinearLayout) customQrDialogLayout.findViewById(R.id.big_group_buylayoutid);
			customTuanMemberTv = (TextView) customQrDialogLayout.findViewById(R.id.big_group_many_persontvid);
			customTuanPriceTv = (TextView) customQrDialogLayout.findViewById(R.id.big_group_buyprice_tvid);
			customQrLogoView = customQrDialogLayout.findViewById(R.id.custom_userqr_imglogoid);
			LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ScreenUtils
					.getScreenWidth(), ScreenUtils.getScreenWidth());
			customQrLogoView.setLayoutParams(logoParams);

			customGoodsImg = (ImageView) customQrDialogLayout.findViewById(R.id.shareditem_img_id);
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils
					.getScreenWidth(), ScreenUtils.getScreenWidth());
			customGoodsImg.setLayoutParams(relativeLayoutParams);

			customStudentLayout = (LinearLayout) customQrDialogLayout.findViewById(R.id.bit_student_price_layoutid);
			customStudentTv = (TextView) customQrDialogLayout.findViewById(R.id.big_student_tvid);
			customStudentPriceTv = (TextView) customQrDialogLayout.findViewById(R.id.big_student_price_tvid);

			ImageLoader.getInstance().loadUrl(imageUrl).resize(ScreenUtils.getScreenWidth(),
					ScreenUtils.getScreenWidth()).into(customGoodsImg);

			// A missing or empty flag counts as 0, which hides the badge. A non-numeric flag
			// throws here, and no catch in this method handles it.
			int goodsType = shareBean != null && !TextUtils.isEmpty(shareBean.getQqContent()) ? Integer.valueOf(shareBean
					.getQqContent()) : 0;

			if (goodsType == 0) {
				customSelfSupportImg.setVisibility(View.GONE);
				customQrTitleTv.setText(shareBean.getTitle());
			} else {
				customQrTitleTv.setText("      " + shareBean.getTitle());
			}

			if (!TextUtils.isEmpty(shareBean.getUrl())) {
				customQrLogoImg.setImageBitmap(BitmapUtils.createQrCode(shareBean.getUrl(), ScreenUtils.dpToPx(73.0F)));
			}

			customQrCloseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					customQrDialog.dismiss();
				}
			});

			customQrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// Whatever the user typed in the dialog becomes shareText and the small
					// poster's caption.
					shareText = customQrEdit.getText().toString();
					mSmallEditTv.setText(shareText);
				}
			});
		}
	}

	/**
	 * Loads the goods image at 400x400 and draws a QR code 37 density-independent units wide.
	 * Screens at least 1080 px wide with a density from 2.5 up to 3.0 are rounded up to 3.0. For
	 * example, 2.75 becomes 3.0, giving a 111 px code, while density 2.0 gives 74 px.
	 */
	private void loadSmallGoodsImg() {
		try {
			mSmallGoodsImg.setDrawingCacheEnabled(true);
			ImageLoader.getInstance().loadUrl(imageUrl).resize(400, 400).into(mSmallGoodsImg);

			float imgWidth = 37;

			float density = ScreenUtils.getDensity();
			if (ScreenUtils.getScreenWidth() >= 1080 && density >= 2.5f && density < 3.0f) {
				density = 3.0f;
			}

			mSmallQrLogo.setImageBitmap(BitmapUtils.createQrCode(shareBean.getUrl(), Math.round(imgWidth * density)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops with a not-installed tip if the WeChat package is not enabled. Otherwise it copies the
	 * text first, so it is on the clipboard when the other app opens.
	 */
	@OnClick(R.id.shared_wx_layoutid)
	void sharedToWx() {

		if (!SystemUtil.isAppEnabled("com.tencent.mm")) {
			ShareHelper.showNotInstalledTip(this, "微信");
			return;
		}

		copyShareText();
		showLoading(getString(R.string.share_open_app, "微信"));
		sendShare(ShareBean.SharePlatform.WECHAT);
		trackShareClick();
	}

	/**
	 * Maps the selected toggle to a mode number: image text and QR poster give 2, mini program
	 * gives 3 and text link gives 4. With no toggle selected, the previous shareMode is kept,
	 * which starts at 2.
	 */
	private int resolveShareMode() {
		if (selectedToggle != null) {
			if (selectedToggle == mImgToggleBt) {
				shareMode = 2;
			} else if (selectedToggle == mWxProgramToggleBt) {
				shareMode = 3;
			} else if (selectedToggle == mQrPosterToggleBt) {
				shareMode = 2;
			} else if (selectedToggle == mSharedUrlToggleBt) {
				shareMode = 4;
			}
		}
		return shareMode;
	}

	//朋友圈
	@OnClick(R.id.shared_wxcircle_layoutid)
	void sharedToWxCircle() {

		if (!SystemUtil.isAppEnabled("com.tencent.mm")) {
			ShareHelper.showNotInstalledTip(this, "微信");
			return;
		}

		showLoading(getString(R.string.share_open_app, "微信"));
		copyShareText();
		sendShare(ShareBean.SharePlatform.WECHAT_CIRCLE);
		trackShareClick();
	}

	/**
	 * Fills the reused request and routes it by mode. Mode 2 collects images on a worker thread,
	 * because image loading blocks there. Mode 3 switches the channel to the mini program,
	 * whatever platform was clicked. Each path ends by posting the request to messageHandler for
	 * dispatch on the main thread.
	 */
	private void sendShare(final ShareBean.SharePlatform channel) {

		if (shareRequest == null) {
			shareRequest = new ShareParams();
		}
		shareRequest.setChannel(channel);

		shareRequest.setMode(resolveShareMode());
		shareRequest.setType(contentType);

		shareRequest.setText(getShareContent());

		// what = 1 together with a non-null obj is the only message shape that messageHandler acts
		// on.
		final Message message = new Message();
		message.obj = shareRequest;
		message.what = 1;

		if (shareMode == 2) {
			//多图分享
			new Thread(new Runnable() {
				@Override
				public void run() {
					collectImages(shareRequest);
					messageHandler.sendMessage(message);
				}
			}).start();
		} else if (shareMode == 1) {
			buildShareRequest(shareRequest);
			messageHandler.sendMessage(message);
		} else if (shareMode == 3) {
			//微信小程序分享
			shareRequest.setChannel(ShareBean.SharePlatform.WECHART_PROGROM);
			// The mini program bitmap is captured from the laid-out copy view and scaled to
			// 275x275 only once. Later shares reuse the bitmap stored in shareBean.
			if (shareBean.getQrCode() == null) {
				Bitmap bitmap = BitmapUtils.viewToRgbBitmap(mCopyWxBitmapLayout);
				log.debug("MicroMsg bitmap size:" + SizeFormatUtil.formatSize(bitmap.getByteCount()));
				Bitmap newBitmap = ImageUtils.scaleBitmap(bitmap, 275d, 275d);
				shareBean.setQrCode(newBitmap);
			}
			messageHandler.sendMessage(message);
		} else if (shareMode == 4) {
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is being constructed on
	 * the main thread, so handleMessage runs on that thread's looper.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.obj != null && msg.what == 1) {
				// Clears the loading indicator that the platform click handler showed before
				// calling sendShare.
				hideLoading();

				final ShareParams data = (ShareParams) msg.obj;

				ShareBean.SharePlatform channel = data.getChannel();
				log.debug("SharePlatform:" + channel + " shareType:" + data.getMode());

				try {

					// Dispatches on channel, then mode. Mode 2 picks an image text or image-only
					// helper by content type, mode 1 sends text, and mode 4 shares a web page.
					// Each channel except the mini program also sends its own click event.
					switch (channel) {
					case SINA:
						log.info("SINA shareType:" + data.getMode());
						if (data.getMode() == 2) {
							if (data.getType() == ShareParams.ContentType.IMG_TEXT) {
								ShareHelper.shareImageTextToWeibo(ShareItemActivity.this, data);
							} else {
								ShareHelper.shareImageToWeibo(ShareItemActivity.this, data);
							}
						} else if (data.getMode() == 1) {
							ShareHelper.shareTextToWeibo(ShareItemActivity.this, data.getText());
						} else if (data.getMode() == 4) {
							com.jd.jxj.login.ShareHelper.shareToWeibo(shareBean, com.jd.jxj.manager.ShareHelper.shareListener);
						}
						Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|10");//分享：微博
						break;
					case WECHART_PROGROM:
						// The mini program share ignores mode and content type and sends the bean
						// directly.
						com.jd.jxj.login.ShareHelper.shareToWechatMiniProgram(shareBean, true, com.jd.jxj.manager.ShareHelper.shareListener);
						break;
					case WECHAT:
						if (data.getMode() == 2) {
							if (data.getType() == ShareParams.ContentType.IMG_TEXT) {
								ShareHelper.shareImageTextToWechat(ShareItemActivity.this, data);
							} else {
								ShareHelper.shareToWechatImage(ShareItemActivity.this, data);
							}

						} else if (data.getMode() == 1) {
							ShareHelper.shareTextToWechat(ShareItemActivity.this, data.getText());
						} else if (data.getMode() == 4) {
							com.jd.jxj.login.ShareHelper.shareToWechatWebpage(shareBean, false, com.jd.jxj.manager.ShareHelper.shareListener);
						}
						Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|6");//分享：微信
						break;
					case WECHAT_CIRCLE:
						if (data.getMode() == 2) {

							if (data.getType() == ShareParams.ContentType.IMG_TEXT) {
								ShareHelper.shareImageTextToWechatCircle(ShareItemActivity.this, data);
							} else {
								ShareHelper.shareImageToWechatCircle(ShareItemActivity.this, data);
							}

						} else if (data.getMode() == 1) {
							// Circle shares in mode 1 use the same image helper as the image-only
							// case in mode 2.
							ShareHelper.shareImageToWechatCircle(ShareItemActivity.this, data);
						} else if (data.getMode() == 4) {
							com.jd.jxj.login.ShareHelper.shareToWechatWebpage(shareBean, true, com.jd.jxj.manager.ShareHelper.shareListener);
						}
						Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|7");//分享：朋友圈
						break;
					case QQ:
						if (data.getMode() == 2) {
							if (data.getType() == ShareParams.ContentType.IMG_TEXT) {
								ShareHelper.shareImageTextToQq(ShareItemActivity.this, data);
							} else {
								ShareHelper.shareImageToQq(ShareItemActivity.this, data);
							}
						} else if (data.getMode() == 1) {
							ShareHelper.shareTextToQq(ShareItemActivity.this, data.getText());
						} else if (data.getMode() == 4) {
							com.jd.jxj.login.ShareHelper.shareToQq(shareBean, false);
						}
						Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|8");//分享：QQ
						break;
					case QZONE:
						if (data.getMode() == 2) {
							// saveQrToFile (QR mode) or saveBitmapForShare (image text mode) put
							// the saved poster's absolute path into the title.
							com.jd.jxj.login.ShareHelper.shareToQq(shareBean, data.getTitle());
						} else if (data.getMode() == 1) {
							com.jd.jxj.login.ShareHelper.shareToQq(shareBean, true);
						} else if (data.getMode() == 4) {
							com.jd.jxj.login.ShareHelper.shareToQq(shareBean, true);
						}
						Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|9");//分享：QQ空间
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Records QZone as the platform on the bean before sending. The QZONE case in messageHandler
	 * uses this bean for every mode.
	 */
	@OnClick(R.id.shared_qqcircle_layoutid)
	void sharedToQQZone() {
		try {
			if (!SystemUtil.isAppEnabled("com.tencent.mobileqq")) {
				ShareHelper.showNotInstalledTip(this, "QQ");
				return;
			}

			showLoading(getString(R.string.share_open_app, "QQ"));

			copyShareText();

			shareBean.setPlatform(ShareBean.SharePlatform.QZONE);
			sendShare(ShareBean.SharePlatform.QZONE);
			trackShareClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.shared_qq_layoutid)
	void sharedToQQ() {

		if (!SystemUtil.isAppEnabled("com.tencent.mobileqq")) {
			ShareHelper.showNotInstalledTip(this, "QQ");
			return;
		}
		showLoading(getString(R.string.share_open_app, "QQ"));
		copyShareText();
		sendShare(ShareBean.SharePlatform.QQ);
		trackShareClick();
	}

	@OnClick(R.id.shared_weibo_layoutid)
	void sharedToWeiBo() {

		if (!SystemUtil.isAppEnabled("com.sina.weibo")) {
			ShareHelper.showNotInstalledTip(this, "微博");
			return;
		}
		showLoading(getString(R.string.share_open_app, "微博"));
		copyShareText();
		sendShare(ShareBean.SharePlatform.SINA);
		trackShareClick();
	}

	/**
	 * In image text mode, takes checked images in list order, up to 9. Each is loaded at 140 dp on
	 * the calling worker thread, then composed into the poster, saved and added to the URI list on
	 * the UI thread. With 12 checked images, only the first 9 are used. In QR mode, the poster
	 * file is saved on the UI thread instead.
	 */
	private ShareParams collectImages(final ShareParams shareRequest) {
		try {
			if (selectedToggle != null) {
				if (selectedToggle == mImgToggleBt) {
					shareRequest.setType(ShareParams.ContentType.IMG_TEXT);
					boolean isSaved = false;
					final ArrayList<Uri> uriList = new ArrayList<>();
					int count = 0;

					for (final ShareImage item : shareItemImages) {
						if (item.isChecked()) {
							if (count < 9) {
								Bitmap imgBitmap = ImageLoader.getInstance().loadUrl(item.getPath()).resize(ScreenUtils
										.dpToPx(140.0F), ScreenUtils.dpToPx(140.0F)).get();

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										View posterView = shareImgPoster.setImage(imgBitmap);
										Bitmap argbBitmap = BitmapUtils.viewToArgbBitmap(posterView);
										Uri uri = ImageUtils.saveBitmapForShare(shareRequest, argbBitmap, item.getPath()).getUri();
										uriList.add(uri);
									}
								});

								isSaved = true;

								count++;
								if (count == 9) {
									break;
								}
							}
						}
					}

					// No checked image means a toast and an unchanged request.
					if (!isSaved) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastHelper.getInstance().showToast("请选择您要分享的图片");
							}
						});
						return shareRequest;
					} else {
						shareRequest.setImageUris(uriList);
					}
				} else if (selectedToggle == mQrPosterToggleBt) {
					shareRequest.setType(ShareParams.ContentType.QR);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							saveQrToFile(shareRequest);
						}
					});
				}
			}

			return shareRequest;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shareRequest;
	}

	/**
	 * Returns the clipboard text built by copyShareText whenever a toggle is selected. That call
	 * writes the clipboard as a side effect. It returns null when no toggle is selected or when
	 * copying throws.
	 */
	private String getShareContent() {
		String shareText = null;
		try {

			if (selectedToggle != null) {
				return copyShareText();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return shareText;
	}

	/**
	 * Joins the editable share text and the link line with a newline. For example, the text "A"
	 * and the link line "B" become "A\nB". It writes the result to the clipboard and returns the
	 * same string.
	 */
	private String copyShareText() {
		StringBuffer textBuffer = new StringBuffer();
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (mImgEditText.getText() != null) {
			textBuffer.append(mImgEditText.getText().toString());
		}
		if (mSharedUrlTv.getText() != null) {
			textBuffer.append("\n" + mSharedUrlTv.getText().toString());
		}
		ClipData clipData = ClipData.newPlainText(ClipLabels.CLIP_LABEL, textBuffer.toString());
		clipboardManager.setPrimaryClip(clipData);
		return textBuffer.toString();
	}

	/**
	 * Draws the QR poster area into a bitmap and writes it as a JPEG at quality 70. The file goes
	 * in the public Pictures directory, named with the current millisecond time. Its absolute path
	 * is put in the request's title, which the QZONE branch passes on. A compress or write failure
	 * is logged, and the request is returned without a URI.
	 */
	private ShareParams saveQrToFile(ShareParams shareParams) {

		if (shareParams == null) {
			shareParams = new ShareParams();
		}

		Bitmap bmp = BitmapUtils.viewToArgbBitmap(mSharedQrParentLayout);
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File qrFile = new File(file, System.currentTimeMillis() + ".jpg");
		shareParams.setTitle(qrFile.getAbsolutePath());
		log.info(" QR path:" + qrFile.getAbsolutePath());
		try {
			FileOutputStream out = new FileOutputStream(qrFile);
			timber.log.Timber.d("file path %s", qrFile.getAbsolutePath());

			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
				throw new IOException("compress failed");
			}
			out.flush();
			out.close();

			Uri uri = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(JdApp.getApp().getApplication(), "com.jd.jxj.fileprovider", qrFile);
			} else {
				uri = Uri.fromFile(qrFile);
			}

			shareParams.setUri(uri);
			// Asks the media scanner to index the new file so that gallery apps can see it.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(qrFile)));
		} catch (IOException e) {
			e.printStackTrace();
			timber.log.Timber.d(e.getMessage());
		}

		return shareParams;
	}

	/**
	 * Sends one click event for whichever mode toggle is selected; it sends nothing when none is
	 * selected.
	 */
	private void trackShareClick() {
		if (selectedToggle != null) {
			int id = selectedToggle.getId();
			if (id > 0) {
				switch (id) {
				case R.id.shared_imgmeg_togglebtid:
					Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|11");
					break;
				case R.id.shared_wxprogram_togglebtid:
					Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|12");
					break;
				case R.id.shared_qr_poster_togglebtid:
					Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|13");
					break;
				case R.id.shared_url_togglebtid:
					Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|14");
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Used for mode 1. It saves the parsed thumbnail for sharing, keyed by imageUrl, and stamps
	 * the current contentType on the request that comes back.
	 */
	private ShareParams buildShareRequest(ShareParams shareRequest) {

		try {
			if (shareRequest != null) {
				shareRequest = ImageUtils.saveBitmapForShare(shareRequest, shareBean.getThumbnail(), imageUrl);
				shareRequest.setType(contentType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return shareRequest;
	}

	/**
	 * QZone is enabled only when exactly one image is checked. For example, 0 or 2 checked images
	 * disable its layout, icon and label, and going back to 1 enables them again.
	 */
	@Override
	public void onImageSelected(int selectedCount) {
		if (selectedCount == 1) {
			if (!mQQZoneLayout.isEnabled()) {
				mQQZoneLayout.setEnabled(true);
				mShareQQZoneImg.setEnabled(true);
				mShareQQZoneTv.setEnabled(true);
			}
		} else {
			if (mQQZoneLayout.isEnabled()) {
				mQQZoneLayout.setEnabled(false);
				mShareQQZoneImg.setEnabled(false);
				mShareQQZoneTv.setEnabled(false);
			}
		}

	}
}
