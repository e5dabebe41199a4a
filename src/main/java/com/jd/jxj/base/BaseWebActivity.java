/*
 * Abstract Cordova activity that wires a SystemWebView to the app's web view client and chrome
 * client. It routes both pull-to-refresh and reload through WebViewUtils.refreshWebView. The page
 * callbacks and getPageTitle do nothing, or return null or false, until a subclass overrides them.
 */
package com.jd.jxj.base;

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
 * 支持上拉下拉刷新，及重新加载的 webActivity 抽象类
 */
public abstract class BaseWebActivity extends CordovaBaseActivity implements
        PullToRefreshBase.OnRefreshListener, JdWebViewClient.PageListener, Reloadable {

    private SystemWebView webView;

    private PullToRefreshBase refreshView;

    @Override
    public void initWebView(final SystemWebView webView) {
        // setRefreshView must come before this call, since refreshView is handed to the client and
        // receives the listener below.
        this.webView = webView;
        WebViewUtil.configureWebSettings(webView.getSettings());
        // isCustomTitle is read once per client, so one override changes both clients
        // together.
        webView.setCustomWebViewClient(new JdWebViewClient(refreshView)
                .setActivity(this).setListener(this)
                .setSuppressTitle(isCustomTitle()));
        webView.setCustomWebChromeClient(new JdChromeClient()
                .setActivity(this)
                .setSuppressTitle(isCustomTitle()));
        refreshView.setOnRefreshListener(this);
    }

    public final PullToRefreshBase getRefreshView() {
        return refreshView;
    }

    @Override
    public final void setRefreshView(PullToRefreshCordovaWebView refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onRefresh(PullToRefreshBase refresh) {
        WebViewUtils.refreshWebView(refresh);
    }

    @Override
    public void reload() {
        // Does nothing until a refresh view has been set.
        if (refreshView != null)
            WebViewUtils.refreshWebView(refreshView);
    }

    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Returns null here; subclasses override it to supply a title.
     */
    public String getPageTitle() {
        return null;
    }

    @Override
    public boolean shouldHandleUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinish(WebView view, String url) {

    }

    public boolean shouldInterceptLinks() {
        return false;
    }

    public WebView getWebView() {
        return webView;
    }
}
