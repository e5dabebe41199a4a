/*
 * Shows a Cordova SystemWebView inside a pull-to-refresh container and connects the two.
 * setRefreshView must run before initWebView, because initWebView hands the stored container to
 * JdWebViewClient and registers this activity as its refresh listener. The Jd clients report page
 * events back through the PageListener hooks, which are empty or negative by default for
 * subclasses to override.
 */
package com.jd.jxj.common.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jxj.cordova.CordovaBaseActivity;
import com.jd.jxj.ui.web.Reloadable;
import com.jd.jxj.util.WebViewUtil;
import com.jd.jxj.util.WebViewUtils;
import com.jd.jxj.web.JdChromeClient;
import com.jd.jxj.web.JdWebViewClient;

import org.apache.cordova.engine.SystemWebView;

/**
 * Base for activities that show a SystemWebView inside a pull-to-refresh view. It installs the Jd
 * web and chrome clients and routes refresh gestures and reload to WebViewUtils.refreshWebView.
 */
public abstract class BaseWebActivity extends CordovaBaseActivity
        implements PullToRefreshBase.OnRefreshListener, JdWebViewClient.PageListener,
        Reloadable {

    /**
     * Set by setRefreshView and then read by initWebView and reload, so both depend on it being
     * set first.
     */
    private PullToRefreshBase refreshView;
    private SystemWebView webView;

    @Override
    public void initWebView(SystemWebView webView) {
        this.webView = webView;
        WebViewUtil.configureWebSettings(webView.getSettings());
        // Both clients take the value of isHandlingEnabled once, here, so overriding it affects
        // only web views set up after the override is in place.
        webView.setCustomWebViewClient(new JdWebViewClient(refreshView)
                .setActivity(this)
                .setListener(this)
                .setSuppressTitle(isHandlingEnabled()));

        webView.setCustomWebChromeClient(new JdChromeClient()
                .setActivity(this)
                .setSuppressTitle(isHandlingEnabled()));

        refreshView.setOnRefreshListener(this);
    }

    /**
     * Defaults to true; subclasses override it to change what the installed clients are told about
     * title suppression.
     */
    public boolean isHandlingEnabled() {
        return true;
    }

    public final PullToRefreshBase getRefreshView() {
        return refreshView;
    }

    @Override
    public final void setRefreshView(PullToRefreshCordovaWebView refreshView) {
        this.refreshView = refreshView;
    }

    // pull-to-refresh callback
    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        WebViewUtils.refreshWebView(pullToRefreshBase);
    }

    @Override
    public void reload() {
        // Before setRefreshView has run there is no container, so reload does nothing.
        if (refreshView != null) {
            WebViewUtils.refreshWebView(refreshView);
        }
    }

    public String getPageTitle() {
        return null;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Empty hook, called through the PageListener that was registered in initWebView.
     */
    @Override
    public void onPageStart(WebView webview, String url, Bitmap icon) {

    }

    /**
     * By default no URL is claimed; subclasses return true for the URLs they handle themselves.
     */
    @Override
    public boolean shouldHandleUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinish(WebView webView, String url) {

    }
}
