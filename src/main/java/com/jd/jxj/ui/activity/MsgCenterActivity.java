/*
 * Message-center web screen built on CommonWebActivity that reloads when a new intent brings a url
 * extra and calls the page's getTotalCount script on stop. A new intent clears history, loads
 * about:blank, then the url, so back does not return to the earlier message. An intent flagged
 * from_push also decrements the unread count and posts a PushEvent.
 */
package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotificationManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MsgCenterActivity extends CommonWebActivity {
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            return;
        }

        final String url = intent.getStringExtra("url");
        Timber.d("onNewIntent %s", url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        getWebView().clearHistory();
        getWebView().loadUrl("about:blank");
        getWebView().loadUrl(url);

        final boolean fromPush = intent.getBooleanExtra("from_push", false);
        if (fromPush) {
            PushNotificationManager.getInstance().decrementUnreadCount();
            EventBus.getDefault().post(new PushEvent());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            getWebView().loadUrl("javascript:getTotalCount()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPullToRefreshEnabled() {
        return true;
    }
}
