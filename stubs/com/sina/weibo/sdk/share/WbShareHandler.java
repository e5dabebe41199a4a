// Stand-in for the Weibo SDK's WbShareHandler. No Weibo service is reached: shareMessage hands the
// share on as an Intent (ACTION_SEND, the message as extras) to the Weibo package, then answers the
// activity that shared as the Weibo app does: a new Intent to that activity (clear top + single top,
// so the same activity gets it in onNewIntent) with "_weibo_resp_errcode" 0 when handed on, 2 when no Weibo activity takes it.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    /**
     * onlyClient is never read: with no Weibo activity the answer is always code 2, whereas the
     * Weibo SDK falls back to a web share when it is false.
     */
    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        Intent share = new Intent(Intent.ACTION_SEND).setPackage(WeiboAppManager.WEIBO_PACKAGE);
        message.toIntentExtras(share);
        int errCode = 2;
        if (share.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(share);
            errCode = 0;
        }
        activity.startActivity(new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("_weibo_resp_errcode", errCode));
    }
}
