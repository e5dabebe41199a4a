/*
 * Declares both sides of the main tab screen. The View side holds what the presenter calls to
 * change tabs, title, action bar and red dots. The Presenter side holds what the activity calls
 * for intents, event-bus registration, analytics and tab refreshes. Positions are pager page
 * indexes, with the Me tab last.
 */
package com.jd.jxj.main;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.jd.jxj.base.MvpPresenter;
import com.jd.jxj.base.MvpView;

/**
 * SlidingTabActivity implements View and SlidingTabPresenter implements Presenter. The view
 * receives its presenter through MvpView.setPresenter.
 */
public interface SlidingTabContract {
    interface View extends MvpView<Presenter> {
        void updateRedDot();

        void updateTitle();

        void setActionBarVisible(boolean visible);

        void showTitle(String count);

        void selectTab(int position);

        void openUpgrade();

        FragmentManager getSupportFragments();

        int getPageCount();
    }

    interface Presenter extends MvpPresenter {


        void setRedDotCount(String count);

        /**
         * In SlidingTabPresenter, -1 means every tab.
         */
        void refreshTab(int position);

        void handleIntent(Intent intent);

        void logEvent(String eventId, String label);

        String getTabName(int position);

        void refreshMeTab();

        void setMeBadge(String count);

        void scrollCurrentTabToTop();

        void registerEventBus();

        void unregisterEventBus();

        int getCurrentPosition();
    }
}
