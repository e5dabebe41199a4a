/*
 * Fragment base that implements CordovaInterface so plugins can start activities and run
 * background work. startActivityForResult remembers the requesting plugin in a single slot, and
 * onActivityResult hands the result to that plugin and empties the slot. Subclasses supply the
 * layout, the web view set-up and the refresh view.
 */
package com.jd.jxj.cordova;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView;
import com.jd.jxj.base.BaseFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.engine.SystemWebView;

/**
 * 承载 Cordova webview 的 fragment 基础类。Plugins started from its page get their activity results
 * through this fragment.
 */
public abstract class CordovaBaseFragment extends BaseFragment implements CordovaInterface {

    /**
     * Holds one plugin; a second request made before the first result replaces it, so only the
     * later plugin is called.
     */
    private CordovaPlugin activityResultCallback;
    /**
     * Created per fragment and handed to plugins through getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public abstract void initWebView(SystemWebView webView);

    public abstract void setRefreshView(PullToRefreshCordovaWebView refreshView);

    public abstract int getLayoutResId();

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CordovaPlugin callback = activityResultCallback;
        // Cleared before the call, so a plugin that starts another activity from its callback can
        // register again.
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
