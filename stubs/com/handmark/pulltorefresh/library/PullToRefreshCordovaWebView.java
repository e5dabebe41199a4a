// Stand-in for the PullToRefresh view around a Cordova JdWebView. The page may ask it to leave
// pulls to the page (setNeedEatPtr).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.apache.cordova.engine.JdWebView;

public class PullToRefreshCordovaWebView extends PullToRefreshBase {
    private boolean needEatPtr;

    public PullToRefreshCordovaWebView(Context context) {
        super(context);
    }

    public PullToRefreshCordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return new JdWebView(context);
    }

    @Override
    public JdWebView getRefreshableView() {
        return (JdWebView) super.getRefreshableView();
    }

    /**
     * True while the page handles pull gestures itself, so a pull is no refresh.
     */
    public void setNeedEatPtr(boolean needEatPtr) {
        this.needEatPtr = needEatPtr;
    }

    @Override
    protected boolean isPullEnabled() {
        return !needEatPtr && super.isPullEnabled();
    }

    public void refreshPage() {
        callRefresh();
    }
}
