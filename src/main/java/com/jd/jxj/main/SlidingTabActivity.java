/*
 * Hosts the main screen: a ViewPager of the five tabs from MainPagerAdapter, linked to a
 * SlidingTabLayout. A SlidingTabPresenter reacts to page changes and event-bus events and calls
 * back through the SlidingTabContract.View methods here. init builds the presenter and views,
 * registers the presenter on the event bus, handles the launch intent and starts it; onCleanup
 * unregisters it and removes the clipboard listener. Each time the window gains focus, the
 * activity asks the server for the signed-in user's registration status, may open
 * RegisterJxJActivity, and keeps per-pin progress in registrationStates. Back sends the task to
 * the background instead of finishing.
 */
package com.jd.jxj.main;

import okhttp3.ResponseBody;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import timber.log.Timber;

import com.jd.jxj.R;
import com.jd.jxj.common.constant.ClipLabels;
import com.jd.jxj.common.permission.PermissionRequester;
import com.jd.jxj.common.dialog.AlertDialogFragment;
import com.jd.jxj.event.ApiResultEvent;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.login.ShareHelper;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.StatusBarUtil;
import com.jd.jxj.util.SystemUtil;
import com.jd.jxj.register.RegisterJxJActivity;
import com.jd.jxj.ui.activity.JdActionBarActivity;
import com.jd.jxj.ui.activity.TourGuide;
import com.jd.jxj.ui.activity.UpgradeActivity;
import com.jd.jxj.ui.widget.slidingtab.SlidingTabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SlidingTabActivity extends JdActionBarActivity implements SlidingTabContract.View, JdActionBarActivity.DoubleClickListener {
    @BindView(R.id.slidingTab)
    SlidingTabLayout mSlidingTab;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    MainPagerAdapter pagerAdapter;
    SlidingTabContract.Presenter presenter;

    /**
     * Created once and kept in this field so onCleanup can remove the same listener instance that
     * init added.
     */
    ClipboardManager.OnPrimaryClipChangedListener clipListener = null;

    /**
     * Created in init only on Android M and later, the branch that makes the runtime permission
     * request.
     */
    private PermissionRequester permissionRequester = null;

    // pin -> 1 while the register page was opened, 2 once the check passed
    private HashMap<String, Integer> registrationStates = new HashMap<>();
    // true while a registration check waits for its reply
    private boolean registrationChecking = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        Timber.d("doCreate");
        setContentView(R.layout.activity_slidingtab);

        setTitleRes(R.string.app_name);
        // The constructor calls setPresenter(this), which assigns presenter again to the same
        // instance.
        presenter = new SlidingTabPresenter(this);
        // Must follow the presenter's creation, because setupViews passes the presenter to the tab
        // strip as its page-change listener.
        setupViews();

        setDoubleClickListener(this);
        presenter.registerEventBus();
        // handleIntent may select a tab. That reaches the presenter's onPageSelected through the
        // listener set in setupViews.
        presenter.handleIntent(getIntent());
        presenter.start();

        this.adjustActionBarMargin();

        showTourGuide();
        // The guard keeps a single listener instance if init runs again on the same object.
        if (clipListener == null) {
            clipListener = () -> {
                // Runs on every change of the primary clip while the listener is registered.
                ClipLabels.checkClipboard(this);
            };
        }
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(clipListener);

        // Runtime permissions exist only from Android M. Below that, no request is made, and a
        // notice is shown only while Prefs reports the intro as not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionRequester == null) {
                permissionRequester = new PermissionRequester(this);
            }
            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_SETTINGS"};
            // 99 is the request code that onRequestPermissionsResult hands back to the requester.
            permissionRequester.requestPermissions(permissions, 99);
        } else {
            if (!Prefs.isIntroShown()) {
                AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, getResources().getString(R.string.ia_permission_tip), getString(R.string.confirm));
                dialog.clickListener = new AlertDialogFragment.DismissCallback() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception from dismiss is dropped inside the click handler.
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                };
                // Uses the platform fragment manager, not the support one used by the pager.
                dialog.show(getFragmentManager(), "");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every regain of focus, including the return from RegisterJxJActivity, so the
            // status is checked again after the user leaves that page.
            checkRegistrationStatus();
        }
    }

    private void adjustActionBarMargin() {
        try {
            // On Lollipop and later, the toolbar gets the theme's action bar height and is pushed
            // below the status bar by a top margin equal to the status bar height.
            if (SystemUtil.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                int actionBarHeight = 0;
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                // Falls back to 48dp when the theme attribute can't be resolved or resolves to 0
                // pixels.
                if (actionBarHeight == 0) {
                    actionBarHeight = ScreenUtils.dpToPx(48.0f);
                }
                // Replaces the toolbar's layout params outright, so any RelativeLayout rules it
                // had are dropped.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
                params.topMargin = ScreenUtils.getStatusBarHeight();
                toolbar.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to the requester that made the request in init.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        // Pairs with registerEventBus in init.
        presenter.unregisterEventBus();
        if (clipListener != null) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        }
    }

    @Override
    public void onBackPressed() {
        // With the per-pin states cleared, the next focus after returning to the app checks
        // registration again, even for a pin already marked 2.
        registrationStates.clear();
        // Moves the whole task to the background instead of finishing this activity, so the tab
        // fragments keep their state.
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running activity can switch tab or ask for every tab to reload.
        presenter.handleIntent(intent);
        ShareHelper.handleWeiboResponse(intent);
    }

    @Override
    public void onDoubleClick(View v) {
        // The presenter scrolls only web tabs and skips the last (Me) tab.
        presenter.scrollCurrentTabToTop();
    }

    private void setupViews() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Keeps every other page alive: with 5 pages the limit is 4, so no tab fragment is
        // destroyed when switching. This lets the presenter find each fragment by its tag.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        mViewPager.setAdapter(pagerAdapter);

        // Layout for each tab, plus the ids of its text, icon and red-dot views.
        mSlidingTab.setCustomTabView(R.layout.sliding_tab_item, R.id.text, R.id.icon, R.id.red_dot);
        mSlidingTab.setSmoothScrollingEnabled(false);
        mSlidingTab.setViewPager(mViewPager);
        // The cast ties this activity to SlidingTabPresenter, which is the class that implements
        // OnPageChangeListener.
        mSlidingTab.setOnPageChangeListener(((SlidingTabPresenter) presenter));

        hideLeftIcon();
        setRightIcon(R.drawable.actionbar_msg, v -> openMessageCenter());
        // Starts hidden because page 0 is shown first. onPageSelected shows the action bar again
        // for tabs 1 to 3.
        getSupportActionBar().hide();
        StatusBarUtil.setStatusBarStyle(this, true);
    }

    public void openMessageCenter() {
        startActivity(IntentFactory.newMsgCenterIntent(this));
        // Logs the event with the name of the tab that was shown when the message centre was
        // opened.
        presenter.logEvent("msg_center", presenter.getTabName(presenter.getCurrentPosition()));
        Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|53");
    }

    @Override
    public void updateRedDot() {
        // Puts the red dot on the last (Me) tab: 0 when Prefs reports a freeze is needed, -1
        // otherwise.
        mSlidingTab.setRedDot(pagerAdapter.getCount() - 1, Prefs.getInstance().isFreezeNeeded() ? 0 : -1);
    }

    @Override
    public void updateTitle() {
        // Uses the title of the tab the presenter last recorded as selected.
        setTitleText(pagerAdapter.getPageTitle(presenter.getCurrentPosition()).toString());
    }

    @Override
    public void setActionBarVisible(boolean visible) {
        // The style flag passed to StatusBarUtil is always the opposite of visible.
        if (visible) {
            getSupportActionBar().show();
            StatusBarUtil.setStatusBarStyle(this, false);
        } else {
            getSupportActionBar().hide();
            StatusBarUtil.setStatusBarStyle(this, true);
        }
    }

    @Override
    public void selectTab(int position) {
        // false switches without animation. When the position changes, onPageSelected still fires.
        mViewPager.setCurrentItem(position, false);
    }

    @Override
    public void openUpgrade() {
        startActivity(new Intent(this, UpgradeActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showTitle(String count) {
        // Goes through setRightRedDot so the count also reaches the main page fragment.
        setRightRedDot(count);
    }

    @Override
    public void setRightRedDot(String count) {
        // Updates the action bar's own dot first, then has the presenter copy the count to the
        // page 0 fragment.
        super.setRightRedDot(count);
        presenter.setRedDotCount(count);
    }

    @Override
    public FragmentManager getSupportFragments() {
        return getSupportFragmentManager();
    }

    @Override
    public int getPageCount() {
        return pagerAdapter.getCount();
    }

    @Override
    public void setPresenter(SlidingTabContract.Presenter input) {
        // Called from SlidingTabPresenter's constructor.
        this.presenter = input;
    }

    public void showTourGuide() {
        try {
            // Emits this activity after 300 ms and drops it if Prefs says the tour guide was
            // already shown. Otherwise the TourGuide is built and shown on the main thread.
            Observable.just(this).delay(300, TimeUnit.MILLISECONDS).filter(activity -> !Prefs.isTourGuideShown()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(activity -> new TourGuide(this).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without user info, with an empty pin, once the pin is marked 2, or while a check
     * waits for its reply. Any other focus triggers a new request.
     */
    private void checkRegistrationStatus() {
        if (UserSession.getInstance() != null && UserSession.getInstance().getUserInfo() != null) {
            final String pin = UserSession.getInstance().getUserInfo().getPin();
            if (TextUtils.isEmpty(pin)) {
                return;
            }
            // && binds before ||, so this returns while a check is pending, or when this pin is
            // already marked 2.
            if (registrationChecking || registrationStates.containsKey(pin) && registrationStates.get(pin) == 2) {
                return;
            }
            // Set before enqueueing so a focus change during the request does not start a second
            // one. Both callbacks clear it.
            registrationChecking = true;
            ApiClient.getInstance().getService().registerNewProtocol(LoginHelper.getCookieHeader(), 1, pin, 3).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared first, so that even an early return or a parse error below lets the
                    // next focus retry.
                    registrationChecking = false;
                    try {
                        if (response == null || response.body() == null) {
                            return;
                        }
                        String result = response.body().string();
                        JSONObject object = new JSONObject(result);
                        if (object == null) {
                            return;
                        }
                        String returnCode = object.optString("errCode");
                        // Only errCode "0" counts. Any other code leaves the state unchanged, so
                        // the next focus asks again.
                        if (!"0".equals(returnCode)) {
                            return;
                        }
                        // A non-numeric signStatus makes parseInt throw, and the empty catch then
                        // leaves the state as it was.
                        String signStatus = object.optString("signStatus");
                        // Read as RegisterJxJActivity reads it: below 1 is unsigned and opens the
                        // register page; 1 or more, or no value, marks the pin as passed (2).
                        if (!TextUtils.isEmpty(signStatus) && Integer.parseInt(signStatus) < 1) {
                            // Already sent to the register page once: close instead of reopening it
                            if (registrationStates.containsKey(pin)) {
                                (SlidingTabActivity.this).finish();
                            } else {
                                // First unsigned reply for this pin marks it 1. If a later reply
                                // is unsigned again, for example "0" after the user returns from
                                // the register page, this activity finishes.
                                registrationStates.put(pin, 1);
                                Intent intent = new Intent(SlidingTabActivity.this, RegisterJxJActivity.class);
                                SlidingTabActivity.this.startActivity(intent);
                            }
                        } else {
                            // Marking 2 stops further checks for this pin until back or an
                            // error-free login result clears registrationStates.
                            registrationStates.put(pin, 2);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure leaves the state unchanged, so the next focus retries.
                    registrationChecking = false;
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResultEvent event) {
        // A login result without error drops all per-pin states, so the new session is checked
        // afresh.
        if (event.getErrorType() == ApiResultEvent.LoginErrorType.NO_ERROR) {
            registrationStates.clear();
        }
    }
}
