// Stand-in for Apache Cordova's engine.SystemWebView: the WebView that Cordova pages run in, whose
// clients the app sets through setCustomWebViewClient / setCustomWebChromeClient.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomWebViewClient(WebViewClient client) {
        setWebViewClient(client);
    }

    public void setCustomWebChromeClient(WebChromeClient client) {
        setWebChromeClient(client);
    }
}
