/*
 * Refreshes a pull-to-refresh Cordova web view. On the error page it goes back, or retries the
 * failing URL when there is no history; otherwise it reloads. The pull indicator is ended after
 * shortDelay.
 */
package com.jd.jxj.util;

import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.apache.cordova.engine.JdWebView;

import timber.log.Timber;

public class WebViewUtils {
	/**
	 * 刷新webview
	 *
	 */
	public static void refreshWebView(PullToRefreshBase pullView) {
		if (pullView == null) {
			return;
		}
		// Any pullView passed here must be a PullToRefreshCordovaWebView, or this cast throws
		// ClassCastException.
		JdWebView webView = ((PullToRefreshCordovaWebView) pullView).getRefreshableView();
		Timber.d("We are here %s", webView.getUrl());
		if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
			// Posted before navigating, so the indicator stops after four seconds whether or not
			// the load succeeds.
			webView.postDelayed(RefreshRunnable.create(pullView),TimeoutConstants.shortDelay);

			try {
				if (UrlUtils.errorPageUrl.equals(webView.getUrl())) {
					if (webView.canGoBack()) {
						Timber.d("goBack");
						webView.goBack();
					} else {
						webView.loadUrl(webView.getFailingUrl());
					}
				} else {
					Timber.d("reload");
					webView.reload();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
