/*
 * Hosts a web page tab under a see-through fake toolbar that fades in as the page scrolls, and
 * wires the header buttons to the message center, a transfer screen and a search page.
 * onViewCreated starts the toolbar fully transparent and subscribes a double-tap stream that
 * scrolls to top. onWebViewCreated then registers this fragment for scroll callbacks, and each
 * onScroll maps the scroll offset to background, title and icon alpha. The transfer button
 * remembers a pending request while the user logs in, and onResume finishes it once a user is
 * present.
 */
package com.jd.jxj.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import timber.log.Timber;

import com.jakewharton.rxbinding2.view.RxView;
import com.jd.jxj.R;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.ui.activity.TransferMainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.engine.JdWebView;
import org.apache.cordova.engine.SystemWebView;

public class MainPageTabFragment extends TabFragment implements JdWebView.OnScrollChangedCallback {

    @BindView(R.id.action_container_viewid)
    View mContainerView;

    @BindView(R.id.fake_toolbar)
    View mFakeToolbar;
    @BindView(R.id.fake_toolbar_right_item_reddot)
    TextView mFakeRightRd;
    @BindView(R.id.fake_toolbar_title)
    TextView mFakeTitleTv;
    @BindView(R.id.fake_right_item_iv)
    View mFakeRightIv;

    /**
     * Brand-coloured toolbar background whose alpha onScroll drives, from 0 at the top of the page
     * to 255 once the page has scrolled past the fade distance.
     */
    ColorDrawable mToolbarBackground;
    /**
     * Created in onWebViewCreated, so onScroll depends on the web view having been set up first.
     */
    AccelerateInterpolator mInterpolator;

    /**
     * Set when the transfer button sends a logged-out user to login, so the request survives the
     * round trip; onResume clears it and opens the transfer screen once user info exists.
     */
    private boolean mPendingTransfer = false;

    // the double-tap subscription, disposed with the view
    private Disposable mDoubleTapDisposable;

    /**
     * The url and the custom-title flag go into the arguments bundle, which Android restores when
     * it recreates the fragment.
     */
    public static MainPageTabFragment newInstance(String url, boolean needCustomTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("needCustomTitle", needCustomTitle);
        MainPageTabFragment fragment = new MainPageTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mainpage_tab;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        Timber.d("init");
        // These are the values onScroll computes for y = 0: background alpha 0, title alpha 0, and
        // the right icon background at 38 of 255.
        mToolbarBackground = new ColorDrawable(getResources().getColor(R.color.brand_color));
        mToolbarBackground.setAlpha(0);
        mFakeRightIv.getBackground().setAlpha(38);
        mFakeToolbar.setBackgroundDrawable(mToolbarBackground);
        mFakeTitleTv.setTextColor(mFakeTitleTv.getTextColors().withAlpha(0));

        adjustContainerHeight();

        // two clicks on the toolbar within one second
        Observable<List<Object>> doubleTapEvents = RxView
            .clicks(mFakeToolbar)
            .buffer(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .filter(ls -> ls.size() >= 2);
        // Windows of one second on the main thread are collected, and a window holding two or more
        // clicks scrolls to top; the subscription is kept so that onDestroyView can end it.
        mDoubleTapDisposable = doubleTapEvents.subscribe(ls -> scrollToTop());

        // The toolbar ignores taps until onScroll finds the page scrolled past the fade distance,
        // so double taps only count while it is opaque.
        mFakeToolbar.setClickable(false);
    }

    /**
     * On API 21 and later, the container gets full width and a height equal to the status bar; on
     * older versions the layout's own size is kept.
     */
    private void adjustContainerHeight() {
        if (SystemUtil.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight());
            mContainerView.setLayoutParams(containerLp);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the double-tap stream tied to this view's toolbar; onViewCreated builds a fresh one
        // for each new view.
        mDoubleTapDisposable.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPendingTransfer && UserSession.getInstance().getUserInfo() != null) {
            mPendingTransfer = false;
            TransferMainActivity.start(getActivity());
        }
    }

    @Override
    public void onWebViewCreated(SystemWebView webView) {
        super.onWebViewCreated(webView);

        Timber.d("webView");
        ((JdWebView) webView).setOnScrollChangedCallback(this);
        mInterpolator = new AccelerateInterpolator();
    }

    /**
     * 根据页面的滚动位置子啊本工具栏改变透明度
     */
    @Override
    public void onScroll(int x, int y) {
        //透明时页面向上滑动距离
        int tranlucentOffset = DeviceHelper.getActionBarHeight() * 2;
        // Negative y, such as from overscroll, is clamped so that every alpha stays at its
        // top-of-page value.
        if (y < 0) {
            y = 0;
        }

        //不透明以后才可点击
        if (y > tranlucentOffset) {
            mFakeToolbar.setClickable(true);
            y = tranlucentOffset;
        } else {
            mFakeToolbar.setClickable(false);
        }

        // With a 56 px action bar the fade distance is 112, and y = 56 gives alpha 127 and
        // fraction about 0.498. The accelerate curve squares that to about 0.248, so the
        // background shows at about 63 of 255.
        int alpha = (int) (255f * y / tranlucentOffset);
        float fraction = alpha / 255.f;

        mToolbarBackground.setAlpha((int) (255 * mInterpolator.getInterpolation(fraction)));
        mFakeTitleTv.setTextColor(
            mFakeTitleTv.getTextColors().withAlpha((int) (255 * mInterpolator.getInterpolation(fraction))));
        // The icon background fades linearly the other way, from 38 at y = 0 to 0 at the full
        // distance; y = 56 of 112 gives 38 - 19 = 19.
        mFakeRightIv.getBackground().setAlpha(38 - (int) (38f * y / tranlucentOffset));
    }

    /**
     * Casts the host to SlidingTabActivity, so this fragment must sit inside one; it does nothing
     * once detached.
     */
    @OnClick(R.id.fake_toolbar_right_item_wrapper)
    void rightClick() {
        if (getActivity() != null) {
            ((SlidingTabActivity) getActivity()).openMessageCenter();

            Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|53");
        }
    }

    /**
     * A logged-out user is sent to login and the transfer waits on mPendingTransfer; the click is
     * logged in both cases.
     */
    @OnClick(R.id.fmt_rl_transferGroup)
    void transferClick() {
        if (getActivity() != null) {
            if (UserSession.getInstance().getUserInfo() == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                mPendingTransfer = true;
            } else {
                TransferMainActivity.start(getActivity());
            }

            Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|54");
        }
    }

    /**
     * Unlike transfer, a logged-out search leaves nothing pending, and the click is logged only
     * when the search page opens.
     */
    @OnClick(R.id.fmt_rl_search)
    void searchClick() {
        if (UserSession.getInstance().getUserInfo() == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            getActivity().startActivity(IntentFactory.newCommonWebIntent(getActivity(), UrlUtils.searchUrl));

            Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|52");
        }
    }

    /**
     * Null or empty text hides the badge with INVISIBLE, so its space stays in the layout; any
     * other text is shown as given.
     */
    public void setRedDotText(String text) {
        if (TextUtils.isEmpty(text)) {
            mFakeRightRd.setVisibility(View.INVISIBLE);
        } else {
            mFakeRightRd.setText(text);
            mFakeRightRd.setVisibility(View.VISIBLE);
        }
    }
}
