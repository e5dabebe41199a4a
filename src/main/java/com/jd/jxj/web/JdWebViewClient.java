package com.jd.jxj.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import timber.log.Timber;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.base.BaseFragment;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.manager.ShareHelper;
import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.ui.activity.JdActionBarActivity;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.ui.activity.MsgCenterActivity;
import com.jd.jxj.util.Constants;
import com.jd.jxj.util.ObjectUtils;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.util.WebResourceCache;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Map;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.apache.cordova.engine.JdWebView;
import org.json.JSONObject;

public class JdWebViewClient extends WebViewClient {
    private static final String logTag = "JdWebViewClient";
    /**
     * Static, so the one-second throttle in canFireActivity is shared by every instance and every
     * WebView in the process.
     */
    private static long lastFireTime;
    Activity activity;
    Fragment fragment;
    PageListener listener;

    /**
     * Optional; when set, its refresh indicator is stopped on page finish, on load error and
     * before opening the login screen.
     */
    PullToRefreshBase pullToRefresh;

    private boolean suppressTitle;

    public JdWebViewClient(PullToRefreshBase pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public JdWebViewClient() {
    }

    public JdWebViewClient setListener(PageListener listener) {
        this.listener = listener;
        return this;
    }

    public JdWebViewClient setSuppressTitle(boolean suppressTitle) {
        this.suppressTitle = suppressTitle;
        return this;
    }

    public JdWebViewClient setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Also takes the fragment's activity, so the fragment must already be attached. When set, the
     * fragment is preferred over the activity for starting new screens.
     */
    public JdWebViewClient setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        this.activity=fragment.getActivity();
        return this;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (listener != null) {
            listener.onPageStart(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (ObjectUtils.isNotNull(pullToRefresh)) {
            pullToRefresh.onRefreshComplete();
        }
        if (ObjectUtils.isNotNull(listener)) {
            listener.onPageFinish(view, url);
        }
        Timber.d("onPageFinished %s", view.getTitle());
        // The title is also updated here, not only in the chrome client; updateTitle only acts on
        // KitKat and newer.
        updateTitle(view, url);
    }

    void updateTitle(WebView view, String url) {
        Timber.d("setTitle %s", view.getTitle());
        // Unlike JdChromeClient, this check compares the whole title against the URL without
        // cutting it at '?'.
        if (SystemUtil.sdkVersion >= Build.VERSION_CODES.KITKAT && activity != null) {
            CharSequence seq = view.getTitle();
            if (TextUtils.isEmpty(seq)) {
                return;
            }
            // Titles that are only part of the page url or a blank page are not shown
            if (!TextUtils.isEmpty(url) && seq.toString().contains("/")
                    && url.contains(seq.toString()) || "about:blank".equals(seq.toString())) {
                return;
            }
            if (suppressTitle) {
                return;
            }
            if (activity instanceof JdActionBarActivity) {
                ((JdActionBarActivity) (activity)).setTitleText(view.getTitle());
            }
        }
    }

    /**
     * 处理底部tab栏的跳转
     */
    boolean openTabUrl(String url) {
        // Only a position above -1 counts as a tab link. The intent is built from the application
        // context, so FLAG_ACTIVITY_NEW_TASK is needed to start it.
        int tabPosition = UrlUtils.getTabPosition(url);
        if (tabPosition > -1) {
            Intent intent = new Intent(JdApp.getApplicatin(), SlidingTabActivity.class);
            Timber.d("hand Tab %d", tabPosition);
            intent.putExtra("tab_position", tabPosition);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JdApp.getApplicatin().startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Timber.d(" shouldOverrideUrlLoading oldUrl=%s, newUrl=%s", view.getUrl(), url);
        // nativeapi links are checked first, so a native action always wins over normal loading;
        // special login URLs come next.
        if (handleNativeUrl(url)) return true;
        if (handleSpecialUrl(view, url)) return true;

        if (url.startsWith("http") || url.startsWith("https")) {
            // Branch order matters. A listener may claim the URL, the current URL is reloaded
            // rather than reopened, tab links switch tabs, a new activity opens only when the
            // throttle allows, and otherwise the URL loads in this view.
            if (listener != null && listener.shouldHandleUrl(view, url)) {
                Timber.d("interface handle url");
            } else if (view.getUrl() != null && view.getUrl().equals(url)) {
                view.reload();
            } else if (openTabUrl(url)) {
            } else if (canFireActivity()) {
                openUrlInActivity(view.getContext(), url);
            } else {
                view.loadUrl(url);
            }
            // Every http(s) URL is consumed, so the WebView never navigates by itself. Other
            // schemes return false and fall back to default handling.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理从H5跳转到原生页面的 nativeapi 链接
     *
     * @param url 从H5跳转到原生的页面的url地址
     */
    private boolean handleNativeUrl(String url) {
        Uri uri = null;
        try {
            // On a parse failure the URL is left to the remaining checks in
            // shouldOverrideUrlLoading.
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        //跳转到登录页面
        if (url.startsWith("nativeapi://qwdNoLogin")) {
            openLoginActivity(uri);
            return true;
        }

        //从H5关联微信小程序
        if (url.startsWith("nativeapi://qwdGotoWXWeb")) {
            OpenWebview.Req req = new OpenWebview.Req();
            String rurl = uri.getQueryParameter("rurl");
            if (TextUtils.isEmpty(rurl)) {
                // Without an rurl parameter nothing is sent. Because the URL is not http(s),
                // shouldOverrideUrlLoading then returns false.
                return false;
            }
            req.url = rurl;
            ShareHelper.getInstance().getWxApi().sendReq(req);
            return true;
        }

        //关联帐号
        if (url.startsWith("nativeapi://jdFengKong")) {
            handleAccountLink(uri);
            return true;
        }

        return false;
    }

    /**
     * 处理帐号关联的结果
     */
    private void handleAccountLink(Uri uri) {
        String token = null;
        // The token is read only when status is exactly "true"; any other status, or a missing or
        // empty token, shows the failure toast instead.
        if ("true".equals(uri.getQueryParameter("status"))) {
            token = uri.getQueryParameter("token");
        }
        if (!TextUtils.isEmpty(token))
            backToAppWithToken(token);
        else
            ToastHelper.getInstance().showToast("关联帐号失败");
    }

    /**
     * 处理从H5携带的token
     */
    private void backToAppWithToken(String token) {
        ((BaseActivity) activity).showLoadingRes(R.string.plz_watting);
        // The loading indicator is shown before the asynchronous call, and every callback hides
        // it. Only success closes the activity. The cast assumes the host activity is a
        // BaseActivity.
        UserSession.getInstance().getLoginHelper().h5BackToApp(token, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                ((BaseActivity) activity).hideLoading();
                activity.finish();
            }

            @Override
            public void onError(String s) {
                ((BaseActivity) activity).hideLoading();
                ToastHelper.getInstance().showToast(s);
            }

            @Override
            public void onFail(FailResult failResult) {
                ((BaseActivity) activity).hideLoading();
                ToastHelper.getInstance().showToast(failResult.getMessage());
            }
        });
    }

    /**
     * 打开登录页
     */
    private void openLoginActivity(Uri uri) {
        Intent intent = new Intent(activity, LoginActivity.class);
        String rurl = uri.getQueryParameter("rurl");
        if (!TextUtils.isEmpty(rurl)) {
            Bundle bundle = new Bundle();
            bundle.putString("redirect_url", rurl);
            intent.putExtra("bundle", bundle);
        }
        // Stops any running refresh before the screen is left, so the indicator does not keep
        // spinning.
        if (pullToRefresh != null) {
            pullToRefresh.onRefreshComplete();
        }
        if (null != fragment) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
        // The screen that opened login is closed unless it is the tab host. Returning from login
        // then does not land on a stale page.
        if (!(activity instanceof SlidingTabActivity)) {
            activity.finish();
        }
    }

    private boolean canFireActivity() {
        // Worked example: a second link tapped 300 ms after the first gives diff 300. If that is
        // not above Constants.ONE_SECOND_MS, it is refused unless the host is SlidingTabActivity.
        // lastFireTime is reset on every call, allowed or not.
        long diff = System.currentTimeMillis() - lastFireTime;
        Timber.d("System.currentTimeMillis() - mLastFireActivityTime %d", diff);
        boolean can = diff > Constants.ONE_SECOND_MS || activity != null && activity instanceof SlidingTabActivity;
        lastFireTime = System.currentTimeMillis();
        return can;
    }

    private void openUrlInActivity(Context context, String url) {
        Intent intent = createUrlIntent(context, url);
        if (fragment != null) {
            Timber.d("mFragment.startActivity");
            // Opens the page for a result with request code 2000. The fragment is tried first so
            // that the result reaches it.
            fragment.startActivityForResult(intent, 2000);
        } else if (activity != null) {
            Timber.d("mActivity.startActivity");
            activity.startActivityForResult(intent, 2000);
        } else {
            Timber.d("view.getContext().startActivity");
            context.startActivity(intent);
        }

        // Opening the home URL from a plain activity also closes that activity.
        if (fragment == null && null != activity && UrlUtils.homeUrl.equals(url)) {
            activity.finish();
        }
    }

    /**
     * 创建H5的Intent
     */
    private Intent createUrlIntent(Context context, String url) {
        Intent intent;
        // URLs starting with portalTab13Url open the message center. CLEAR_TOP plus SINGLE_TOP
        // reuse an existing instance instead of stacking a new one.
        if (url.startsWith(UrlUtils.portalTab13Url)) {
            intent = new Intent(context, MsgCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(context, CommonWebActivity.class);
        }
        intent.putExtra("url", url);
        addShareExtra(url, intent);
        return intent;
    }

    /**
     * 处理需要登录的特殊url
     */
    private boolean handleSpecialUrl(WebView view, String url) {
        // Only an exact match on portalTab8Url goes to login. Any URL containing loginUrl instead
        // gets a jump token.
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
        // Without a session, the jump token cannot be requested, so the login screen opens
        // instead.
        if (!UserSession.getInstance().isLoggedIn()) {
            Uri uri = Uri.parse(url);
            openLoginActivity(uri);
            return;
        }

        // The local name shadows the field; the callbacks use this BaseActivity reference.
        final BaseActivity activity = ((BaseActivity) this.activity);
        activity.showLoadingOnUi("请稍候");
        String retUrl = "";
        JSONObject request = new JSONObject();
        try {
            Uri uri = Uri.parse(url);
            retUrl = uri.getQueryParameter("returnurl");
            // Builds {"action":"to","to":returnurl}, with an empty "to" when the URL has no
            // returnurl parameter. A parse or JSON failure is only logged, and the request that
            // was built so far is still sent.
            request.put("action", "to").put("to", retUrl == null ? "" : retUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d(logTag, "JdWebViewClient url eeeee:" + retUrl);
        UserSession.getInstance().getLoginHelper().reqJumpToken(request.toString(), new OnReqJumpTokenCallback() {
            @Override
            public void onSuccess(String url, String jumpToken) {
                Timber.d("reqJumpToken onSuccess");
                // The URL to load comes from the callback, not from the clicked link, and the jump
                // token is added as wjmpkey.
                view.loadUrl(url + "?wjmpkey=" + jumpToken);
                activity.hideLoading();
            }

            @Override
            public void onError(String error) {
                Timber.d("reqJumpToken onError:%s", error);
                activity.hideLoading();
                // On error or failure the original login URL is loaded unchanged, so the user
                // still reaches the page.
                view.loadUrl(url);
            }

            @Override
            public void onFail(FailResult failResult) {
                Timber.d("reqJumpToken onFail:ReplyCode=%s", failResult.getReplyCode());
                activity.hideLoading();
                view.loadUrl(url);
            }
        });
    }

    /**
     * 给intent 添加分享数据
     */
    void addShareExtra(String url, Intent intent) {
        // Example: "...?_native_qwd=share&_native_p=X" puts X into the show_share_btn extra. Any
        // other _native_qwd value, or a URL that cannot be parsed, adds nothing.
        if (url.contains("_native_qwd")) {
            URI uri;
            Map<String, String> map;
            try {
                uri = new URI(url);
                map = UrlUtils.parseParams(uri, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            String command = map.get("_native_qwd");
            if ("share".equals(command)) {
                intent.putExtra("show_share_btn", map.get("_native_p"));
            }

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Timber.d("onReceivedError");
        // The check stops a loop when the error page itself fails. The cast requires the view to
        // be a JdWebView, which keeps the failing URL so the page can be retried.
        if (!UrlUtils.errorPageUrl.equals(failingUrl)) {
            ((JdWebView) view).setFailingUrl(failingUrl);
            view.loadUrl(UrlUtils.errorPageUrl);
        }
        if (ObjectUtils.isNotNull(pullToRefresh)) {
            pullToRefresh.onRefreshComplete();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A cached response is returned when one exists; otherwise the request goes to the network
        // through the default handling.
        WebResourceResponse cachedResponse = interceptResponse(url);
        if (cachedResponse != null) {
            return cachedResponse;
        }
        return super.shouldInterceptRequest(view, url);
    }

    WebResourceResponse interceptResponse(String url) {
        if (!AppConfig.getInstance().isCacheEnabled()) {
            return null;
        }
        try {
            // Returns whatever WebResourceCache holds for the URL. A malformed URL, or a disabled
            // cache, returns null so the request is not intercepted.
            return WebResourceCache.getCachedResponse(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Timber.d("onReceivedSslError");
        // Any SSL error cancels the load; no certificate problem is ever allowed to proceed.
        handler.cancel();
    }

    /**
     * Callbacks for a host screen. shouldHandleUrl returning true means the host has taken over an
     * http(s) link, and the client then does nothing more with it.
     */
    public interface PageListener {
        void onPageStart(WebView view, String url, Bitmap favicon);

        boolean shouldHandleUrl(WebView view, String url);

        void onPageFinish(WebView view, String url);
    }
}
