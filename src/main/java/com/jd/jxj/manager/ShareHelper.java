/*
 * Runs the share flow for a ShareBean and holds the lazily created QQ and WeChat SDK handles.
 * share() pushes the bean through an RxJava chain on an IO thread. checkShareAllowed drops the
 * bean when the target client is unavailable, shortenIfLong may replace a long URL,
 * loadImagesIfNeeded fills the thumbnail and QR bitmaps, and doShare hands the bean to the
 * platform share methods. Each step changes the same bean, so later steps see the shortened URL
 * and the loaded images.
 */
package com.jd.jxj.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.client.JxjClient;
import com.jd.jxj.login.LoginListener;
import com.jd.jxj.util.SystemUtil;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ShareHelper {

    private static ShareHelper instance;

    /**
     * Creates the instance lazily and checks again under the class lock, so concurrent first calls
     * still produce one object.
     */
    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Both SDK handles are created on first use by their getters and then reused.
     */
    IWXAPI wxApi;
    Tencent tencentApi;

    /**
     * Returns at once, because every step, including the network and image calls, runs on an IO
     * thread. The doOnNext steps run in declaration order before shareConsumer, so doShare gets
     * the possibly shortened URL and the loaded bitmaps. An exception from any step skips the
     * share and goes to shareError.
     */
    public void share(ShareBean shareBean) {
        Observable.just(shareBean)
            .subscribeOn(Schedulers.io())
            .filter(shareBeanFilter)
            .doOnNext(shareBeanNext)
            .doOnNext(imageNext)
            .subscribe(shareConsumer, shareError);
    }

    /**
     * Each call makes a new Weibo handler tied to the given activity and registers the app on it.
     * The caller keeps the handler.
     */
    public static WbShareHandler createWeiboHandler(Activity activity) {
        WbShareHandler shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
        return shareHandler;
    }

    public Tencent getTencent() {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("", JdApp.getApplicatin());
        }
        return tencentApi;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi =
                WXAPIFactory.createWXAPI(JdApp.getApplicatin(), "", true);
            wxApi.registerApp("");
        }
        return wxApi;
    }

    public boolean checkWechat() {
        boolean supported = ShareHelper.getInstance().getWxApi().isWXAppInstalled();
        if (!supported) {
            ToastHelper.getInstance().showToast("");
            return false;
        }
        return true;
    }

    /**
     * QQ availability is judged by SystemUtil.isAppEnabled on the QQ package name, not through the
     * Tencent SDK.
     */
    public boolean checkQq() {
        boolean appValid = SystemUtil.isAppEnabled("com.tencent.mobileqq");
        if (!appValid) {
            ToastHelper.getInstance().showToast("");
            return false;
        }
        return true;
    }

    /**
     * Weibo counts as available only when the SDK returns app info and that info is legal. A null
     * result is treated as unavailable.
     */
    public boolean checkWeibo() {
        boolean appValid;
        WbAppInfo wbAppInfo = WeiboAppManager.getInstance(JdApp.getApplicatin()).getWbAppInfo();
        appValid = wbAppInfo != null && wbAppInfo.isLegal();
        if (!appValid) {
            ToastHelper.getInstance().showToast("");
            return false;
        }
        return true;
    }

    /**
     * Asks the backend for a short form of the bean's URL and, on a successful result, replaces
     * the URL in the bean. A loading indicator is shown on the bean's activity, if there is one,
     * and hidden on both success and error.
     */
    private void requestShortUrl(ShareBean bean) {
        final BaseActivity activity = (BaseActivity) bean.getActivity();
        if (activity != null) {
            activity.showLoadingRes(R.string.plz_watting);
        }
        // RxJava2CallAdapterFactory.create() builds synchronous observables, so the request runs
        // on the calling thread. This method returns only after the URL has been updated or the
        // call has failed, which is what lets doShare see the short URL.
        ApiClient.getInstance()
            .newRetrofitBuilder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(JxjClient.class)
            .getShortUrl(bean.getUrl())
            .subscribe(new Consumer<ResponseBody>() {
                @Override
                public void accept(ResponseBody apiResponse) throws Exception {
                    if (activity != null) {
                        activity.hideLoading();
                    }
                    try {
                        String json = apiResponse.string();
                        JSONObject root = new JSONObject(json);
                        JSONArray urls = root.optJSONArray("urls");
                        // A missing urls array throws here. That exception, like any JSON error,
                        // is caught below and the original URL is kept.
                        JSONObject jsonObject = urls.optJSONObject(0);
                        if (jsonObject != null) {
                            Timber.d("sina jsonObject %s", jsonObject);
                            String shortUrl = jsonObject.optString("url_short");
                            // The result flag must be true and url_short must be non-empty;
                            // otherwise the long URL is kept.
                            if (jsonObject.optBoolean("result") && !TextUtils.isEmpty(shortUrl)) {
                                bean.setUrl(shortUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Timber.e(throwable, "Get sina short url fail ");
                    if (activity != null) {
                        activity.hideLoading();
                    }
                }
            });
    }

    /**
     * Only URLs of 100 characters or more, shared by SMS, Weibo, clipboard or QR, are shortened.
     * For example, a 150-character URL bound for SMS goes to requestShortUrl. The same URL bound
     * for WeChat, or a 99-character URL, is left as it is.
     */
    private void shortenIfLong(ShareBean shareBean) {
        if (shareBean.getUrl().length() < 100) {
            return;
        }
        ShareBean.SharePlatform platform = shareBean.getPlatform();
        if (platform == ShareBean.SharePlatform.SMS
            || platform == ShareBean.SharePlatform.SINA
            || platform == ShareBean.SharePlatform.CLIPBOARD
            || platform == ShareBean.SharePlatform.QR) {
            requestShortUrl(shareBean);
        }
    }

    /**
     * Bitmaps are loaded only for Weibo, WeChat chat, WeChat moments and the WeChat mini program;
     * other platforms share without them.
     */
    private void loadImagesIfNeeded(ShareBean shareBean) {
        ShareBean.SharePlatform platform = shareBean.getPlatform();
        if (platform == ShareBean.SharePlatform.SINA
            || platform == ShareBean.SharePlatform.WECHAT
            || platform == ShareBean.SharePlatform.WECHAT_CIRCLE
            || platform == ShareBean.SharePlatform.WECHART_PROGROM) {
            loadBitmaps(shareBean);
        }
    }

    /**
     * Loads two optional images, each only when its URL field is non-empty. The content URL
     * becomes a 200 by 200 thumbnail, and the extra-three URL becomes the QR code bitmap. A failed
     * load substitutes the launcher icon, so the platform share still has an image.
     */
    private void loadBitmaps(ShareBean shareBean) {
        if (!TextUtils.isEmpty(shareBean.getContent())) {
            try {
                Bitmap thumbnail = ImageLoader.getInstance()
                    .loadUrl(shareBean.getContent())
                    .resize(200, 200)
                    .get();
                shareBean.setThumbnail(thumbnail);
            } catch (IOException e) {
                // Only an IOException falls back here. Other exceptions from the thumbnail load
                // propagate, end the chain in shareError and skip the share.
                shareBean.setThumbnail(
                    BitmapFactory.decodeResource(
                        JdApp.getApplicatin().getResources(),
                        R.mipmap.ic_launcher
                    ));
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(shareBean.getExtraThree())) {
            try {
                Bitmap thumbnail =
                    ImageLoader.getInstance().loadUrl(shareBean.getExtraThree()).get();
                shareBean.setQrCode(thumbnail);
            } catch (Exception e) {
                shareBean.setQrCode(
                    BitmapFactory.decodeResource(
                        JdApp.getApplicatin().getResources(),
                        R.mipmap.ic_launcher
                    ));
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs as the chain's filter. For QQ, QZone, Weibo, WeChat, moments and the mini program, it
     * returns false when the client check fails, which drops the bean. SMS, clipboard, QR and
     * unlisted platforms are allowed without a check. A click event is sent to Analytics only when
     * the share is allowed.
     */
    public boolean checkShareAllowed(ShareBean shareBean) {
        switch (shareBean.getPlatform()) {
            case QQ: {
                boolean isOk = checkQq();
                if (isOk) {
                    // 分享到QQ
                    Analytics.getInstance().sendClick("");
                } else {
                    return false;
                }
                break;
            }
            case QZONE: {
                boolean isOk = checkQq();
                if (isOk) {
                    // 分享到QQ空间
                    Analytics.getInstance().sendClick("");
                } else {
                    return false;
                }
                break;
            }
            case SINA: {
                boolean isOk = checkWeibo();
                if (isOk) {
                    // 分享到新浪微博
                    Analytics.getInstance().sendClick("");
                } else {
                    return false;
                }
                break;
            }
            case WECHAT: {
                boolean isOk = checkWechat();
                if (isOk) {
                    // "分享到微信"
                    Analytics.getInstance().sendClick("");
                } else {
                    return false;
                }
                break;
            }
            case WECHAT_CIRCLE: {
                boolean isOk = checkWechat();
                if (isOk) {
                    // 分享到朋友圈
                    Analytics.getInstance().sendClick("");
                } else {
                    return false;
                }
                break;
            }
            case SMS:
                // 下发短信分享
                Analytics.getInstance().sendClick("");
                break;
            case CLIPBOARD: {
                // "复制链接"
                Analytics.getInstance().sendClick("");
                break;
            }
            case QR:
                Analytics.getInstance().sendClick("");
                break;
            case WECHART_PROGROM:
                boolean isOk = checkWechat();
                if (isOk) {
                    // 埋点消息
                    Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|2");
                } else {
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sends the prepared bean to the matching method of the login package's ShareHelper. The two
     * QQ cases differ only by the QZone flag, and the two WeChat webpage cases only by the moments
     * flag. Weibo, WeChat and the mini program pass shareListener for the result, while QQ, SMS,
     * clipboard and QR do not. Unlisted platforms do nothing.
     */
    private void doShare(ShareBean shareBean) {
        switch (shareBean.getPlatform()) {
            case QQ: {
                com.jd.jxj.login.ShareHelper.shareToQq(shareBean, false);
                break;
            }
            case QZONE: {
                com.jd.jxj.login.ShareHelper.shareToQq(shareBean, true);
                break;
            }
            case SINA: {
                com.jd.jxj.login.ShareHelper.shareToWeibo(
                    shareBean,
                    shareListener
                );
                break;
            }
            case WECHAT: {
                com.jd.jxj.login.ShareHelper.shareToWechatWebpage(
                    shareBean,
                    false,
                    shareListener
                );
                break;
            }
            case WECHAT_CIRCLE: {
                com.jd.jxj.login.ShareHelper.shareToWechatWebpage(
                    shareBean,
                    true,
                    shareListener
                );
                break;
            }
            case SMS:
                com.jd.jxj.login.ShareHelper.shareBySms(shareBean);
                break;
            case CLIPBOARD:
                com.jd.jxj.login.ShareHelper.copyUrl(shareBean);
                break;
            case QR:
                com.jd.jxj.login.ShareHelper.shareToQr(shareBean);
                break;
            case WECHART_PROGROM:
                com.jd.jxj.login.ShareHelper.shareToWechatMiniProgram(
                    shareBean,
                    false,
                    shareListener);
                break;
            default:
                break;
        }
    }

    /**
     * One static listener is shared by every share call. It reports success, cancel and error each
     * with a toast and keeps no per-share state.
     */
    public static final LoginListener shareListener = new LoginListener() {
        @Override
        public void onSuccess() {
            ToastHelper.getInstance().showToast("");
        }

        @Override
        public void onCancel() {
            ToastHelper.getInstance().showToast("");
        }

        @Override
        public void onError(String message) {
            ToastHelper.getInstance().showToast("");
        }
    };

    /**
     * The final subscriber of the share chain. It is reached only for beans that passed the filter
     * and every doOnNext step without throwing.
     */
    Consumer<ShareBean> shareConsumer = new Consumer<ShareBean>() {
        @Override
        public void accept(@io.reactivex.annotations.NonNull ShareBean shareBean) throws Exception {
            doShare(shareBean);
        }
    };

    /**
     * Receives any exception from the chain and only logs it, so a failed share shows the user
     * nothing from here.
     */
    Consumer<Throwable> shareError = new Consumer<Throwable>() {
        @Override
        public void accept(@io.reactivex.annotations.NonNull Throwable throwable)
            throws Exception {
            Timber.d(throwable, " fire");
        }
    };

    Predicate<ShareBean> shareBeanFilter = new Predicate<ShareBean>() {
        @Override
        public boolean test(@io.reactivex.annotations.NonNull ShareBean shareBean)
            throws Exception {
            return checkShareAllowed(shareBean);
        }
    };

    Consumer<ShareBean> shareBeanNext = new Consumer<ShareBean>() {
        @Override
        public void accept(@io.reactivex.annotations.NonNull ShareBean shareBean) throws Exception {
            shortenIfLong(shareBean);
        }
    };

    Consumer<ShareBean> imageNext = new Consumer<ShareBean>() {
        @Override
        public void accept(@io.reactivex.annotations.NonNull ShareBean shareBean) throws Exception {
            loadImagesIfNeeded(shareBean);
        }
    };
}
