/*
 * Holds the app's page URLs as mutable static strings derived from a base URL built from the
 * scheme and the jxj.host system property. It maps a few portal pages to tab indexes and parses
 * URL query strings into maps or name/value lists. Static fields initialize in textual order, and
 * resetUrls rebuilds the derived URLs from the current jxj.host property and the current scheme
 * field. Parsing splits the raw query on '&' and '=', URL-decodes each part, and rejects malformed
 * parameters with IllegalArgumentException. getQueryValue wraps this in a lookup that returns null
 * on any failure.
 */
package com.jd.jxj.util;

import android.text.TextUtils;

import timber.log.Timber;

import com.jd.jxj.bean.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class UrlUtils {
    public static String pendingUrl = "";

    public static String loginUrl = "//plogin.m.jd.com/user/login.action";
    public static final String noLoginUrl = "nativeapi://qwdNoLogin";
    public static final String wxWebUrl = "nativeapi://qwdGotoWXWeb";
    public static final String fengKongUrl = "nativeapi://jdFengKong";

    private static final String PARAM_SEPARATOR = "&";

    private static final String KEY_VALUE_SEPARATOR = "=";

    private static final String DEFAULT_CHARSET = "utf-8";

    //获取静态页面tab index
    public static int getTabPosition(String pageUrl) {
        // -1 means the URL is not a known tab page. The match is exact string equality, so a
        // trailing slash or an extra parameter also gives -1.
        int position = -1;
        if (rootUrl.equals(pageUrl) || portalTab1Url.equals(pageUrl)) {
            position = 0;
        } else if (portalTab3Url.equals(pageUrl)) {
            position = 1;
        } else if (portalTab6Url.equals(pageUrl)) {
            position = 2;
        } else if (portalTab14Url.equals(pageUrl)) {
            position = 3;
        }
        Timber.d("getTabPos %d", position);
        return position;
    }

    /**
     * Read once at class load and defaulting to https; resetUrls does not re-read it. jxj.host
     * must also be set before this class loads, or the host part of baseUrl becomes the text null.
     */
    public static String scheme = System.getProperty("jxj.scheme", "https");
    public static String secureScheme = "https";
    public static String errorPageUrl = "file:///android_asset/errorhtml/err.html";

    /**
     * baseUrl
     */
    public static String baseUrl = scheme + "://" + System.getProperty("jxj.host") + "/";

    public static String portalBaseUrl = baseUrl + "";

    /**
     * Built once from scheme at class load; resetUrls reuses it unchanged for the agreement URLs.
     */
    public static String staticBaseUrl = scheme + "://static-alias-1.360buyimg.com/jzt/jxj/static/html/qwshop";
    /**
     * download
     */
    public static String downloadUrl = baseUrl + "download.shtml";

    public static String registerUrl = secureScheme + "://m.jd.com/help/app/register.html";
    public static String helpUrl = baseUrl + "";
    public static String marketAgreementUrl = staticBaseUrl + "/cpsAgreement.html";
    public static String cpsAgreementUrl = staticBaseUrl + "/platAgreement.html";
    public static String privacyAgreementUrl = staticBaseUrl + "/privacyAgreementAndroid.html";

    public static String retrievePwdUrl = portalBaseUrl + "qwd_app_retrieve_pwd";
    /**
     * The tab URLs below append the type number to this prefix, so type 3 gives baseUrl +
     * "qwd_portal?type=3"; portalTab1Url spells out the same form.
     */
    public static String portalUrlPrefix = portalBaseUrl + "qwd_portal?type=";
    public static String portalTab1Url = portalBaseUrl + "qwd_portal?type=1";
    public static String homeUrl = baseUrl + "";
    public static String searchUrl = baseUrl + "searchPage.shtml?pageTitle=%E4%BA%AC%E7%B2%89";
    public static String transLinkDescUrl = baseUrl + "transLinkDesc.shtml";
    public static String previewShopUrl = baseUrl + "previewShop.shtml";
    /**
     * The bare base URL, which getTabPosition also treats as tab 0.
     */
    public static String rootUrl = baseUrl;
    public static String portalTab2Url = portalUrlPrefix + "2";
    public static String portalTab3Url = portalUrlPrefix + "3";
    public static String portalTab4Url = portalUrlPrefix + "4";
    public static String portalTab5Url = portalUrlPrefix + "5";
    public static String portalTab6Url = portalUrlPrefix + "6";
    public static String portalTab7Url = portalUrlPrefix + "7";
    public static String portalTab8Url = portalUrlPrefix + "8";
    public static String portalTab9Url = portalUrlPrefix + "9";
    public static String portalTab10Url = portalUrlPrefix + "10";
    public static String portalTab13Url = portalUrlPrefix + "13";
    public static String portalTab14Url = portalUrlPrefix + "14";
    public static String portalTab19Url = portalUrlPrefix + "19";
    public static String fallbackUrl = baseUrl + "";

    public static void resetUrls() {
        // Order matters: baseUrl, then portalBaseUrl, then portalUrlPrefix before the tab URLs,
        // because each reads the value assigned just above it.
        baseUrl = scheme + "://" + System.getProperty("jxj.host") + "/";
        portalBaseUrl = baseUrl + "";

        downloadUrl = baseUrl + "download.shtml";
        errorPageUrl = "file:///android_asset/errorhtml/err.html";
        registerUrl = secureScheme + "://m.jd.com/help/app/register.html";
        helpUrl = baseUrl + "";
        marketAgreementUrl = staticBaseUrl + "/cpsAgreement.html";
        retrievePwdUrl = portalBaseUrl + "qwd_app_retrieve_pwd";
        portalUrlPrefix = portalBaseUrl + "qwd_portal?type=";
        portalTab1Url = portalBaseUrl + "qwd_portal?type=1";
        homeUrl = baseUrl + "";
        rootUrl = baseUrl;
        portalTab2Url = portalUrlPrefix + "2";
        portalTab3Url = portalUrlPrefix + "3";
        portalTab4Url = portalUrlPrefix + "4";
        portalTab5Url = portalUrlPrefix + "5";
        portalTab6Url = portalUrlPrefix + "6";
        portalTab7Url = portalUrlPrefix + "7";
        portalTab8Url = portalUrlPrefix + "8";
        portalTab9Url = portalUrlPrefix + "9";
        portalTab10Url = portalUrlPrefix + "10";
        portalTab13Url = portalUrlPrefix + "13";
        pendingUrl = "";
        portalTab14Url = portalUrlPrefix + "14";
        previewShopUrl = baseUrl + "previewShop.shtml";
    }

    /**
     * 分析url里的参数
     *
     * @param uri
     * @param enc
     * @return
     */
    public static Map<String, String> parseParams(URI uri, String enc) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The raw query keeps percent escapes, so an encoded "%26" inside a value is not split on
        // and is decoded to '&' afterwards.
        String query = uri.getRawQuery();
        if (TextUtils.isEmpty(query)) {
            return paramMap;
        }
        Scanner scanner = new Scanner(query);
        UrlUtils.fillParamMap(paramMap, scanner, enc);
        return paramMap;
    }

    public static List<NameValuePair> parseParamList(URI uri, String enc) {
        // An empty query returns the immutable Collections.emptyList(), so callers must not add to
        // it; otherwise a new ArrayList is filled.
        List<NameValuePair> params = Collections.emptyList();
        String query = uri.getRawQuery();
        if (query == null || query.length() <= 0) {
            return params;
        }
        params = new ArrayList<NameValuePair>();
        Scanner scanner = new Scanner(query);
        UrlUtils.fillParamList(params, scanner, enc);
        return params;
    }

    public static void fillParamList(List<NameValuePair> params, Scanner scanner, String enc) {
        scanner.useDelimiter(PARAM_SEPARATOR);
        while (scanner.hasNext()) {
            String name;
            String value;
            // split drops trailing empty strings: "a=" gives one part and a null value, "=b" gives
            // an empty name, "a=b=c" gives three parts and throws, and "=" alone gives zero parts
            // and throws.
            String[] nameValue = scanner.next().split(KEY_VALUE_SEPARATOR);
            if (nameValue.length == 0 || nameValue.length > 2)
                throw new IllegalArgumentException("bad parameter");

            name = decodeParam(nameValue[0], enc);
            value = null;
            if (nameValue.length == 2) {
                value = decodeParam(nameValue[1], enc);
            }
            // Every parameter is kept in query order, duplicates included.
            params.add(new NameValuePair(name, value));
        }
    }

    public static void fillParamMap(Map<String, String> params, Scanner scanner, String enc) {
        scanner.useDelimiter(PARAM_SEPARATOR);
        while (scanner.hasNext()) {
            String name;
            String value;
            String[] nameValue = scanner.next().split(KEY_VALUE_SEPARATOR);
            if (nameValue.length == 0 || nameValue.length > 2)
                throw new IllegalArgumentException("bad parameter");

            name = decodeParam(nameValue[0], enc);
            value = null;
            if (nameValue.length == 2) {
                value = decodeParam(nameValue[1], enc);
            }
            // put overwrites, so "a=1&a=2" leaves a mapped to "2", and a name without '=' maps to
            // null.
            params.put(name, value);
        }
    }

    public static String getQueryValue(URI uri, String name) {
        try {
            // Any parse failure, including IllegalArgumentException for a malformed parameter, is
            // caught and ends with null.
            List<NameValuePair> params = parseParamList(uri, DEFAULT_CHARSET);
            for (NameValuePair pair : params) {
                if (pair.getName().equals(name)) {
                    String value = pair.getValue();
                    // A match with a null or empty value gives null, as does no match at all.
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                    // only the first parameter with this name is considered
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decodeParam(String s, String enc) {
        try {
            // A null encoding falls back to utf-8, and an unknown one becomes
            // IllegalArgumentException. URLDecoder turns '+' into a space and throws
            // IllegalArgumentException on a broken escape such as "%zz".
            if (enc == null)
                enc = DEFAULT_CHARSET;
            return URLDecoder.decode(s, enc);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
