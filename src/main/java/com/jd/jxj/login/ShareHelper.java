/*
 * Turns a ShareBean into a share through Weibo, QQ, WeChat, SMS, the clipboard or a QR screen,
 * using static methods that keep no state of their own. The SDK clients come from the
 * com.jd.jxj.manager.ShareHelper singleton. Outcomes flow back to that class's static
 * shareListener: QQ results through QqShareListener, Weibo results through WeiboShareCallback or
 * handleWeiboResponse, and bare status codes through notifyShareResult. The private builders only
 * assemble payloads, and the public methods send them. The bean's title, summary, url, thumbnail
 * and scene decide what each payload contains.
 */
package com.jd.jxj.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.common.constant.ClipLabels;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.util.TagLogger;
import com.jd.jxj.ui.activity.QRShareActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ShareHelper {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static final int QQ_APP_ID = 10103;
    private static TagLogger LOG = new TagLogger(ShareHelper.class.getSimpleName());

    /**
     * Sends an image-plus-text Weibo message through a handler that the manager ShareHelper
     * creates for the bean's activity. The call returns at once, and the outcome arrives later
     * through WeiboShareCallback or handleWeiboResponse.
     */
    public static void shareToWeibo(ShareBean bean, LoginListener listener) {
        com.jd.jxj.manager.ShareHelper.createWeiboHandler(bean.getActivity())
                .shareMessage(buildWeiboMessage(bean), true);

        timber.log.Timber.d("sendRequest weibo");
    }

    /**
     * Uses the bean's thumbnail, or the launcher icon decoded from resources when the bean has
     * none, and adds the text from buildWeiboText. Every call that falls back decodes a fresh
     * bitmap.
     */
    private static WeiboMultiMessage buildWeiboMessage(ShareBean bean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        final ImageObject imageObject = new ImageObject();
        if (bean.getThumbnail() != null) {
            imageObject.setImageObject(bean.getThumbnail());
        } else {
            imageObject.setImageObject(BitmapFactory.decodeResource(JdApp.getApplicatin().getResources(),
                    R.mipmap.ic_launcher));
        }

        weiboMessage.imageObject = imageObject;

        final TextObject textObject = new TextObject();
        textObject.text = buildWeiboText(bean);
        weiboMessage.textObject = textObject;

        return weiboMessage;
    }

    /**
     * Chooses a format string by scene and fills it with the title and then the URL. SHARE_EVENT
     * and SHARE_MALL share one template, and any other scene gets a template filled with the URL
     * alone. For example, a SHARE_SHOP bean yields share_to_sina_shop formatted with its title and
     * URL. Because this is a switch on an enum, a null scene throws NullPointerException before
     * any case is tried.
     */
    private static String buildWeiboText(ShareBean bean) {
        String text;
        switch (bean.getScene()) {
            case SHARE_ITEM:
                text = JdApp.getApplicatin()
                        .getString(R.string.share_to_sina_item, bean.getTitle(), bean.getUrl());
                break;
            case SHARE_EVENT:
            case SHARE_MALL:
                text = JdApp.getApplicatin()
                        .getString(R.string.share_to_sina_event, bean.getTitle(), bean.getUrl());
                break;
            case SHARE_BUSINESS:
                text = JdApp.getApplicatin()
                        .getString(R.string.share_to_sina_business, bean.getTitle(), bean.getUrl());
                break;
            case SHARE_SHOP:
                text = JdApp.getApplicatin().getString(R.string.share_to_sina_shop, bean.getTitle(),
                        bean.getUrl());
                break;
            default:
                text = JdApp.getApplicatin().getString(R.string.share_to_sina, bean.getUrl());
                break;
        }

        return text;
    }

    /**
     * Builds a webpage-card variant with a fresh GUID as its identity, the summary as both
     * description and default text, and the URL as the action target. The thumbnail uses the same
     * launcher-icon fallback.
     */
    private static WeiboMultiMessage buildWeiboWebpage(ShareBean bean) {
        final WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = bean.getTitle();
        mediaObject.description = bean.getSummary();
        if (bean.getThumbnail() != null) {
            mediaObject.setThumbImage(bean.getThumbnail());
        } else {
            mediaObject.setThumbImage(BitmapFactory.decodeResource(JdApp.getApplicatin().getResources(),
                    R.mipmap.ic_launcher));
        }

        mediaObject.actionUrl = bean.getUrl();
        mediaObject.defaultText = bean.getSummary();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        return weiboMessage;
    }

    /**
     * Shares a link card through the QQ SDK client held by the manager ShareHelper. Only the first
     * image entry is examined, so images {"", "b"} fall back to bean.getContent() rather than
     * using "b". cflag 1 is added only when isQZone is true, and the SDK callbacks reach the
     * shared listener through QqShareListener.
     */
    public static void shareToQq(ShareBean bean, boolean isQZone) {
        com.tencent.tauth.Tencent mTencent = com.jd.jxj.manager.ShareHelper.getInstance().getTencent();
        Bundle params = new Bundle();
        params.putString("title", bean.getTitle());
        params.putInt("req_type", 1);
        params.putString("summary", bean.getSummary());
        params.putString("targetUrl", bean.getUrl());
        if (bean.getImages() != null && bean.getImages().length > 0) {
            if (!TextUtils.isEmpty(bean.getImages()[0])) {
                params.putString("imageUrl", bean.getImages()[0]);
            } else {
                params.putString("imageUrl", bean.getContent());
            }
        } else {
            params.putString("imageUrl", bean.getContent());
        }

        params.putString("appName", bean.getAppName());
        if (isQZone) {
            params.putInt("cflag", 1);
        }
        mTencent.shareToQQ(bean.getActivity(), params, new QqShareListener(com.jd.jxj.manager.ShareHelper.shareListener));
    }

    /**
     * Takes one image source in order of priority: a non-empty localPath goes in as imageLocalUrl,
     * otherwise a non-empty staticUrl, otherwise bean.getContent() as imageUrl. onlyQQ only adds
     * cflag 2; both branches then make the same shareToQQ call.
     */
    public static void shareImageToQq(ShareBean bean, String localPath, String staticUrl,
            boolean onlyMyQZone, boolean onlyQQ) {
        com.tencent.tauth.Tencent mTencent = com.jd.jxj.manager.ShareHelper.getInstance().getTencent();
        Bundle params = new Bundle();
        params.putString("title", bean.getTitle());
        params.putInt("req_type", 5);
        if (!TextUtils.isEmpty(localPath)) {
            params.putString("imageLocalUrl", localPath);
        } else if (!TextUtils.isEmpty(staticUrl)) {
            params.putString("imageUrl", staticUrl);
        } else {
            params.putString("imageUrl", bean.getContent());
        }

        if (onlyQQ) {
            params.putInt("cflag", 2);
            mTencent.shareToQQ(bean.getActivity(), params, new QqShareListener(com.jd.jxj.manager.ShareHelper.shareListener));
        } else {
            mTencent.shareToQQ(bean.getActivity(), params, new QqShareListener(com.jd.jxj.manager.ShareHelper.shareListener));
        }
    }

    /**
     * 分享本地图片到QQ
     */
    public static void shareToQq(ShareBean bean, String imagePath) {
        // An empty path or a null bean ends here without any callback, so the shared listener
        // hears nothing about this attempt.
        if (TextUtils.isEmpty(imagePath) || bean == null) {
            return;
        }
        com.tencent.tauth.Tencent mTencent = com.jd.jxj.manager.ShareHelper.getInstance().getTencent();
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("appName", bean.getAppName());
        params.putString("imageLocalUrl", imagePath);
        params.putString("title", "");
        params.putInt("cflag", 1);
        mTencent.shareToQQ(bean.getActivity(), params, new QqShareListener(com.jd.jxj.manager.ShareHelper.shareListener));
    }


    /**
     * 分享本地图片到QQ(无bean)
     */
    public static void shareLocalImageToQq(Activity activity, String imagePath) {
        // Builds the same bundle as shareToQq(bean, path), but takes the app name from the
        // app_name resource because there is no bean to read it from.
        if (TextUtils.isEmpty(imagePath) || activity == null) {
            return;
        }
        com.tencent.tauth.Tencent mTencent = com.jd.jxj.manager.ShareHelper.getInstance().getTencent();
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("appName",
                JdApp.getApplicatin().getResources().getString(R.string.app_name));
        params.putString("imageLocalUrl", imagePath);
        params.putString("title", "");
        params.putInt("cflag", 1);
        mTencent.shareToQQ(activity, params, new QqShareListener(com.jd.jxj.manager.ShareHelper.shareListener));
    }

    /**
     * Sends a webpage message through the WeChat API held by the manager ShareHelper. For a
     * timeline share in any scene other than SHARE_ITEM, title and summary swap places. For
     * example, a SHARE_SHOP bean with isTimeline true shows its summary as the title and its title
     * as the description. The request scene is 1 for timeline and 0 otherwise.
     */
    public static void shareToWechatWebpage(ShareBean bean, boolean isTimeline,
            LoginListener listener) {
        // 微信分享
        com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.jd.jxj.manager.ShareHelper.getInstance().getWxApi();
        WXWebpageObject web = new WXWebpageObject();
        web.webpageUrl = bean.getUrl();
        WXMediaMessage msg = new WXMediaMessage(web);
        if (bean.getScene() != ShareBean.ShareScene.SHARE_ITEM && isTimeline) {
            msg.title = bean.getSummary();
            msg.description = bean.getTitle();
        } else {
            msg.title = bean.getTitle();
            msg.description = bean.getSummary();
        }

        msg.setThumbImage(bean.getThumbnail());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = 0;
        if (isTimeline) {
            req.scene = 1;
        } else {
            req.scene = 0;
        }

        timber.log.Timber.d("req.scene %d", req.scene);
        wxApi.sendReq(req);
    }

    /**
     * Follows the same flow as shareToWechatWebpage but with a mini-program object: extraTwo
     * becomes userName, extraOne becomes path, and the URL is kept as webpageUrl. The thumbnail is
     * the bean's QR code rather than its thumbnail. The same timeline title/summary swap and scene
     * numbers apply.
     */
    public static void shareToWechatMiniProgram(ShareBean bean, boolean isTimeline,
            LoginListener listener) {
        // 微信分享
        com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.jd.jxj.manager.ShareHelper.getInstance().getWxApi();
        WXMiniProgramObject wxMiniObject = new WXMiniProgramObject();
        wxMiniObject.webpageUrl = bean.getUrl();
        wxMiniObject.userName = bean.getExtraTwo(); // 小程序原始id
        wxMiniObject.path = bean.getExtraOne();
        WXMediaMessage msg = new WXMediaMessage(wxMiniObject);
        if (bean.getScene() != ShareBean.ShareScene.SHARE_ITEM && isTimeline) {
            msg.title = bean.getSummary();
            msg.description = bean.getTitle();
        } else {
            msg.title = bean.getTitle();
            msg.description = bean.getSummary();
        }

        msg.setThumbImage(bean.getQrCode());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = 0;
        if (isTimeline) {
            req.scene = 1;
        } else {
            req.scene = 0;
        }

        timber.log.Timber.d("req.scene %d", req.scene);
        wxApi.sendReq(req);
    }

    public static void copyUrl(final ShareBean bean) {
        // Posting to the main handler puts the clipboard write and the toast on the main thread
        // whatever thread calls copyUrl. The method returns before the copy happens, and the bean
        // is read only when the posted task runs.
        JdApp.getApp().getMainHandler().post(() -> {
            ClipboardManager copy = (ClipboardManager) JdApp.getApplicatin()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setPrimaryClip(ClipData.newPlainText(ClipLabels.LABEL, bean.getUrl()));
            ToastHelper.getInstance().showToast(R.string.copy_url_success);
        });
    }

    public static void shareBySms(ShareBean bean) {
        Intent smsIntent;

        // From KitKat on, a text/plain ACTION_SEND is pinned to the default SMS app's package, and
        // a null default shows the no-SMS toast and stops. Earlier versions use an sms: URI with
        // the body in the sms_body extra. Either intent is still checked with canHandleIntent
        // before launch, and a failed check shows the same toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String defSmsPkg = Telephony.Sms.getDefaultSmsPackage(JdApp.getApplicatin());
            smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, buildSmsText(bean));
            if (defSmsPkg == null) {
                ToastHelper.getInstance().showToast(R.string.no_sms_app);
                return;
            }

            smsIntent.setPackage(defSmsPkg);
        } else {
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", buildSmsText(bean));
        }

        if (SystemUtil.canHandleIntent(smsIntent)) {
            bean.getActivity().startActivity(smsIntent);
        } else {
            ToastHelper.getInstance().showToast(R.string.no_sms_app);
        }
    }

    /**
     * Joins title, summary and URL with newlines, so "T", "S" and "U" give "T\nS\nU". A null field
     * appears as the text "null" because that is how StringBuilder appends a null String.
     */
    private static String buildSmsText(ShareBean bean) {
        StringBuilder builder = new StringBuilder();
        builder.append(bean.getTitle()).append("\n").append(bean.getSummary()).append("\n")
                .append(bean.getUrl());

        return builder.toString();
    }

    /**
     * The bean travels as the share_bean extra, so ShareBean must be Parcelable or Serializable
     * for putExtra to take it. QRShareActivity is started from the bean's own activity.
     */
    public static void shareToQr(ShareBean bean) {
        timber.log.Timber.d("shareToQR %s", bean.getScene());
        bean.getActivity().startActivity(new Intent(bean.getActivity(), QRShareActivity.class)
                .putExtra("share_bean", bean));
    }

    /**
     * Maps status 0 to success, 1 to cancel and 2 to an error with an empty message on the shared
     * listener. Any other value is ignored.
     */
    public static void notifyShareResult(final int status) {
        switch (status) {
            case 0:
                com.jd.jxj.manager.ShareHelper.shareListener.onSuccess();
                break;
            case 1:
                com.jd.jxj.manager.ShareHelper.shareListener.onCancel();
                break;
            case 2:
                com.jd.jxj.manager.ShareHelper.shareListener.onError("");
                break;
            default:
                break;
        }
    }

    public static void handleWeiboResponse(Intent data) {
        final Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // The Integer.MIN_VALUE default sends a response without an error code to the default
        // branch, so it reports nothing. Codes 0, 1 and 2 map as in notifyShareResult.
        final int status = bundle.getInt("_weibo_resp_errcode", Integer.MIN_VALUE);
        switch (status) {
            case 0:
                com.jd.jxj.manager.ShareHelper.shareListener.onSuccess();
                break;
            case 1:
                com.jd.jxj.manager.ShareHelper.shareListener.onCancel();
                break;
            case 2:
                com.jd.jxj.manager.ShareHelper.shareListener.onError("");
                break;
            default:
                break;
        }
    }

    /**
     * Forwards Weibo SDK outcomes to the manager ShareHelper's shared listener. A failure carries
     * an empty message because this callback receives none.
     */
    public static class WeiboShareCallback implements WbShareCallback {

        @Override
        public void onWbShareSuccess() {
            com.jd.jxj.manager.ShareHelper.shareListener.onSuccess();
        }

        @Override
        public void onWbShareCancel() {
            com.jd.jxj.manager.ShareHelper.shareListener.onCancel();
        }

        @Override
        public void onWbShareFail() {
            com.jd.jxj.manager.ShareHelper.shareListener.onError("");
        }
    }

    /**
     * Adapts QQ SDK callbacks to a LoginListener and accepts a null listener, in which case
     * results are only logged. The onComplete response is logged but not passed on, and onError
     * passes on only errorMessage.
     */
    public static class QqShareListener implements com.tencent.tauth.IUiListener {
        final LoginListener listener;

        public QqShareListener(LoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Object response) {
            timber.log.Timber.d("onComplete %s", response);
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {
            timber.log.Timber.d("onError msg=%s, detail=%s", e.errorMessage, e.errorDetail);
            if (listener != null) {
                listener.onError(e.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            timber.log.Timber.d("onCancel");
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
