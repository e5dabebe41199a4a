/*
 * Drives the tabbed main screen. The constructor binds it to the view, and ViewPager page changes
 * keep track of the selected tab. Each tab's fragment is found through the view's FragmentManager
 * by its "android:switcher:<pager id>:<index>" tag. EventBus refresh, logout, resume and push
 * events reach it on the main thread once registerEvents has run, and become fragment refreshes,
 * red-dot updates and dialogs. start sends a page view and, when the user is logged in, enqueues
 * shop-info and push-count requests before a remote sync.
 */
package com.jd.jxj.main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jd.jxj.R;
import com.jd.jxj.callback.PushCountCallback;
import com.jd.jxj.callback.ShopInfoCallback;
import com.jd.jxj.core.Analytics;
import com.jd.jxj.core.ApiClient;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.core.AppPrefs;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.core.UserSession;
import com.jd.jxj.event.LogoutEvent;
import com.jd.jxj.event.MainResumeEvent;
import com.jd.jxj.event.RefreshTabEvent;
import com.jd.jxj.login2.LoginHelper;
import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotifier;
import com.jd.jxj.ui.fragment.RefreshListener;
import com.jd.jxj.util.FileSizeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.log.Logger;

public class MainPresenter implements ViewPager.OnPageChangeListener, MainContract.Presenter {

  /**
   * Set once in the constructor; every fragment lookup and UI change goes through it.
   */
  MainContract.View2 view;
  // 当前选中的ViewPage pos
  int currentPosition;

  /**
   * The presenter is handed to the view right away, so the view can call back into it as soon as
   * construction returns.
   */
  public MainPresenter(@NonNull MainContract.View2 view) {
    this.view = view;
    this.view.setPresenter(this);
  }

  /**
   * The unread count is formatted once, and the same text goes to the view and to the Me tab's
   * message label; every PushEvent runs this again.
   */
  public void syncPushToken() {
    String pushCount = FileSizeFormatter.formatUnreadCount(PushNotifier.getInstance().getUnreadCount());
    view.setPushCount(pushCount);
    setMsgCount(pushCount);
  }

  @Override
  public void start() {
    Analytics.getInstance().sendPageView("app_tab_main_page");
    // 已登录时请求同步数据
    if (UserSession.getInstance()
        .isLoggedIn()) {
      // The https flag is sent as the string "1" or "0". Both requests are asynchronous, and their
      // results go to their own callbacks, not back to this presenter.
      ApiClient.getInstance()
          .getApiService()
          .getShopInfo(LoginHelper.getCookieHeader(),
              AppConfig.getInstance()
                  .isHttpsEnabled()
                  ? "1"
                  : "0")
          .enqueue(new ShopInfoCallback());
      ApiClient.getInstance()
          .getApiService()
          .getPushCount(LoginHelper.getCookieHeader())
          .enqueue(new PushCountCallback());
    }
    // Runs whether or not the user is logged in.
    SyncManager.getInstance()
        .syncRemote();
  }

  @Override
  public void trackEvent(String label, String value) {
    Analytics.getInstance()
        .sendPageView(label, value);
  }

  @Override
  public void setFakeRightRdCount(String rdContent) {
    Logger.debug("setFakeRightRdCount %s", rdContent);
    // The cast expects tab 0 to hold a MainPageTabFragment. When no fragment with tab 0's tag is
    // in the manager, the text is dropped and only logged.
    MainPageTabFragment f = (MainPageTabFragment) findFragment(0);
    if (f != null) {
      Logger.debug("setFakeRightRdCount f not null");
      f.setRedDotText(rdContent);
    } else {
      Logger.debug("setFakeRightRdCount f null");
    }
  }

  @Override
  public void refreshTab(final int refreshType) {
    // Indexes 0 to getTabCount()-1 refresh that one tab, and -1 refreshes all tabs. Any other
    // value does nothing: with 5 tabs, both 7 and -2 are ignored.
    if (view.getTabCount() > refreshType && refreshType > -1) { // tab pos
      refreshFragment(refreshType);
    } else if (refreshType == -1) {
      for (int i = 0; i < view.getTabCount(); i++) {
        refreshFragment(i);
      }
    }
  }

  private void refreshFragment(int tab) {
    // The fragment at that tag must implement RefreshListener; a missing fragment is skipped.
    RefreshListener f = (RefreshListener) findFragment(tab);
    if (f != null) {
      f.refresh();
    }
  }

  private Fragment findFragment(int index) {
    // This is the tag format the support FragmentPagerAdapter gives its pages. For example, index
    // 2 looks up "android:switcher:" plus the R.id.pager value plus ":2".
    return view.getTabFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
  }

