// Stand-in for Apache Cordova's CallbackContext: hands a plugin's result back to the page that
// called it, as a call of window.cordovaCallback(callbackId, success, message) in the web view.
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final WebView webView;

    public CallbackContext(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message) {
        sendResult(true, JSONObject.quote(message));
    }

    public void error(int errorCode) {
        sendResult(false, String.valueOf(errorCode));
    }

    /**
     * Every call reaches the page, unlike Cordova's CallbackContext, which drops any result sent
     * after one without keepCallback.
     */
    private void sendResult(boolean success, String jsValue) {
        final String js = "window.cordovaCallback && window.cordovaCallback("
                + JSONObject.quote(callbackId) + "," + success + "," + jsValue + ")";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(js, null));
    }
}
