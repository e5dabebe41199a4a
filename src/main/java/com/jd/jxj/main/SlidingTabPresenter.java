/*
 * Drives the main tab screen for a SlidingTabContract.View: it records the selected page from
 * ViewPager callbacks, shows or hides the action bar per tab, and logs tab switches. It reaches
 * tab fragments through the tags FragmentPagerAdapter gives them. Event-bus events for refresh,
 * login, logout and pushes become reloads, red dots and badge updates, so registerEventBus must
 * run between the activity's init and cleanup. Fragment lookups return null for pages not yet
 * created, and each caller skips that case. Page 0 is assumed to be a MainPageTabFragment and the
 * last page a MeFragment.
 */
package com.jd.jxj.main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import timber.log.Timber;

import com.jd.jxj.R;
import com.jd.jxj.callback.MessageCountCallback;
import com.jd.jxj.callback.ShopInfoCallback;
import com.jd.jxj.event.LoginEvent;
import com.jd.jxj.event.LogoutEvent;
import com.jd.jxj.event.RefreshTabEvent;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotificationManager;
import com.jd.jxj.ui.web.Reloadable;
import com.jd.jxj.util.SizeFormatUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SlidingTabPresenter implements ViewPager.OnPageChangeListener, SlidingTabContract.Presenter {
    SlidingTabContract.View view;
    /**
     * Starts at 0, matching the pager's first page, and changes only in onPageSelected.
     */
    int currentPosition;

    public SlidingTabPresenter(@NonNull SlidingTabContract.View view) {
        this.view = view;
        // Hands itself to the view, which stores it as its presenter.
        this.view.setPresenter(this);
    }

    public void refreshUserInfo() {
        // Formats the unread count once and uses it for both the action bar dot and the Me tab
        // badge.
        String count = SizeFormatUtil.formatUnreadCount(PushNotificationManager.getInstance().getUnreadCount());
        view.showTitle(count);
        setMeBadge(count);
    }

    @Override
    public void start() {
        Analytics.getInstance().sendPageView("app_tab_main_page");
        // Shop info and unread count are queried only when logged in; SyncManager syncs
        // every time.
        if (UserSession.getInstance().isLoggedIn()) {
            // Sends "1" when HTTPS is enabled in AppConfig, "0" otherwise.
            ApiClient.getInstance().getService().queryShopInfo(LoginHelper.getCookieHeader(), AppConfig.getInstance().isHttpsEnabled() ? "1" : "0").enqueue(new ShopInfoCallback());
            ApiClient.getInstance().getService().getUnreadMsgCount(LoginHelper.getCookieHeader()).enqueue(new MessageCountCallback());
        }
        SyncManager.getInstance().syncRemote();

    }

    @Override
    public void logEvent(String eventId, String label) {
        Analytics.getInstance().sendPageView(eventId, label);
    }

    @Override
    public void setRedDotCount(String count) {
        Timber.d("setFakeRightRdCount %s", count);
        // The cast assumes page 0 holds a MainPageTabFragment.
        MainPageTabFragment f = (MainPageTabFragment) findFragment(0);
        if (f != null) {
            Timber.d("setFakeRightRdCount f not null");
            f.setRedDotText(count);
        } else {
            Timber.d("setFakeRightRdCount f null");
        }
    }

    // -1 refreshes every tab
    @Override
    public void refreshTab(int position) {
        // With 5 pages: 0 to 4 reload one tab, -1 reloads all five, and 5 or -2 do nothing.
        if (view.getPageCount() > position && position > -1) {
            refreshFragment(position);
        } else if (position == -1) {
            for (int i = 0; i < view.getPageCount(); i++) {
                refreshFragment(i);
            }
        }
    }

    private void refreshFragment(int position) {
        // The cast requires the found fragment to implement Reloadable.
        Reloadable f = (Reloadable) findFragment(position);
        if (f != null) {
            f.reload();
        }
    }

    // Tag under which FragmentPagerAdapter stores the fragment of a page
    private Fragment findFragment(int position) {
        // For pager id P and position 2 the tag is "android:switcher:P:2". This returns null until
        // the adapter has created that page.
        return view.getSupportFragments().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Override
    public void refreshMeTab() {
        // The last page index, 4 with five pages, is taken as the MeFragment.
        MeFragment f = (MeFragment) findFragment(view.getPageCount() - 1);
        if (f != null) {
            f.updateSettingsRedDot();
        }
    }

    @Override
    public void setMeBadge(String count) {
        MeFragment f = (MeFragment) findFragment(view.getPageCount() - 1);
        if (f != null) {
            f.setMsgCountText(count);
        }
    }

    @Override
    public void scrollCurrentTabToTop() {
        // Skips the last (Me) page. For other pages, only a TabFragment instance scrolls.
        if (currentPosition >= view.getPageCount() - 1) {
            return;
        }
        Fragment f = findFragment(currentPosition);
        if (f instanceof TabFragment) {
            ((TabFragment) f).scrollToTop();
        }
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // tab_position selects a tab only when it is set and differs from the current one.
        // need_refresh_all reloads every page one by one.
        int position = intent.getIntExtra("tab_position", -1);
        if (position != -1 && position != getCurrentPosition()) {
            view.selectTab(position);
        }
        if (intent.getBooleanExtra("need_refresh_all", false)) {
            for (int i = 0; i < view.getPageCount(); i++) {
                refreshTab(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshTabEvent event) {
        Timber.d("RefreshTabEvent");
        refreshTab(event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent event) {
        Timber.d("LogoutEvent");
        // After logout, only the last (Me) page reloads.
        refreshTab(view.getPageCount() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // On login, the Me red dot and Me tab are refreshed, and the upgrade check may then open
        // UpgradeActivity.
        view.updateRedDot();
        refreshMeTab();
        checkAndUpgrade();
    }

    private void checkAndUpgrade() {
        if (!Prefs.getInstance().isFreezeDialogNeeded()) return;
        Prefs.getInstance().saveFreezeDialogVersion();
        view.openUpgrade();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        refreshUserInfo();
    }

    @Override
    public void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void unregisterEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        Timber.d("onPageSelected %d", position);
        // Kept so the log can name the tab being left. On the first switch it is 0.
        int previousPosition = currentPosition;
        currentPosition = position;
        // Tabs 1 to 3 show the action bar with their title, 0 and 4 hide it, and other positions
        // change nothing.
        switch (position){
            case 1:
            case 2:
            case 3:
                view.updateTitle();
                view.setActionBarVisible(true);
                break;
            case 4:
            case 0:
                view.setActionBarVisible(false);
                break;
        }

        // The new tab, then the tab it was switched from.
        logEvent(getTabName(position), getTabName(previousPosition));
    }

    @Override
    public String getTabName(int position) {
        // Positions outside 0 to 4 give an empty name.
        String name = "";
        switch (position) {
            case 0:
                name = "app_tab_main_page";
                break;
            case 1:
                name = "app_tab_find_products";
                break;
            case 2:
                name = "app_tab_my_commission";
                break;
            case 3:
                name = "app_tab_my_shop";
                break;
            case 4:
                name = "app_tab_me";
                break;
        }
        return name;
    }
}
