package com.jd.jxj.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.jxj.R;
import com.jd.jxj.api.ShareService;
import com.jd.jxj.base.BaseWebActivity;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.core.ActivityStack;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.login.ShareHelper;
import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotificationManager;
import com.jd.jxj.ui.widget.ShareDialog;
import com.jd.jxj.util.Constants;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.util.WebViewUtil;

import java.net.URI;

import okhttp3.ResponseBody;
import org.apache.cordova.engine.SystemWebView;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class CommonWebActivity extends BaseWebActivity implements  JdActionBarActivity.DoubleClickListener {

    private boolean titleCustomized;
    private String originalUrl;
    private boolean urlWhitelisted;
    private boolean webViewAttached = true;//webview默认是attach的

    @Override
    public void doCreate(Bundle savedInstanceState) {
        super.doCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_refreshwebview);
        final Intent intent = getIntent();
        Timber.d("doCreate IntentExtraKey.URL %s", intent.getStringExtra("url"));
        Timber.d("doCreate IntentExtraKey.FROM_PUSH %b", intent.getBooleanExtra("from_push", false));
        if (intent == null) {
            Timber.e("getIntent is null");
            finish();
            return;
        }

        originalUrl = intent.getStringExtra("url");

        if (intent.getBooleanExtra("from_push", false) && UserSession.getInstance().isLoggedIn()) {//只有登录状态下才去处理
            PushNotificationManager.getInstance().decrementUnreadCount();
            EventBus.getDefault().post(new PushEvent());
        }
        if (TextUtils.isEmpty(originalUrl)) {
            Timber.e("mOriginalUrl is null ");
            finish();
            return;
        }
        final String customHeaderTitle = intent.getStringExtra("needCustomTitle");
        if (!TextUtils.isEmpty(customHeaderTitle)) {
            titleCustomized = true;
            setTitleText(customHeaderTitle);
        }

        String btnText = intent.getStringExtra("show_share_btn");
        if (!TextUtils.isEmpty(btnText)) {
            addShareButton(btnText);
        }
        final PullToRefreshBase refreshView = (PullToRefreshBase) findViewById(R.id.refresh_view);
        // 进入页面时展示下拉刷新状态，4秒后收起
        refreshView.postDelayed(() -> {
            refreshView.setRefreshing();
            refreshView.postDelayed(refreshView::onRefreshComplete, 4000L);
        }, 80L);
        if (Constants.DOMAIN_LIST.contains(originalUrl)) {
            urlWhitelisted = true;
        }
        loadUrl(originalUrl);
        setDoubleClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareHelper.handleWeiboResponse(intent);
    }

    /**
     * 默认文案 "分享赚"
     */
    private void addShareButton(final String btnText) {
        if (TextUtils.isEmpty(btnText)) {
            return;
        }
        final View.OnClickListener shareClickListener = v -> requestShareInfo(btnText);

        String shareButtonText = AppConfig.getInstance().getRemoteValue(AppConfig.MALL_SHARE_BTN_KEY);
        String buttonText = TextUtils.isEmpty(shareButtonText) ? "分享赚" : shareButtonText;
        setRightText(buttonText, shareClickListener);
    }

    // 请求分享信息，结果交给 handleShareResponse 处理
    private void requestShareInfo(String btnText) {
        showLoadingDelayed("请稍候", 2000L);
        ApiClient.getInstance().newRetrofitBuilder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
                .create(ShareService.class)
                .getShareInfo(LoginHelper.getUserToken(), btnText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideLoading)
                .subscribe(this::handleShareResponse,
                        throwable -> ToastHelper.getInstance().showToast("网络异常，请稍后再试"));
    }

    void handleShareResponse(ResponseBody response) {
        JSONObject object = null;
        try {
            object = new JSONObject(response.string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            ToastHelper.getInstance().showToast("网络异常，请稍后再试");
            return;
        }
        switch (object.optInt("errCode")){
            case 0:
                Analytics.getInstance().sendPageView("share_btn");
                ShareBean shareBean = new ShareBean();
                switch (object.optInt("type")) {
                    case 1:
                        shareBean.setScene(ShareBean.ShareScene.SHARE_ITEM);
                        break;
                    case 2:
                        shareBean.setScene(ShareBean.ShareScene.SHARE_EVENT);
                        break;
                    case 3:
                        shareBean.setScene(ShareBean.ShareScene.SHARE_BUSINESS);
                        break;
                    case 4:
                        shareBean.setScene(ShareBean.ShareScene.SHARE_MALL);
                        break;
                }
                shareBean.setActivity(this);
                shareBean.setTitle(object.optString("title"));
                shareBean.setSummary(object.optString("desc"));
                shareBean.setContent(object.optString("logoUrl"));
                shareBean.setUrl(object.optString("cpsUrl"));
                ShareDialog dialog = ShareDialog.create(shareBean);
                dialog.show(this);
                break;
            case 3:
            case 5:
                redirectToLogin(URI.create("?rurl=" + Uri.encode(getWebView().getUrl())));
                break;
            case 4:
                new AlertDialog.Builder(this)
                        .setMessage("链接已失效，不能再分享啦")
                        .setNegativeButton("返回", null).show();
                break;
            default:
                ToastHelper.getInstance().showToast("网络异常，请稍后再试");
                break;
        }

    }

    private void redirectToLogin(URI uri) {
        final Intent loginIntent = new Intent(this, LoginActivity.class);
        final String rUrl = UrlUtils.getQueryValue(uri, "rurl");
        if (!TextUtils.isEmpty(rUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("redirect_url", rUrl);
            loginIntent.putExtra("bundle", bundle);
        }
        if (getPullRefreshView() != null) {
            getPullRefreshView().refreshPage();
        }
        startActivity(loginIntent);
        finish();
    }


    @Override
    public void doDestroy() {
        super.doDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        attachWebView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        detachWebView();
    }

    @Override
    public boolean isCustomTitle() {
        return titleCustomized;
    }

    @Override
    public int getRefreshViewId() {
        return R.id.refresh_view;
    }

    @Override
    public boolean shouldHandleUrl(WebView view, String url) {
        boolean handled;
        if (urlWhitelisted) {//webview内跳转始终在webview内
            view.loadUrl(url);
            handled = true;
        } else {
            handled = super.shouldHandleUrl(view, url);
        }
        return handled;
    }

    @Override
    public void onWebViewCreated(SystemWebView webView) {
        super.onWebViewCreated(webView);
        webView.addJavascriptInterface(new JsBridge(), "jxj");
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed %b", getWebView() == null);
        if (!AppConfig.getInstance().webViewCanBack()) {
            if (!WebViewUtil.goBackToPreviousPage(getWebView())) {
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public boolean isBackAllowed() {
        return !AppConfig.getInstance().webViewCanBack();
    }

    @Override
    public void onDoubleClick(View v) {
        if(getWebView() != null){
            getWebView().scrollTo(0,0);
        }
    }

    private class JsBridge {

        @JavascriptInterface
        public void setTotalCount(long count) {
            Timber.d("setTotalCount %d", count);
            if (count >= 0 && PushNotificationManager.getInstance().getUnreadCount() != count) {//更新数量
                PushNotificationManager.getInstance().setUnreadCount(count);
                EventBus.getDefault().post(new PushEvent());
            }
        }


        @JavascriptInterface
        public void needEatPtr(boolean eatPtr) {
            Timber.d("needEatPtr %b", eatPtr);
            if (getPullRefreshView() != null) {
                getPullRefreshView().setNeedEatPtr(eatPtr);
            }
        }
    }

    // 页面不可见时把 webview 从容器中移除
    void detachWebView() {
        try {
            if (getPullRefreshView() != null && getPullRefreshView().getRefreshableView() != null) {
                final WebView webView = (WebView) getPullRefreshView().getRefreshableView();
                if (webViewAttached && getPullRefreshView().getRefreshableViewWrapper() != null) {
                    final ViewGroup webViewContainer = getPullRefreshView().getRefreshableViewWrapper();
                    if (webViewContainer != null && webView != null) {
                        webViewContainer.removeView(webView);
                        webViewAttached = false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 页面重新可见时把 webview 放回容器
    void attachWebView() {
        try {
            if (!webViewAttached && getPullRefreshView() != null && getPullRefreshView().getRefreshableViewWrapper() != null) {
                final ViewGroup webViewContainer = getPullRefreshView().getRefreshableViewWrapper();
                if (webViewContainer != null && getPullRefreshView().getRefreshableView() != null) {
                    webViewContainer.addView(getPullRefreshView().getRefreshableView());
                    webViewAttached = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRefreshResult(boolean refresh, String refreshUrl) {
        final Intent intent = new Intent().putExtra("needRefresh", refresh);
        if (!TextUtils.isEmpty(refreshUrl)) {
            intent.putExtra("refreshUrl", refreshUrl);
        }
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2000) {
                onRefreshResult(data);
            }
        }
    }

    private void onRefreshResult(Intent data) {
        final boolean needRefresh = data.getBooleanExtra("needRefresh", false);
        if (needRefresh) {
            final String refreshUrl = data.getStringExtra("refreshUrl");
            if (TextUtils.isEmpty(refreshUrl)) {
                refreshPage();
            } else {
                WebViewUtil.loadUrlClearHistory(getWebView(), refreshUrl);
            }
        }
    }

}
