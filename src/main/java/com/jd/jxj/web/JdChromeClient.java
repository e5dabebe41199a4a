/*
 * Logs page console output and copies each received page title into the host activity's action
 * bar. The title is skipped when titles are suppressed, when no JdActionBarActivity is set, or
 * when the title only echoes the page URL or is about:blank. setActivity and setSuppressTitle
 * return this so they can be chained before the client is attached to a WebView.
 */
package com.jd.jxj.web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import timber.log.Timber;

import com.jd.jxj.ui.activity.JdActionBarActivity;

public class JdChromeClient extends WebChromeClient {
    Activity activity;
    boolean suppressTitle;

    public JdChromeClient setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public JdChromeClient setSuppressTitle(boolean suppressTitle) {
        this.suppressTitle = suppressTitle;
        return this;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Timber.d("onConsoleMessage %s", consoleMessage.message());
        // Returning false leaves the message to the WebView's default console handling after it
        // has been logged.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Since && binds tighter than ||, about:blank is always skipped. A title such as
        // "m.jd.com/a?x=1" is cut at '?' to "m.jd.com/a" and dropped if the page URL contains it.
        super.onReceivedTitle(view, title);
        // Titles that are only part of the page url or a blank page are not shown
        if (!TextUtils.isEmpty(view.getUrl()) && !TextUtils.isEmpty(title) && title.contains("/")
                && view.getUrl().contains(title.split("\\?")[0]) || "about:blank".equals(title)) {

        } else if (!suppressTitle && activity != null && activity instanceof JdActionBarActivity) {
            ((JdActionBarActivity) activity).setTitleText(title);
        }
    }
}
