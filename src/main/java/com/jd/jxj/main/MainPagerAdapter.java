/*
 * Supplies the five pages of the main pager and, for the sliding tab strip, the title and icon of
 * each page. getItem, getPageTitle and getPageIcon all switch on the same positions 0 to 4. A
 * tab's fragment, text and icon therefore stay matched only while these three switches and
 * getCount agree. Page 0 is a main-page web fragment, pages 1 to 3 are web tabs that each load
 * their own URL from UrlUtils, and page 4 is the native MeFragment. SlidingTabPresenter relies on
 * this order: it treats page 0 as MainPageTabFragment and the last page as MeFragment.
 */
package com.jd.jxj.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.base.BaseFragment;
import com.jd.jxj.ui.widget.slidingtab.SlidingTabLayout;
import com.jd.jxj.util.UrlUtils;

public class MainPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabProvider {


    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;

        // FragmentPagerAdapter calls this only when a page is first needed. Afterwards it finds
        // the fragment again by its tag, so a change here does not affect fragments that are
        // already attached.
        switch (position) {
            case 0:
                fragment = MainPageTabFragment.newInstance(UrlUtils.rootUrl, true);
                break;
            case 1:
                // TabFragment.newInstance stores the true flag as the needCustomTitle argument.
                fragment = TabFragment.newInstance(UrlUtils.portalTab3Url, true);
                break;
            case 2:
                fragment = TabFragment.newInstance(UrlUtils.portalTab6Url, true);
                break;
            case 3:
                fragment = TabFragment.newInstance(UrlUtils.portalTab14Url, true);
                break;
            case 4:
                fragment = new MeFragment();
                break;
            // Positions outside 0 to 4 give null. The pager only asks for positions below
            // getCount, which is 5.
            default:
                fragment = null;
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position) {
            case 0:
                // The title is read through the application object, so no activity context is
                // needed here.
                title = JdApp.getApplicatin().getString(R.string.tab_0);
                break;
            case 1:
                title = JdApp.getApplicatin().getString(R.string.tab_1);
                break;
            case 2:
                title = JdApp.getApplicatin().getString(R.string.tab_2);
                break;
            case 3:
                title = JdApp.getApplicatin().getString(R.string.tab_3);
                break;
            case 4:
                title = JdApp.getApplicatin().getString(R.string.tab_4);
                break;
            default:
                // An unknown position gets an empty title rather than null.
                title = "";
                break;
        }

        return title;
    }

    @Override
    public int getPageIcon(int position) {
        int iconRes;

        switch (position) {
            case 0:
                iconRes = R.drawable.tabbar_home;
                break;
            case 1:
                iconRes = R.drawable.tabbar_search;
                break;
            case 2:
                iconRes = R.drawable.tabbar_comm;
                break;
            case 3:
                iconRes = R.drawable.tabbar_shop;
                break;
            case 4:
                iconRes = R.drawable.tabbar_me;
                break;
            default:
                // 0 is never a valid resource id, so an unknown position carries no icon.
                iconRes = 0;
                break;
        }
        return iconRes;
    }

    @Override
    public int getCount() {
        // Must match the number of cases above. SlidingTabActivity derives the offscreen page
        // limit and the last (Me) tab index from this count.
        return 5;
    }
}
