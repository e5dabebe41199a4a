/*
 * Tab row for a ViewPager, built inside a horizontal scroll view. setCustomTabView stores the view
 * ids; setViewPager then inflates one tab per page into tabStrip and hooks an internal listener.
 * From then on, page selection decides which tab is marked selected, and taps only move the pager.
 * The outer listener, if set, gets every pager event through the internal one.
 */
package com.jd.jxj.ui.widget.slidingtab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, each made from the custom tab layout with the page's
 * title, icon and a red dot. A tap selects its page; the page's tab is marked selected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Implemented by the pager's adapter to give each tab its icon.
     */
    public interface TabProvider {
        int getPageIcon(int position);
    }

    /**
     * The only child of the scroll view. The child at index i is the tab of page i, which
     * setRedDot and selectTab rely on.
     */
    private final LinearLayout tabStrip;
    /**
     * Set by setCustomTabView, which must be called before setViewPager, because populateTabStrip
     * inflates and looks up views with these ids.
     */
    private int tabLayoutId;
    private int tabTextId;
    private int tabIconId;
    private int tabRedDotId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the strip to the view's width so the weight-1 tabs share that width.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId, int redDotViewId) {
        tabLayoutId = layoutResId;
        tabTextId = textViewId;
        tabIconId = iconViewId;
        tabRedDotId = redDotViewId;
    }

    /**
     * Receives the pager's page events after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Calling again rebuilds the tabs; a null pager leaves an empty strip.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * A value below 0 hides the tab's red dot; 0 or more shows it.
     */
    public void setRedDot(int position, int value) {
        // A position with no tab is ignored, and so is any call made before setViewPager.
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        tab.findViewById(tabRedDotId).setVisibility(value < 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
            ((TextView) tab.findViewById(tabTextId)).setText(adapter.getPageTitle(i));
            if (adapter instanceof TabProvider) {
                ((ImageView) tab.findViewById(tabIconId)).setImageResource(((TabProvider) adapter).getPageIcon(i));
            }
            // Every dot starts hidden until setRedDot shows it.
            tab.findViewById(tabRedDotId).setVisibility(View.INVISIBLE);
            // Copied into a final local so each click lambda keeps its own index.
            final int position = i;
            // A tap only changes the pager's page. The tab gets selected when the pager reports
            // onPageSelected.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position, isSmoothScrollingEnabled()));
            // A width of 0 with weight 1 gives equal widths: four tabs each take a quarter of the
            // row.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the starting tab, because the pager reports no selection for the page it already
        // shows.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // A position outside the tabs leaves all of them unselected.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tabs are updated before the outer listener runs, so that listener sees the new
            // selection.
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
