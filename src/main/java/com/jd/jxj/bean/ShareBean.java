/*
 * Holds what one share needs: a title, a link, text for each target platform, images and mini
 * program data, plus the chosen scene, platform and price type. It is passed by Parcel.
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * that same order, with enums as ordinals. Bitmaps, the Activity and the price type are not
 * written, so an instance rebuilt from a Parcel has a null thumbnail, qrCode and activity and the
 * default JD_PRICE.
 */
package com.jd.jxj.bean;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.util.UrlUtils;

/**
 * 分享内容数据及配置信息
 */
public class ShareBean implements Parcelable {

    public enum SharePlatform {
        QQ,
        QZONE,
        WECHAT,
        WECHAT_CIRCLE,
        SINA,
        SMS,
        CLIPBOARD,
        QR,
        WECHART_PROGROM
    }

    public enum PriceType {
        JD_PRICE,
        COUPON_PRICE,
        TUAN_PRICE,
        FLASH_PRICE,
        STUDENT_PRICE
    }

    public enum ShareScene {
        SHARE_APP,
        SHARE_SHOP,
        SHARE_ITEM,
        SHARE_BUSINESS,
        SHARE_EVENT,
        SHARE_DEFAULT,
        SHARE_MALL
    }

    private String title = "";
    /**
     * Defaults to the app download link, so a bean whose url is never set still shares that link.
     */
    private String url = UrlUtils.downloadUrl;
    private String content = "";
    private String summary = "";
    private Bitmap thumbnail;
    /**
     * Looked up from resources every time an instance is built, including in the Parcel
     * constructor before the read value replaces it, so the application object must already be
     * available.
     */
    private String appName = JdApp.getApplicatin().getResources().getString(R.string.app_name);

    public ShareScene scene = ShareScene.SHARE_DEFAULT;
    /**
     * Defaults to QR, and scene defaults to SHARE_DEFAULT; after a Parcel round trip either one is
     * null only if it was null when written.
     */
    private SharePlatform platform = SharePlatform.QR;

    private String extraOne = "";
    private String extraTwo = "";
    private String extraThree = "";

    // 商品价格类型
    private PriceType priceType = PriceType.JD_PRICE;

    private String pictureUrl; // 图片地址
    private String[] images; // 图片数组
    private String weiboContent; // 微博分享描述
    private String weixinContent; // 微信分享描述
    private String circleContent; // 朋友圈分享描述
    private String qqContent; // qq分享描述
    private String qzoneContent; // qq 空间描述
    private String smsContent; // 短信描述
    private String clipboardContent; // 复制描述
    private String qrContent; // 扫描二维码描述
    private String miniProgramPath;  //小程序普通链接
    private String miniProgramId;  //小程序原始ID

    /**
     * Builds a bean with fixed sample values; its content holds an image link rather than text.
     */
    public static ShareBean sampleBean() {
        ShareBean bean = new ShareBean();
        bean.setUrl("http://www.cnbeta.com/");
        bean.setTitle("cnbeta");
        bean.setSummary("cnbeta content");
        bean.setContent("http://static.cnbetacdn.com/article/2015/1123/2135af8e695bba6.jpg");
        return bean;
    }

    public ShareBean() {

    }

    /**
     * Reads must match writeToParcel field for field and in the same order; a field added to one
     * side only shifts every later read.
     */
    protected ShareBean(Parcel in) {
        title = in.readString();
        url = in.readString();
        content = in.readString();
        summary = in.readString();
        appName = in.readString();
        int tempScene = in.readInt();
        // -1 stands for null, and any other value indexes values(); for example SHARE_ITEM is
        // written as 2 and read back as values()[2].
        scene = tempScene == -1 ? null : ShareScene.values()[tempScene];
        int tempPlatform = in.readInt();
        platform = tempPlatform == -1 ? null : SharePlatform.values()[tempPlatform];
        extraOne = in.readString();
        extraTwo = in.readString();
        extraThree = in.readString();
        pictureUrl = in.readString();
        // A count of 0 covers both null and empty, so an empty array comes back as null. For a
        // positive count, readStringArray fills an array of that size, and the length that
        // writeStringArray stored must match it.
        int imagesLen = in.readInt();
        if (imagesLen > 0) {
            images = new String[imagesLen];
            in.readStringArray(images);
        }
        weiboContent = in.readString();
        weixinContent = in.readString();
        circleContent = in.readString();
        qqContent = in.readString();
        qzoneContent = in.readString();
        smsContent = in.readString();
        clipboardContent = in.readString();
        qrContent = in.readString();
        miniProgramPath = in.readString();
        miniProgramId = in.readString();
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SharePlatform platform) {
        this.platform = platform;
    }
    public ShareScene getScene() {
        return scene;
    }

    public void setScene(ShareScene scene) {
        this.scene = scene;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAppName() {
        return appName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A live reference kept in memory only; it is not written to the Parcel.
     */
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    /**
     * Bitmap kept in memory only; it is not written to the Parcel.
     */
    private Bitmap qrCode;

    public Bitmap getQrCode() {
        return qrCode;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }


    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public void setWeiboContent(String weiboContent) {
        this.weiboContent = weiboContent;
    }

    public String getWeixinContent() {
        return weixinContent;
    }

    public void setWeixinContent(String weixinContent) {
        this.weixinContent = weixinContent;
    }

    public String getCircleContent() {
        return circleContent;
    }

    public void setCircleContent(String circleContent) {
        this.circleContent = circleContent;
    }

    public String getQqContent() {
        return qqContent;
    }

    public String getQzoneContent() {
        return qzoneContent;
    }

    public void setQzoneContent(String qzoneContent) {
        this.qzoneContent = qzoneContent;
    }

    public void setQqContent(String qqContent) {
        this.qqContent = qqContent;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getClipboardContent() {
        return clipboardContent;
    }

    public void setClipboardContent(String clipboardContent) {
        this.clipboardContent = clipboardContent;
    }

    public String getQrContent() {
        return qrContent;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public void setPriceType(PriceType priceType) {
        this.priceType = priceType;
    }

    /**
     * Used by Parcel readers to rebuild instances through the protected constructor.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(summary);
        dest.writeString(appName);
        // Null enums are written as -1 so the reader can tell them from ordinal 0.
        dest.writeInt(scene == null ? -1 : scene.ordinal());
        dest.writeInt(platform != null ? platform.ordinal() : -1);
        dest.writeString(extraOne);
        dest.writeString(extraTwo);
        dest.writeString(extraThree);
        dest.writeString(pictureUrl);
        // The length prefix lets the reader decide whether to allocate and read an array at all.
        if (images == null || images.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(images.length);
            dest.writeStringArray(images);
        }
        dest.writeString(weiboContent);
        dest.writeString(weixinContent);
        dest.writeString(circleContent);
        dest.writeString(qqContent);
        dest.writeString(qzoneContent);
        dest.writeString(smsContent);
        dest.writeString(clipboardContent);
        dest.writeString(qrContent);
        dest.writeString(miniProgramPath);
        dest.writeString(miniProgramId);
    }
}
