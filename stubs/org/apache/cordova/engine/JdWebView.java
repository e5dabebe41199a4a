// Stand-in for the Cordova engine's JdWebView: a SystemWebView that keeps the url of the last page
// that failed to load and reports its scroll position to a callback.
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;

public class JdWebView extends SystemWebView {

    public interface OnScrollChangedCallback {
        void onScroll(int x, int y);
    }

    private String failingUrl;
    private OnScrollChangedCallback onScrollChangedCallback;

    public JdWebView(Context context) {
        super(context);
    }

    public JdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    public void setFailingUrl(String failingUrl) {
        this.failingUrl = failingUrl;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l, t);
        }
    }
}
