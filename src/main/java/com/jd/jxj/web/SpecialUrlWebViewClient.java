/*
 * Handles navigation for a WebView that shows login-related pages. Every http(s) link stays in the
 * same view, while exact portalTab8Url links and links containing loginUrl open the login screen
 * or load with a jump token. On a load error it shows the error page, warns when there is no
 * network, and closes the activity after a delay. Cached resources are served when caching is
 * enabled. setActivity must be called first; without an activity, login redirects and error-time
 * closing do nothing.
 */
package com.jd.jxj.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import timber.log.Timber;

import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.common.network.NetworkUtils;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.util.WebResourceCache;

import java.net.MalformedURLException;
import java.net.URL;

import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONObject;

/**
 * 处理特殊url的WebViewClient
 */

public class SpecialUrlWebViewClient extends WebViewClient {

    /**
     * Used to start the login screen, show and hide loading, and be finished after an error; every
     * use is guarded against null.
     */
    private Activity activity;

    public SpecialUrlWebViewClient setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Timber.d("handleSpecialUrl shouldOverrideUrlLoading handle url:" + url);
        // Special login URLs are checked before the generic http(s) branch, so they are never
        // loaded directly.
        if (handleSpecialUrl(view, url)) {
            return true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // Loading the same URL again reloads it. Unlike JdWebViewClient, no new activity is
            // ever opened here.
            if (view.getUrl() != null && view.getUrl().equals(url)) {
                view.reload();
            } else {
                view.loadUrl(url);
            }
            return true;
        } else {
            return false;
        }

    }

    private void openLoginActivity(Uri uri) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // The optional rurl query parameter is passed to LoginActivity as redirect_url inside a
        // "bundle" extra.
        String rurl = uri.getQueryParameter("rurl");
        if (!TextUtils.isEmpty(rurl)) {
            Bundle bundle = new Bundle();
            bundle.putString("redirect_url", rurl);
            intent.putExtra("bundle", bundle);
        }
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    //处理需要登录的特殊url
    private boolean handleSpecialUrl(WebView view, String url) {
        if (url.equals(UrlUtils.portalTab8Url)) {
            Uri uri = Uri.parse(url);
            openLoginActivity(uri);
            return true;
        } else if (url.contains(UrlUtils.loginUrl)) {
            loadWithJumpToken(view, url);
            return true;
        }
        return false;
    }

    void loadWithJumpToken(WebView view, final String url) {
        // A user who is not logged in is sent to the login screen instead of requesting a jump
        // token.
        if (!UserSession.getInstance().isLoggedIn()) {
            Uri uri = Uri.parse(url);
            openLoginActivity(uri);
            return;
        }
        // With no activity, no loading indicator can be shown, so the URL is dropped without
        // loading.
        if (this.activity == null) {
            return;
        }
        final BaseActivity baseActivity = ((BaseActivity) this.activity);
        if (baseActivity != null) {
            baseActivity.showLoadingOnUi("请稍候");
        }
        String retUrl = "";
        JSONObject request = new JSONObject();
        try {
            Uri uri = Uri.parse(url);
            retUrl = uri.getQueryParameter("returnurl");
            // Sends {"action":"to","to":returnurl}, with an empty "to" when the returnurl
            // parameter is absent.
            request.put("action", "to").put("to", retUrl == null ? "" : retUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserSession.getInstance().getLoginHelper().reqJumpToken(request.toString(), new OnReqJumpTokenCallback() {
            @Override
            public void onSuccess(String url, String jumpToken) {
                // On success the URL from the callback is loaded with the token as wjmpkey; on
                // error or failure the original URL is loaded.
                view.loadUrl(url + "?wjmpkey=" + jumpToken);
                baseActivity.hideLoading();
            }

            @Override
            public void onError(String error) {
                if (baseActivity != null) {
                    baseActivity.hideLoading();
                }
                view.loadUrl(url);
            }

            @Override
            public void onFail(FailResult failResult) {
                if (baseActivity != null) {
                    baseActivity.hideLoading();
                }
                view.loadUrl(url);
            }
        });
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Skipping the error page itself prevents an endless error loop.
        if (!UrlUtils.errorPageUrl.equals(failingUrl)) {
            view.loadUrl(UrlUtils.errorPageUrl);
            if (activity != null) {
                if (!NetworkUtils.isConnected(activity)) {
                    ToastHelper.getInstance().showToast(activity.getString(R.string.tma_net_error));
                }
                // The delay lets the error page and toast show for 2500 ms before the activity
                // closes.
                view.postDelayed(() -> activity.finish(), 2500);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse cachedResponse = interceptResponse(url);
        if (cachedResponse != null) {
            return cachedResponse;
        }
        return super.shouldInterceptRequest(view, url);
    }

    WebResourceResponse interceptResponse(String url) {
        // A disabled cache or a malformed URL returns null, so the WebView loads the resource
        // normally.
        if (!AppConfig.getInstance().isCacheEnabled()) {
            return null;
        }
        try {
            return WebResourceCache.getCachedResponse(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, the same as in JdWebViewClient.
        handler.cancel();
    }
}
