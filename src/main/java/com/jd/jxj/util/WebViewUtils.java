package com.jd.jxj.util;

import android.text.TextUtils;

import com.google.b.a.a.a.a.a_2;
import com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView;
import com.handmark.pulltorefresh.library.g;

import org.apache.cordova.engine.JdWebView;

import c.a.c_2;

public class WebViewUtils {
	/**
	 * 刷新webview
	 *
	 */
	public static void refreshWebView(g pullView) {
		if (pullView == null) {
			return;
		}
		JdWebView webView = (JdWebView) ((PullToRefreshCordovaWebView) pullView).getRefreshableView();
		c_2.b("We are here %s", webView.getUrl());
		if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
			webView.postDelayed(RefreshRunnable.create(pullView),TimeoutConstants.shortDelay);

			try {
				if (UrlUtils.errorPageUrl.equals(webView.getUrl())) {
					if (webView.canGoBack()) {
						c_2.b("goBack");
						webView.goBack();
					} else {
						webView.loadUrl(webView.getFailingUrl());
					}
				} else {
					c_2.b("reload");
					webView.reload();
				}
			} catch (Exception e) {
				a_2.b(e);
			}
		}
	}
}
