/*
 * Launch screen that shows the intro once, then initializes the app on a background thread and
 * routes onward. If the launching intent carries an original_intent aimed at an activity of this
 * app, that intent is replayed, with register screens swapped for login. Otherwise the stored user
 * decides whether cookies are restored or the user record is wiped, and the main tab screen opens.
 */
package com.jd.jxj.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import timber.log.Timber;

import com.activeandroid.query.Delete;
import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.register.RegisterActivity;
import com.jd.jxj.register.RegisterJxJActivity;
import com.jd.jxj.register.RegisterMsgCodeActivity;
import com.jd.jxj.register.RegisterSetpwdActivity;
import com.jd.jxj.util.StartupReporter;
import com.jd.jxj.util.UserPrefs;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Register-flow screens that a replayed intent is not sent to; an intent aimed at any of them
     * is replaced by one for LoginActivity.
     */
    static final String[] reloginActivityNames = new String[]{
        RegisterJxJActivity.class.getName(),
        RegisterActivity.class.getName(),
            RegisterMsgCodeActivity.class.getName(),
            RegisterSetpwdActivity.class.getName(),
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status bar flag is only applied on API 19 (KITKAT) or later.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (!Prefs.isIntroShown()) {
            // The intro path finishes without running app init.
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        // App init runs off the main thread, and the later startActivity and finish calls also run
        // on this worker thread.
        new Thread(this::initAndNavigate).start();
    }

    void initAndNavigate() {
        // Init must complete before UserSession is read on the next line.
        JdApp.getApp().init();
        UserInfo user = UserSession.getInstance().getUserInfo();

        StartupReporter.reportStartup();

        // A replayed intent returns before the session block, so cookies are neither set nor
        // cleared on that path.
        if (handleOriginalIntent()) {
            return;
        }

        // A shopId above zero counts as a usable login. A stored user with shopId zero or below
        // has its UserInfo rows deleted, its union id cleared and its cookies dropped. With no
        // stored user, nothing is touched.
        if (user != null && user.getShopId() > 0) {
            Timber.d(user.describe());
            UserSession.getInstance().markPendingRefresh();
            LoginHelper.setUserCookies();
        } else if (user != null) {
            new Delete().from(UserInfo.class).execute();
            UserPrefs.getInstance().saveUnionId(null);
            LoginHelper.clearCookies();
        }
        startActivity(new Intent(this, SlidingTabActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    boolean handleOriginalIntent() {
        if (getIntent() == null || getIntent().getParcelableExtra("original_intent") == null) {
            return false;
        }

        Parcelable intentObj = getIntent().getParcelableExtra("original_intent");

        // The extra may hold any Parcelable; a non-Intent value falls through to the normal start.
        if (!(intentObj instanceof Intent)) {
            return false;
        }

        Intent originalIntent = (Intent)intentObj;

        ComponentName target = originalIntent.resolveActivity(getPackageManager());
        // Only intents that resolve to an activity in this app's own package are replayed; any
        // other target, or none, is ignored.
        if (target == null || !getPackageName().equals(target.getPackageName())) {
            return false;
        }
        // Clears the four URI grant flags, so the replayed intent passes on no URI permissions.
        originalIntent.setFlags(originalIntent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

        ComponentName name = originalIntent.getComponent();
        if (name != null) {
            for (String reloginActivityName : reloginActivityNames) {
                if (reloginActivityName.equals(name.getClassName())) {
                    // The new intent carries none of the original extras; CLEAR_TOP with
                    // SINGLE_TOP reuses an existing LoginActivity in the task and clears the
                    // screens above it.
                    originalIntent = new Intent(this, LoginActivity.class);
                    originalIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Timber.d("hit by reinit && relogin");
                    break;
                }
            }
        }
        // Logged on every replay, including the relogin case.
        Timber.d("hit by reinit");
        startActivity(originalIntent);
        finish();
        return true;
    }

}
