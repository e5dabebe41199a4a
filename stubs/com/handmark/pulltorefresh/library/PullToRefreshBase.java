// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout with a refreshing
// indicator above a wrapper that holds the refreshable view. Pulling down while the view is at its
// top, or refreshPage(), asks for a refresh: the indicator shows and the OnRefreshListener is
// called. onRefreshComplete hides the indicator.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    private final View headerView;
    private final FrameLayout refreshableViewWrapper;
    private final View refreshableView;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private boolean pullToRefreshEnabled = true;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new ProgressBar(context);
        headerView.setVisibility(GONE);
        LayoutParams headerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(headerView, headerParams);
        refreshableViewWrapper = new FrameLayout(context);
        addView(refreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether a pull down now means a refresh, i.e. the refreshable view shows its top.
     */
    protected boolean isReadyForPull() {
        // This is a plain scroll-offset check; in the library this test is abstract and each
        // subclass supplies it.
        return refreshableView.getScrollY() == 0;
    }

    public View getRefreshableView() {
        return refreshableView;
    }

    public ViewGroup getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Shows the refreshing state; the listener is not called.
     */
    public void setRefreshing() {
        // This differs from Android-PullToRefresh, whose setRefreshing also calls the listener
        // once the header has scrolled in.
        refreshing = true;
        headerView.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    /**
     * Shows the refreshing state and asks the listener for a refresh.
     */
    protected void callRefresh() {
        setRefreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * False turns the pull gesture off; refreshes asked for in code still run.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    protected boolean isPullEnabled() {
        return pullToRefreshEnabled && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Takes over the gesture once it pulls down from the top.
            return isPullEnabled() && isReadyForPull() && event.getY() - downY > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Here a release more than four touch slops below the press is enough. The library
            // instead drags the header with the finger and refreshes only when it is released past
            // the header's height.
            if (isPullEnabled() && event.getY() - downY > touchSlop * 4) {
                callRefresh();
            }
        }
        return true;
    }
}
