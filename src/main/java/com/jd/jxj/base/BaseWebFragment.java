/*
 * Fragment counterpart of the web activity base: it wires a SystemWebView to the app's web view
 * and chrome clients, and it routes pull-to-refresh and reload to WebViewUtils.refreshWebView. The
 * chrome client gets the host activity only when that host is a JdActionBarActivity.
 * useCustomClient sets title suppression on both clients.
 */
package com.jd.jxj.base;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jxj.cordova.CordovaBaseFragment;
import com.jd.jxj.ui.activity.JdActionBarActivity;
import com.jd.jxj.ui.web.Reloadable;
import com.jd.jxj.util.WebViewUtil;
import com.jd.jxj.util.WebViewUtils;
import com.jd.jxj.web.JdChromeClient;
import com.jd.jxj.web.JdWebViewClient;

import org.apache.cordova.engine.SystemWebView;

/**
 * 支持上拉下拉刷新，及重新加载的 webFragment 抽象类
 */
public abstract class BaseWebFragment extends CordovaBaseFragment implements
        PullToRefreshBase.OnRefreshListener, JdWebViewClient.PageListener, Reloadable {

    JdActionBarActivity actionBarActivity;

    private SystemWebView webView;

    private PullToRefreshBase refreshView;

    @Override
    public void initWebView(SystemWebView webView) {
        this.webView = webView;
        timber.log.Timber.d("initWebView %b", webView != null);
        JdActionBarActivity tempActivity = null;
        // Any other host, or none, leaves the activity null, and that null is what the chrome
        // client receives.
        if (getActivity() != null && getActivity() instanceof JdActionBarActivity) {
            tempActivity = (JdActionBarActivity) getActivity();
        }
        final JdActionBarActivity activity = tempActivity;
        WebViewUtil.configureWebSettings(webView.getSettings());
        webView.setCustomWebViewClient(new JdWebViewClient(refreshView)
                .setFragment((BaseFragment) this).setListener((JdWebViewClient.PageListener) this)
                .setSuppressTitle(useCustomClient()));
        webView.setCustomWebChromeClient(new JdChromeClient()
                .setActivity(activity)
                .setSuppressTitle(useCustomClient()));
        // Needs setRefreshView to have been called first, because refreshView is dereferenced
        // here.
        refreshView.setOnRefreshListener(this);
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
        // Skipped while no refresh view is set.
        if (refreshView != null)
            WebViewUtils.refreshWebView(refreshView);
    }

    @Override
    public void onPageStart(WebView view, String url, Bitmap favicon) {

    }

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

    /**
     * 传给 WebViewClient 和 WebChromeClient 的开关
     * @return false
     */
    public boolean useCustomClient(){
        return false;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    public WebView getWebView() {
        return webView;
    }

    public final PullToRefreshBase getRefreshView(){
        return refreshView;
    }
}
