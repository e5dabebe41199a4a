/*
 * Prepares the data the login flow hands to the login SDK, the server and WebViews.
 * buildClientInfo feeds the SDK, and buildLoginParams supplies the server login request that
 * WjLoginCallback sends. The cookie methods write the session into the WebView CookieManager from
 * the loginInfo JSON that LoginResponseCallback stores on the session's UserInfo, so
 * setUserCookies has data only after that response. clearCookies wipes the store and then rewrites
 * the login cookies on the work handler, and getCookieHeader builds the same identity as a header
 * string. The hash helpers turn a string or a whole file into a 32-digit lowercase hex MD5.
 */
package com.jd.jxj.login;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jd.jxj.JdApp;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.SystemUtil;

import timber.log.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import jd.wjlogin_sdk.model.ClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    /**
     * 30 days in seconds, the unit of a cookie's Max-Age: 30*24*60*60 = 2,592,000.
     */
    public static final long COOKIE_MAX_AGE = 30 * 24 * 60 * 60L;
    public static final String APP_LOGIN_FORMAT = "2015@applogin_%1$s";
    public static final String SHOP_APP_ID = "YOUR_SHOP_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String OPEN_ID_KEY = "openid";
    public static final String ACCESS_TOKEN_KEY = "accesstoken";
    public static final String APP_ID = "161";
    public static final String OAUTH_APP_ID = "YOUR_OAUTH_APP_ID";
    public static final String PLATFORM_JD = "JD";
    public static final String PLATFORM_WX = "WX";
    public static final String PLATFORM_QQ = "QQ";


    /**
     * Fills the SDK's client description. APP_ID "161" fits a short, and the screen is sent as
     * width*height, for example "1080*1920" on a 1080 by 1920 display.
     */
    public static ClientInfo buildClientInfo() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setDwAppID(Short.valueOf(APP_ID));
        clientInfo.setClientType("android");
        clientInfo.setOsVer(SystemUtil.osVersion);
        clientInfo.setDwAppClientVer(String.valueOf(20));
        clientInfo.setScreen(ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        clientInfo.setAppName("示例应用");
        clientInfo.setArea("SHA");
        clientInfo.setUuid(DeviceHelper.getDeviceUuid());
        clientInfo.setDwGetSig(1);
        return clientInfo;
    }

    /**
     * Reads the pin and A2 ticket that the SDK holds after a login, and sends A2 under the key
     * "tgt". "p" is "1" when HTTPS is enabled in AppConfig and "0" otherwise.
     */
    public static Map<String, String> buildLoginParams() {
        HashMap<String, String> params = new HashMap<>();
        Timber.d("pin %s", UserSession.getInstance().getLoginHelper().getPin());
        params.put("pin", UserSession.getInstance().getLoginHelper().getPin());
        params.put("tgt", UserSession.getInstance().getLoginHelper().getA2());
        params.put("ctype", "android");
        params.put("uuid", DeviceHelper.getDeviceUuid());
        params.put("appid", APP_ID);
        params.put("ie", "UTF-8");
        params.put("oe", "UTF-8");
        params.put("p", AppConfig.getInstance().isHttpsEnabled() ? "1" : "0");
        return params;
    }

    /**
     * Hashes the string's bytes in the platform default charset. BigInteger(1, ...) reads the
     * digest as a positive number, and %032x left-pads it with zeros, so a digest whose first byte
     * is 0x00 still prints as 32 hex digits instead of 30. Any exception yields "" rather than
     * null.
     */
    public static String md5(String message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps the whole file read-only and hashes it in one update, giving the same 32-digit form as
     * md5. Unlike md5, it returns null on any failure, such as a missing file. The finally block
     * closes the stream on both paths.
     */
    public static String md5File(File apkFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(apkFile);
            MappedByteBuffer buffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, apkFile.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sets three cookies on .mall.example through setCookie and login_mode on .qwd.mall.example
     * directly. It then calls CookieSyncManager.sync only when isLollipopOrLater is false.
     * clearCookies calls this method after each wipe.
     */
    public static void setLoginCookies() {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        setCookie(manager, "login_mode", "2");
        setCookie(manager, "qwd_chn", "99");
        setCookie(manager, "qwd_schn", "1");
        manager.setCookie(".qwd.mall.example", "login_mode=" + "2" +
                ";Max-Age=" + COOKIE_MAX_AGE +
                ";Domain=" + ".qwd.mall.example" +
                ";Path " + "=/");
        if (!SystemUtil.isLollipopOrLater())
            CookieSyncManager.getInstance().sync();
    }

    /**
     * Turns the stored loginInfo JSON into WebView cookies. An empty value, or one that is not
     * JSON, returns before any cookie is written. optString gives "" for missing keys, so absent
     * fields become empty cookies. The outer catch also covers a null user info or an encoding
     * failure, and keeps whatever cookies were set before it.
     */
    public static void setUserCookies() {
        Timber.d("makeCookie");
        try {
            String cookie = UserSession.getInstance().getUserInfo().getLoginInfo();
            if (TextUtils.isEmpty(cookie)) {
                Timber.d("makeCookie cookie is null");
                return;
            }
            final JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(cookie);
            } catch (JSONException e) {
                e.printStackTrace();
                Timber.d("makeCookie cookie not json");
                return;
            }
            CookieManager webCookieManager = CookieManager.getInstance();
            webCookieManager.setAcceptCookie(true);
            setCookie(webCookieManager,"client_type", "android");
            setCookie(webCookieManager,"app_id", LoginHelper.APP_ID);
            setCookie(webCookieManager,"tgt", jsonObject.optString("tgt"));
            // The same jxjpin value, URL-encoded as UTF-8, is written as both jxjpin and jdpin,
            // and wid is written as both buy_uin and wq_uin.
            setCookie(webCookieManager,"jxjpin", URLEncoder.encode(jsonObject.optString("jxjpin"),"utf-8"));
            setCookie(webCookieManager,"visitkey", "");
            setCookie(webCookieManager,"buy_uin", jsonObject.optString("wid"));
            setCookie(webCookieManager,"jdpin", URLEncoder.encode(jsonObject.optString("jxjpin"),"utf-8"));
            setCookie(webCookieManager,"wq_skey", jsonObject.optString("skey"));
            setCookie(webCookieManager,"wq_uin", jsonObject.optString("wid"));
            setCookie(webCookieManager,"apptoken", jsonObject.optString("apptoken"));
            setCookie(webCookieManager,"pinType", jsonObject.optString("pinType"));
            // Only the part after the first "||" is kept: "a||Bob" gives "Bob" and "x||y||z" gives
            // "y||z". A name without "||" is used whole before URL encoding.
            if (null != jsonObject.optString("nickname") && !jsonObject.optString("nickname").equals("")) {
                    String nick = jsonObject.optString("nickname");
                    if(nick.contains("||")){
                        nick = nick.substring(nick.indexOf("||")+2,nick.length());
                    }
                    setCookie(webCookieManager,"nickname", URLEncoder.encode(nick, "utf-8"));
            } else {
                setCookie(webCookieManager,"nickname", "");
            }
            // The picture URL is trimmed the same way, but it is stored without URL encoding.
            if (null != jsonObject.optString("headimgurl") && !jsonObject.optString("headimgurl").equals("")) {
                String headImg = jsonObject.optString("headimgurl");
                if(headImg.contains("||")){
                    headImg = headImg.substring(headImg.indexOf("||")+2,headImg.length());
                }
                setCookie(webCookieManager,"picture_url", headImg);
            } else {
                setCookie(webCookieManager,"picture_url", "");
            }

            if (!SystemUtil.isLollipopOrLater())
                CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every cookie from this helper goes to .mall.example with path / and a 30-day life, for
     * example "tgt=abc;Max-Age=2592000;Domain=.mall.example;Path=/".
     */
    private static void setCookie(CookieManager cookieManager, String name, String content) {
        cookieManager.setCookie(".mall.example", name + "=" + content +
                ";Max-Age=" + COOKIE_MAX_AGE +
                ";Domain=" + ".mall.example" +
                ";Path=/");
    }

    /**
     * Removes every cookie, then on the app's work handler persists the removal and rewrites the
     * login cookies. It persists with flush from Lollipop on and with sync before that. The login
     * cookies come back after the wipe, while user cookies stay gone until setUserCookies runs
     * again.
     */
    public static void clearCookies() {
        Timber.d("clearCookie");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        JdApp.getApp().getWorkHandler().post(() -> {
            if (SystemUtil.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            LoginHelper.setLoginCookies();
        });
    }

    /**
     * Without user info, the header carries only client type, app id and login mode. With user
     * info, the pin is URL-encoded by the single-argument URLEncoder.encode, which uses the
     * platform default encoding, so "a b" becomes "a+b". A2 is sent as tgt.
     */
    public static String getCookieHeader() {
        if (UserSession.getInstance().getUserInfo() == null)
            return "client_type=android"
                    + ";" + "app_id=" + APP_ID
                    + ";" + "login_mode=2";
        else {
            String cookie =
                    "client_type=android"
                            + ";" + "app_id=" + "161"
                            + ";" + "login_mode=2"
                            + ";" + "jxjpin=" + URLEncoder.encode(UserSession.getInstance().getUserInfo().getPin())
                            + ";" + "tgt=" + UserSession.getInstance().getUserInfo().getA2();
            Timber.d("getHttpCookieHeader");
            return cookie;
        }
    }

    /**
     * The token the share service sends: the same cookie header as every other call.
     */
    public static String getUserToken() {
        return getCookieHeader();
    }

    /**
     * Inserts the values as given, without encoding. For example, url "base" and token "t" give
     * "base?appid=161&token=t&returnurl=" followed by the fixed native return value.
     */
    public static String buildJumpUrl(String url, String token) {
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=%4$s",
                url, APP_ID, token, "nativeapi://jdFengKong");
    }
}
