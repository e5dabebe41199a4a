/*
 * Builds an explicit share intent for one of three fixed packages and starts it from the caller's
 * activity. The public methods only choose a package, an optional target class and what to send:
 * plain text, one image uri, or a list of image uris plus text. The private shareText, shareImage
 * and shareImages build the intent, and all of them end in start, which pins the package and class
 * and adds the read grant. Nothing is stored between calls.
 */
package com.jd.jxj.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.jxj.R;
import com.jd.jxj.manager.ToastHelper;

import java.util.ArrayList;

/**
 * Shares through the platforms' own share screens: an ACTION_SEND (or ACTION_SEND_MULTIPLE for
 * several images) intent to the platform's package. Images go as content uris with read grant.
 */
public class ShareHelper {

    /**
     * Package and class names used as explicit targets in start. Each *_UI class picks a friend or
     * timeline screen inside its package; WEIBO_PACKAGE has no class, so the system resolves the
     * share activity within that package.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_FRIEND_UI = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    /**
     * Only shows a toast. Nothing in this class checks whether a package is installed, so callers
     * decide when to show it.
     */
    public static void showNotInstalledTip(Activity activity, String appName) {
        ToastHelper.getInstance().showToast(activity.getString(R.string.share_not_installed, appName));
    }

    public static void shareTextToWechat(Activity activity, String text) {
        shareText(activity, WECHAT_PACKAGE, WECHAT_FRIEND_UI, text);
    }

    public static void shareTextToQq(Activity activity, String text) {
        shareText(activity, QQ_PACKAGE, QQ_FRIEND_UI, text);
    }

    public static void shareTextToWeibo(Activity activity, String text) {
        shareText(activity, WEIBO_PACKAGE, null, text);
    }

    public static void shareImageTextToWechat(Activity activity, ShareParams params) {
        shareImages(activity, WECHAT_PACKAGE, WECHAT_FRIEND_UI, params.getImageUris(), params.getText());
    }

    public static void shareToWechatImage(Activity activity, ShareParams params) {
        shareImage(activity, WECHAT_PACKAGE, WECHAT_FRIEND_UI, params.getUri());
    }

    public static void shareImageTextToWechatCircle(Activity activity, ShareParams params) {
        shareImages(activity, WECHAT_PACKAGE, WECHAT_TIMELINE_UI, params.getImageUris(), params.getText());
    }

    public static void shareImageToWechatCircle(Activity activity, ShareParams params) {
        shareImage(activity, WECHAT_PACKAGE, WECHAT_TIMELINE_UI, params.getUri());
    }

    public static void shareImageTextToQq(Activity activity, ShareParams params) {
        shareImages(activity, QQ_PACKAGE, QQ_FRIEND_UI, params.getImageUris(), params.getText());
    }

    public static void shareImageToQq(Activity activity, ShareParams params) {
        shareImage(activity, QQ_PACKAGE, QQ_FRIEND_UI, params.getUri());
    }

    public static void shareImageTextToWeibo(Activity activity, ShareParams params) {
        shareImages(activity, WEIBO_PACKAGE, null, params.getImageUris(), params.getText());
    }

    public static void shareImageToWeibo(Activity activity, ShareParams params) {
        shareImage(activity, WEIBO_PACKAGE, null, params.getUri());
    }

    /**
     * The shareTo* methods send only params.getUri() through the single-image path, so any text in
     * params is not sent.
     */
    public static void shareToWechat(Activity activity, ShareParams params) {
        shareToWechatImage(activity, params);
    }

    public static void shareToWechatCircle(Activity activity, ShareParams params) {
        shareImageToWechatCircle(activity, params);
    }

    public static void shareToQq(Activity activity, ShareParams params) {
        shareImageToQq(activity, params);
    }

    public static void shareToWeibo(Activity activity, ShareParams params) {
        shareImageToWeibo(activity, params);
    }

    private static void shareText(Activity activity, String packageName, String className, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, intent, packageName, className);
    }

    private static void shareImage(Activity activity, String packageName, String className, Uri uri) {
        // A null uri makes the share a silent no-op: no intent is started and no tip is shown.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        start(activity, intent, packageName, className);
    }

    private static void shareImages(Activity activity, String packageName, String className,
            ArrayList<Uri> uris, String text) {
        // With null or empty uris nothing starts, and text alone is never sent through this path.
        if (uris == null || uris.isEmpty()) {
            return;
        }
        // SEND_MULTIPLE is used even for a one-element list: a single uri still goes as a list in
        // EXTRA_STREAM.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Null or empty text leaves EXTRA_TEXT out instead of sending an empty string.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        start(activity, intent, packageName, className);
    }

    private static void start(Activity activity, Intent intent, String packageName, String className) {
        intent.setPackage(packageName);
        // A null className keeps the intent limited to the package only, so the system picks among
        // that package's matching activities.
        if (className != null) {
            intent.setClassName(packageName, className);
        }
        // Lets the receiving app open the content uris in EXTRA_STREAM under this app's grant.
        // Text-only intents carry no uris for it to act on.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // startActivity throws ActivityNotFoundException when the package or class is not
        // installed. It is not caught here and reaches the caller.
        activity.startActivity(intent);
    }
}
