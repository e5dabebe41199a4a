/*
 * Helpers for WebView: going back when only the fragment after '#' changed, loading a URL after
 * clearing history, setting baseline WebSettings, and clearing cookies for a list of domains by
 * rewriting each cookie with an empty value over both http and https.
 */
package com.jd.jxj.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Collection;

public class WebViewUtil {

    /**
     * 上一页与当前页只有 # 之后的部分不同时，回退到上一页
     *
     * @return 是否回退了
     */
    public static boolean goBackToPreviousPage(WebView webView) {
        if (webView == null) {
            return false;
        }

        String currentUrl = webView.getUrl();
        if (!TextUtils.isEmpty(currentUrl)
                && currentUrl.contains("#") && webView.canGoBack()) {

            WebBackForwardList backForwardList = webView.copyBackForwardList();
            // The entry before the current one is the page that going back shows.
            if (backForwardList.getCurrentIndex() < 1) {
                return false;
            }

            // Example: current "page.html#b" and previous "page.html#a" differ but match before
            // '#', so the view goes back; a previous "other.html" gives false.
            String lastUrl = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl();

            timber.log.Timber.d("lastUrl %s", lastUrl);
            timber.log.Timber.d("left %s", lastUrl.split("#")[0]);
            timber.log.Timber.d("right %s", currentUrl.split("#")[0]);

            if (!lastUrl.equals(currentUrl) && lastUrl.split("#")[0].equals(currentUrl.split("#")[0])) {
                webView.goBack();
                return true;
            }
        }

        return false;
    }

    public static void loadUrlClearHistory(WebView webView, String url) {
        // clearHistory acts on the back/forward list, then about:blank and the target URL are
        // loaded in that order.
        webView.clearHistory();
        webView.loadUrl("about:blank");
        webView.loadUrl(url);
    }

    public static void configureWebSettings(WebSettings settings) {
        // Appends to whatever agent string the settings already hold, so each further call on the
        // same settings adds the suffix again.
        settings.setUserAgentString(settings.getUserAgentString() + " JXJ/2.1.3");
        // File access is turned off, and from API 16 universal access from file URLs too, before
        // JavaScript is enabled.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setJavaScriptEnabled(true);
    }

    public static void clearCookies(Context context, Collection<String> domains) {
        // Each domain is cleared over both schemes, since cookies are read per URL and secure
        // cookies appear only for https.
        for (String domain : domains) {
            clearCookieForDomain(context, domain, false);
            clearCookieForDomain(context, domain, true);

        }
    }

    private static void clearCookieForDomain(Context context, String domain, boolean secure) {
        CookieManager cookieManager = CookieManager.getInstance();

        // Before API 11 a leading dot is dropped so the domain forms a plain host in the URL
        // below.
        if (SystemUtil.sdkVersion < Build.VERSION_CODES.HONEYCOMB && domain.startsWith(".")) {
            domain = domain.substring(1);
        }

        String host = (secure ? "https" : "http") + "://" + domain;

        String cookies = cookieManager.getCookie(host);
        if (cookies != null) {
            String[] cookieList = cookies.split(";");
            for (String cookie : cookieList) {
                // Splitting "a=1; b=2" on ';' and then '=' yields the keys "a" and " b"; each is
                // written back with an empty value for the same host.
                String[] cookieParts = cookie.split("=");
                String key = cookieParts[0];
                cookieManager.setCookie(host, key + "=;");
            }

            // Flushes the changed cookies to storage; CookieSyncManager.getInstance throws
            // IllegalStateException unless createInstance was called earlier.
            CookieSyncManager.getInstance().sync();
        }
    }
}