  @Override
  public void refreshMeRedDot() {
    // The last tab index, getTabCount()-1, is taken to be the MeFragment. Nothing happens until
    // that fragment exists.
    MeFragment f = (MeFragment) findFragment(view.getTabCount() - 1);
    if (f != null) {
      f.updateSettingsRedDot();
    }
  }

  @Override
  public void setMsgCount(String count) {
    // Uses the same last-tab lookup as refreshMeRedDot.
    MeFragment f = (MeFragment) findFragment(view.getTabCount() - 1);
    if (f != null) {
      f.setMsgCountText(count);
    }
  }

  @Override
  public void scrollCurrentTabToTop() {
    // The last tab is left out: with 5 tabs, only positions 0 to 3 scroll, and only when the
    // fragment is a TabFragment.
    if (currentPosition < view.getTabCount() - 1) {
      Fragment f = findFragment(currentPosition);
      if (f instanceof TabFragment) {
        ((TabFragment) f).scrollToTop();
      }
    }
  }

  @Override
  public int getCurrentPosition() {
    return currentPosition;
  }

  // 加入tabPos的效验机制 不能与当前tab相等 否则不转化
  @Override
  public void handleIntent(Intent intent) {
    if (intent != null) { //解析参数 如果需要 跳转到另一个页面
      // When the extra is absent it defaults to -1, which means no tab switch.
      int tabPos = intent.getIntExtra("tab_position", -1);
      if (tabPos != -1 && tabPos != getCurrentPosition())
        view.switchTab(tabPos);
      boolean needRefreshAll = intent.getBooleanExtra("need_refresh_all", false);
      if (needRefreshAll) {
        // Runs after any tab switch. It calls refreshTab with each index from 0 to count-1, which
        // has the same effect as refreshTab(-1).
        for (int i = 0; i < view.getTabCount(); i++) {
          refreshTab(i);
        }
      }
    }
  }

  @Override
  public String getTabEventId(int position) {
    // Positions outside 0 to 4 keep the empty string, and that is what gets passed on to
    // trackEvent.
    String id = "";
    switch (position) {
      case 0:
        id = "app_tab_main_page";
        break;
      case 1:
        id = "app_tab_find_products";
        break;
      case 2:
        id = "app_tab_my_commission";
        break;
      case 3:
        id = "app_tab_my_shop";
        break;
      case 4:
        id = "app_tab_me";
        break;
    }
    return id;
  }

  /**
   * ThreadMode.MAIN makes every subscriber here run on the UI thread, so fragment access stays on
   * that thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(RefreshTabEvent event) {
    Logger.debug("RefreshTabEvent");
    // The event value follows refreshTab's rules: a tab index, or -1 for all tabs.
    refreshTab(event.getValue());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LogoutEvent event) {
    Logger.debug("LogoutEvent");
    // Only the last tab is refreshed on logout.
    refreshTab(view.getTabCount() - 1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(MainResumeEvent event) {
    // On resume the dialog check runs first, then the Me red dot, then the freeze-dialog check.
    view.checkDialog();
    refreshMeRedDot();
    handleLoginRefresh();
  }

  private void handleLoginRefresh() {
    // The new version is saved before the dialog is shown, so the freeze dialog appears once for
    // each version change.
    if (AppPrefs.getInstance()
        .isFreezeDialogVersionChanged()) {
      AppPrefs.getInstance()
          .saveFreezeDialogVersion();
      view.showFreezeDialog();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PushEvent event) {
    syncPushToken();
  }

  @Override
  public void registerEvents() {
    EventBus.getDefault()
        .a(this);
  }

  @Override
  public void unregisterEvents() {
    EventBus.getDefault()
        .c(this);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {
    //empty
  }

  /**
   * The tracked label is the new tab's id and the value is the previous tab's. For example, moving
   * from tab 1 to tab 4 sends ("app_tab_me", "app_tab_find_products").
   */
  @Override
  public void onPageSelected(int position) {
    Logger.debug("onPageSelected %d", position);
    // Set first so getCurrentPosition already reports the new page. The previous page is kept for
    // trackEvent below.
    int previousPosition = currentPosition;
    currentPosition = position;
    // Positions 0 and 4 hide the toolbar action, and 1 to 3 reset it before showing it. Any other
    // position leaves the toolbar as it was.
    switch (position) {
      case 0: // home
      case 4: // me tab
        view.setToolbarActionVisible(false);
        break;
      case 1:
      case 2:
      case 3:
        view.resetToolbarAction();
        view.setToolbarActionVisible(true);
        break;
    }
    // 上报当前tab的埋点事件
    trackEvent(getTabEventId(position), getTabEventId(previousPosition));
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    //empty
  }
}
