/*
 * Base activity that hosts a Cordova SystemWebView inside a pull-to-refresh view and routes
 * activity results to Cordova plugins. Subclasses get the lifecycle through the doCreate and
 * doDestroy hooks, which init and onCleanup call. The first loadUrl builds the web view, the
 * refresh view and the PluginManager, so before then getPullRefreshView returns null and
 * refreshPage does nothing. Depending on isBackAllowed, the back key either follows the default
 * behaviour or walks the page history.
 */
package com.jd.jxj.cordova;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView;
import com.jd.jxj.ui.activity.JdActionBarActivity;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;

/**
 * Base for activities that host a Cordova web view inside a pull-to-refresh view. The web view is
 * set up on the first loadUrl from the view that getRefreshViewId names, so setContentView comes
 * first.
 */
public abstract class CordovaBaseActivity extends JdActionBarActivity {

    private PullToRefreshCordovaWebView pullRefreshView;
    private SystemWebView webView;
    private PluginManager pluginManager;
    /**
     * Built with this activity when the activity is constructed; the PluginManager is created on
     * it, and it receives every activity result.
     */
    private final CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(this);

    @Override
    protected void init(Bundle savedInstanceState) {
        doCreate(savedInstanceState);
    }

    public void doCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        doDestroy();
    }

    public void doDestroy() {

    }

    /**
     * Must name a PullToRefreshCordovaWebView in the content view that is set before the first
     * loadUrl.
     */
    public abstract int getRefreshViewId();

    public abstract void initWebView(SystemWebView webView);

    public void setRefreshView(PullToRefreshCordovaWebView refreshView) {

    }

    public void onWebViewCreated(SystemWebView webView) {

    }

    public void loadUrl(String url) {
        if (webView == null) {
            pullRefreshView = findViewById(getRefreshViewId());
            pullRefreshView.setPullToRefreshEnabled(isPullToRefreshEnabled());
            webView = pullRefreshView.getRefreshableView();
            // The hooks run in this order: setRefreshView, initWebView, creation of the plugin
            // manager, then onWebViewCreated. A subclass's initWebView settings are therefore in
            // place before plugins attach.
            setRefreshView(pullRefreshView);
            initWebView(webView);
            pluginManager = new PluginManager(cordovaInterface, webView);
            onWebViewCreated(webView);
        }
        webView.loadUrl(url);
    }

    public PullToRefreshCordovaWebView getPullRefreshView() {
        return pullRefreshView;
    }

    public void refreshPage() {
        if (pullRefreshView != null) {
            pullRefreshView.refreshPage();
        }
    }

    public boolean isCustomTitle() {
        return false;
    }

    public boolean isPullToRefreshEnabled() {
        return true;
    }

    /**
     * When false, the back key goes back through the page history and closes on the first page.
     */
    public boolean isBackAllowed() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackAllowed()) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            // Both branches consume the back key, so the default handling is skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The plugin that started the activity gets the result.
        cordovaInterface.onActivityResult(requestCode, resultCode, data);
    }
}
