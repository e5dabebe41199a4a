/*
 * Drives the settings screen: it shows and clears the cache, toggles the cache and push switches,
 * logs the user out or in, and opens the about page. Slow cache reads and deletes run on the
 * RxJava io scheduler and come back to the main thread through static callbacks that take the
 * activity as an explicit argument. The cache switch posts a single delayed Runnable, cacheTask,
 * to the app's work handler, and later removes that same instance. Views are bound in init before
 * any listener or callback touches them.
 */
package com.jd.jxj.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.event.LoginEvent;
import com.jd.jxj.push.PushHelper;
import com.jd.jxj.util.CacheUtil;

import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsActivity extends JdActionBarActivity {
    @BindView(R.id.logout)
    TextView mLogout;
    @BindView(R.id.settings_clear_cache)
    View mClearCache;
    @BindView(R.id.settings_cache_size)
    TextView mCacheSizeTv;
    @BindView(R.id.settings_about_reddot)
    View mAboutReddot;

    @BindView(R.id.settings_open_cache_switcher)
    SwitchCompat mCachSwitcher;

    @BindView(R.id.settings_open_notification_switcher)
    SwitchCompat mPushSwitcher;


    /**
     * Built once per activity; Handler.removeCallbacks matches by instance, so reusing this field
     * is what lets a later toggle cancel a pending post.
     */
    final Runnable cacheTask = CacheTaskFactory.create(SyncManager.getInstance());

    @Override protected void init(Bundle savedInstanceState) {
        Timber.d("onCreate");
        setContentView(R.layout.activity_settings);
        // Must run before any @BindView field is read below, or those fields are still null.
        ButterKnife.bind(this);
        setTitleText("设置");
        if(!UserSession.getInstance().isLoggedIn()){
            //用户未登录的话，展示登录
            mLogout.setText("登录");
        }
        // Emits one dummy item so the map step runs on the io scheduler and the subscriber updates
        // views on the main thread; the string itself carries no data.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(ThreadSwitchTransformer.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CacheSizeCallbackFactory.create(this));
        updateAboutRedDot();

        // The initial state is set before the listener is attached, so restoring it neither calls
        // openCache nor posts cacheTask.
        mCachSwitcher.setChecked(AppConfig.getInstance().isCacheEnabled());
        mCachSwitcher.setOnCheckedChangeListener(CacheSwitchListener.create(this));
        mPushSwitcher.setChecked(AppConfig.getInstance().isPushEnabled());
        mPushSwitcher.setOnCheckedChangeListener(PushSwitchListener.create(this));
    }

    // Runs on the io scheduler; the input is ignored
    static String readCacheSize(String ignored) {
        return CacheUtil.getCacheSize();
    }

    /**
     * Main-thread end of the size read: it writes the text and re-enables the clear-cache row,
     * which clearCache disables while a delete runs.
     */
    static void showCacheSize(SettingsActivity activity, String size) {
        activity.mCacheSizeTv.setText(size);
        activity.mClearCache.setEnabled(true);
    }

    static void onCacheSwitchChanged(SettingsActivity activity, CompoundButton button, boolean isChecked) {
        Timber.d("onCheckedChanged isChecked");
        // The setChecked calls in both branches repeat the state just reported, and CompoundButton
        // only notifies on an actual change, so they don't re-enter this method.
        if (isChecked) {
            AppConfig.getInstance().openCache();
            activity.mCachSwitcher.setChecked(true);
            // Removing before posting keeps at most one cacheTask pending: switching on twice
            // within 300 ms runs it once, 300 ms after the last toggle.
            JdApp.getApp().getWorkHandler().removeCallbacks(activity.cacheTask);
            JdApp.getApp().getWorkHandler().postDelayed(activity.cacheTask, 300);
        } else {
            // Cancels a cacheTask still waiting from a recent switch-on before caching is closed.
            JdApp.getApp().getWorkHandler().removeCallbacks(activity.cacheTask);
            AppConfig.getInstance().closeCache();
            activity.mCachSwitcher.setChecked(false);
        }
    }

    static void onPushSwitchChanged(SettingsActivity activity, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            AppConfig.getInstance().openPush();
            PushHelper.init();
            PushHelper.resume();
        } else {
            AppConfig.getInstance().closePush();
            activity.mPushSwitcher.setChecked(false);
            PushHelper.stop();
        }
    }

    /**
     * Serves both the logout label and the login label set in init: a session is ended only if one
     * exists, and in either case LoginActivity opens with FLAG_ACTIVITY_CLEAR_TOP and this screen
     * finishes.
     */
    @OnClick(R.id.logout) void logout(){
        Timber.d("logout");
        if(UserSession.getInstance().isLoggedIn()){
            //用户已经登陆
            UserSession.getInstance().logout();
        }
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @OnClick(R.id.settings_about) void aboutUs(){
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @OnClick(R.id.settings_clear_cache) void clearCacheClick(){
        new AlertDialog.Builder(this).setCancelable(true)
                .setMessage(R.string.clear_cache_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, ClearCacheDialogListener.create(this))
                .show();
    }

    /**
     * The dialog and the button index are ignored; any confirmation starts the clear.
     */
    static void onClearCacheConfirmed(SettingsActivity activity, DialogInterface dialog, int which) {
        activity.clearCache();
    }

    /**
     * Tapping the row flips the switch, which fires the same check-change listener as tapping the
     * switch itself.
     */
    @OnClick(R.id.settings_open_cache) void switchCache(){
        mCachSwitcher.setChecked(!mCachSwitcher.isChecked());
    }
    @OnClick(R.id.settings_notification) void switchPush(){
        mPushSwitcher.setChecked(!mPushSwitcher.isChecked());
    }

    void clearCache(){
        // Stays disabled until onCacheCleared runs, which blocks a second delete while one is in
        // flight.
        mClearCache.setEnabled(false);
        // Same one-item pattern as init: doOnNext does the delete on the io scheduler and passes
        // the item on unchanged to the main-thread subscriber.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .doOnNext(CacheClearTransformer.create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CacheClearCallbackFactory.create(this));
    }

    // Runs on the io scheduler; the input is ignored
    static void deleteCache(String ignored) {
        CacheUtil.clearCache();
    }

    static void onCacheCleared(SettingsActivity activity, String ignored) {
        activity.mClearCache.setEnabled(true);
        activity.mCacheSizeTv.setText("0K");
    }

    /**
     * EventBus delivers this on the main thread, so the view can be updated directly when a login
     * event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event){
        updateAboutRedDot();
    }

    private void updateAboutRedDot() {
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so the row does not
        // shift.
        mAboutReddot.setVisibility(Prefs.getInstance().isFreezeNeeded() ?
                View.VISIBLE : View.INVISIBLE);
    }

}
