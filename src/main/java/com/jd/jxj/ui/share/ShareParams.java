/*
 * Carries the values for one share: target platform, content type, title, text, link, a single
 * image as a Uri or Bitmap, or a list of image Uris. It holds no logic, and each getter returns
 * its field exactly as last set.
 */
package com.jd.jxj.ui.share;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jd.jxj.bean.ShareBean;

import java.util.ArrayList;

/**
 * 分享参数
 */

public class ShareParams {

    private Uri uri;
    private String title;
    private String text;
    /**
     * Target platform, typed by the enum nested in ShareBean.
     */
    private ShareBean.SharePlatform channel;
    /**
     * Starts at 2 unless setMode changes it; every other field starts null.
     */
    private int mode = 2;
    private ContentType type;
    /**
     * Kept apart from uri and imageUris; nothing here ties these fields to one another or to type.
     */
    private Bitmap bitmap;
    private String url;
    private ArrayList<Uri> imageUris;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ShareBean.SharePlatform getChannel() {
        return channel;
    }

    public void setChannel(ShareBean.SharePlatform channel) {
        this.channel = channel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ContentType getType() {
        return type;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getImageUris.
     */
    public void setImageUris(ArrayList<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    //分享类型
    public static enum ContentType{
        //图文，微信小程序，二维码，文本
        IMG_TEXT,WX_PROGRAM,QR,TEXT_URL;
    }
}
