/*
 * Web fragment that reads its url and title mode from the arguments in onCreate and wires the
 * pull-to-refresh web view in initView. It offers empty hooks and a url filter for subclasses.
 * BaseWebFragment's shouldHandleUrl is routed to shouldOverrideUrlLoading, and useCustomClient
 * reports needCustomTitle.
 */
package com.jd.jxj.ui.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView;
import com.jd.jxj.R;
import com.jd.jxj.base.BaseWebFragment;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;

/**
 * Web fragment whose url and "needCustomTitle" come from the arguments. With needCustomTitle the
 * page titles do not replace the host's title.
 */
public class RefreshWebFragment extends BaseWebFragment {

    protected String url;
    private boolean needCustomTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read once, in onCreate, before initView runs; a fragment created
        // without arguments fails here.
        url = getArguments().getString("url");
        needCustomTitle = getArguments().getBoolean("needCustomTitle");
    }

    /**
     * Takes the web view from R.id.refresh_view in root, sets it up, opens it to the plugins, then
     * calls onWebViewCreated and onViewCreated in that order.
     */
    protected void initView(View root) {
        PullToRefreshCordovaWebView refreshView = root.findViewById(R.id.refresh_view);
        setRefreshView(refreshView);
        SystemWebView webView = refreshView.getRefreshableView();
        initWebView(webView);
        // The PluginManager is created after the web view is set up and before the hooks run, so
        // subclass hooks see it already in place.
        new PluginManager(this, webView);
        onWebViewCreated(webView);
        onViewCreated(root);
    }

    public void onWebViewCreated(SystemWebView webView) {
    }

    /**
     * This one-argument overload is separate from Fragment.onViewCreated(View, Bundle). Only
     * initView calls it, after onWebViewCreated.
     */
    public void onViewCreated(View view) {
    }

    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    public boolean needEatCordovaWebViewBack() {
        return false;
    }

    /**
     * Returns true when the fragment handled the url itself.
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The default false leaves every url to the web view; subclasses override this to take
        // some urls over.
        return false;
    }

    @Override
    public boolean shouldHandleUrl(WebView view, String url) {
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean useCustomClient() {
        return needCustomTitle;
    }
}
