/*
 * Shows one web page as a pager tab in a pull-to-refresh web view, loading it lazily. The URL
 * loads only when the view exists and the tab is visible, and only once. onCreateView and
 * setUserVisibleHint each set their own flag and call loadIfNeeded, so whichever arrives second
 * triggers the load. Later refreshes reload the existing web view. Links to two portal URLs open
 * in a separate web screen instead.
 */
package com.jd.jxj.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.jd.jxj.R;
import com.jd.jxj.ui.web.RefreshWebFragment;
import com.jd.jxj.ui.web.Reloadable;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.ObjectUtils;
import com.jd.jxj.util.UrlUtils;

public class TabFragment extends RefreshWebFragment implements Reloadable {
    @BindView(R.id.refresh_view)
    com.handmark.pulltorefresh.library.PullToRefreshBase mPtr;

    private boolean viewCreated;
    private boolean dataLoaded;
    protected boolean userVisible;

    public static TabFragment newInstance(String url, boolean needCustomTitle) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("needCustomTitle", needCustomTitle);
        TabFragment fragment = new TabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean needEatCordovaWebViewBack() {
        Timber.d("needEatCordovaWebViewBack");
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView %s", url);
        final View root = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, root);
        initView(root);
        // Set before loadIfNeeded so a tab that is already visible loads right away.
        viewCreated = true;
        loadIfNeeded();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before onCreateView. In that case only userVisible is set, and
        // onCreateView does the load.
        if (getUserVisibleHint()) {
            userVisible = true;
            onBecomeVisible();
        } else {
            userVisible = false;
        }
    }

    protected void onBecomeVisible() {
        loadIfNeeded();
    }

    // Loads the page only once, after the view exists and the tab is shown
    protected void loadIfNeeded() {
        if (viewCreated && userVisible && !dataLoaded) {
            Timber.d("lazyLoad");
            // After 50 ms the spinner is shown, and 4000 ms later PullRefreshRunnable hides it,
            // whether or not the page has finished loading.
            mPtr.postDelayed(() -> {
                mPtr.setRefreshing();
                mPtr.postDelayed(PullRefreshRunnable.create(mPtr), 4000);
            }, 50);
            loadUrl(url);
            // Never reset, so later visits go through reload instead.
            dataLoaded = true;
        }
    }

    @Override
    public void reload() {
        if (ObjectUtils.isNull(getWebView())) {
            return;
        }
        getWebView().reload();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Links to these two URLs open in a new web activity. Returning true keeps this tab on its
        // own page.
        if (UrlUtils.portalTab3Url.equals(url) || UrlUtils.portalTab4Url.equals(url)) {
            startActivity(IntentFactory.newCommonWebIntent(getActivity(), url));
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    public void scrollToTop() {
        if (getWebView() == null) {
            return;
        }
        getWebView().scrollTo(0, 0);
    }

    /**
     * A subclass may return another layout, but it must still contain R.id.refresh_view for the
     * binding.
     */
    public int getLayoutId() {
        return R.layout.fragment_refreshwebview;
    }
}
