/*
 * Holds the signed-in user for the process, loaded once from the ActiveAndroid UserInfo table when
 * the singleton is created. A stored user whose last save is older than TimeConstants.month is
 * deleted on load and treated as logged out. logout() clears the user from memory, the database,
 * the saved union id and the cookies, resets push and registration state, and then posts events so
 * listeners can react. Analytics and other callers read the pin through getUserInfo().
 */
package com.jd.jxj.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.jd.jxj.JdApp;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.event.LogoutEvent;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotificationManager;
import com.jd.jxj.push.PushRegistrar;
import com.jd.jxj.util.TimeConstants;
import com.jd.jxj.util.UserPrefs;

import timber.log.Timber;

import jd.wjlogin_sdk.common.WJLoginHelper;

public class UserSession {
    private static UserSession instance = null;

    private UserInfo userInfo;
    private WJLoginHelper loginHelper;

    private boolean pendingRefresh;

    public static UserSession getInstance(){
        if (instance == null) {
            synchronized(UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public WJLoginHelper getLoginHelper() {
        if (loginHelper == null) {
            synchronized (UserSession.class) {
                if (loginHelper == null) {
                    loginHelper = new WJLoginHelper(JdApp.getApplicatin(),
                        LoginHelper.buildClientInfo());
                    // The guid is created once, right after the helper is built.
                    loginHelper.createGuid();
                }
            }
        }

        return loginHelper;
    }

  public UserSession() {
      try {
        // executeSingle() returns the first stored row, or null when the table is empty.
        this.userInfo = new Select().from(UserInfo.class).executeSingle();
        if (this.userInfo != null) {
          // The time is refreshed by saveUser(), so the month counts from the last save, not from
          // login.
          if (this.userInfo.getTime() + TimeConstants.month < System.currentTimeMillis()) {
              Timber.d("Cookie timeout");
              this.userInfo.delete();
              UserPrefs.getInstance().saveUnionId(null);
              userInfo = null;
          }
        }
      } catch (Exception e) {
          //do nothing
      }
  }

    public void markPendingRefresh() {
        pendingRefresh = true;
    }
    public void saveUser() {
        try {
            // Stamping the time here restarts the expiry window; a null userInfo throws, and the
            // exception is only printed.
            userInfo.setTime(System.currentTimeMillis());
            userInfo.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public void logout() {
        Timber.d("logout");
        this.userInfo = null;
        pendingRefresh = false;
        // Deletes every UserInfo row, not only the current one.
        new Delete().from(UserInfo.class).execute();
        UserPrefs.getInstance().saveUnionId(null);
        LoginHelper.clearCookies();

        if (AppConfig.getInstance().isPushEnabled()) {
            PushRegistrar.registerAllTags();
        }
        PushNotificationManager.getInstance().setUnreadCount(0);
        Prefs.getInstance().setRegistered(false);

        // Posted last, after all state is cleared, so subscribers see the logged-out state.
        org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent());
        org.greenrobot.eventbus.EventBus.getDefault().post(new LogoutEvent());
    }

    public String getUserId() {
        // Returns the shop id as text only when it is positive: 123 gives "123", while 0 or no
        // user gives null.
        if (userInfo != null && userInfo.getShopId() > 0) {
            return userInfo.getShopId() + "";
        }
        return null;
    }
}
