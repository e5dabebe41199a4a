/*
 * Base activity that sends the user to LoadingActivity while the app has not finished
 * initializing; otherwise it registers with EventBus, creates a Handler and calls the subclass's
 * init. onCreate and onDestroy are final, so subclasses set up in init and tear down in onCleanup,
 * and both are skipped for a redirected activity. It also reports resume and pause to analytics.
 * It keeps one ProgressDialog that can be shown at once, on the UI thread or after a delay, and
 * hidden with one call.
 */
package com.jd.jxj.base;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.common.constant.ClipLabels;
import com.jd.jxj.event.ForceUpdateEvent;
import com.jd.jxj.core.ActivityStack;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.ui.activity.LoadingActivity;
import com.jd.jxj.ui.activity.UpgradeActivity;
import com.weltetia.jdma.JDMaInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * activity 基础类, 管理UI客户端resume和pause事件,EventBus注册
 */
public abstract class BaseActivity extends AppCompatActivity {

    ProgressDialog loadingDialog;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves handler null and skips EventBus registration and init for this
        // instance.
        if (redirectIfNotInit()) {
            return;
        }
        EventBus.getDefault().register(this);
        handler = new Handler();
        init(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance().startSession();
        JDMaInterface.onResume(this);
        ActivityStack.getInstance().setInBackground(false);
        ClipLabels.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.getInstance().scheduleSessionEnd();
        JDMaInterface.onPause();
        ActivityStack.getInstance().setInBackground(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    boolean redirected;

    private boolean redirectIfNotInit() {
        if (!JdApp.getApp().hasInit()) {
            Timber.d("eat");
            // The copy is pointed at this concrete class with its action cleared, so the extra
            // names this exact screen with the original extras and data.
            Intent original = new Intent(getIntent());
            original.setComponent(new ComponentName(this, getClass()));
            original.setAction(null);

            Timber.d("class %s", this.getLocalClassName());
            startActivity(new Intent(this, LoadingActivity.class).putExtra("original_intent", original));
            redirected = true;
            finish();
            return true;
        }
        return false;
    }

    Handler handler;

    public Handler getHandler() {
        return handler;
    }

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // A redirected activity never registered, so unregistering and onCleanup are skipped.
        if (redirected) {
            return;
        }
        EventBus.getDefault().unregister(this);
        onCleanup();
    }

    protected void onCleanup() {

    }

    public void showLoadingDelayed(String message, long delayMillis) {
        // The message carries the same "showLoading" literal that hideLoading removes by, so
        // hiding within the delay stops it; for example showLoadingDelayed(msg, 500) followed by
        // hideLoading at 200 ms shows nothing.
        Message msg = Message.obtain(getHandler(), () -> showLoading(message));
        msg.obj = "showLoading";
        getHandler().sendMessageDelayed(msg, delayMillis);
    }


    /**
     * Runs on the calling thread and leaves the dialog cancelable; showLoadingOnUi posts to the UI
     * thread and makes it non-cancelable, and both reuse the same dialog.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void showLoadingOnUi(String message) {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(BaseActivity.this);
            }
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        });
    }

    public void showLoadingRes(int stringId) {
        showLoadingOnUi(getString(stringId));
    }

    public void hideLoading() {
        getHandler().removeCallbacksAndMessages("showLoading");
        runOnUiThread(() -> {
            try {
                // Errors from cancelling are printed rather than thrown, so hideLoading can be
                // called whether or not a dialog exists.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    @Subscribe
    public void onEvent(ForceUpdateEvent updateEvent) {
        Timber.d("ForceUpdateEvent %s", Thread.currentThread().getName());
        // Cancelling stops delivery to the remaining subscribers, so one registered activity opens
        // UpgradeActivity per posted event rather than every one.
        EventBus.getDefault().cancelEventDelivery(updateEvent);
        startActivity(new Intent(this, UpgradeActivity.class));
    }
}
