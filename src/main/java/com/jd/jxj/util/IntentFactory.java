/*
 * Builds the Intents that start the message center and the common web page, each carrying its URL
 * under IntentExtras.URL.
 */
package com.jd.jxj.util;

import android.content.Context;
import android.content.Intent;

import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.ui.activity.MsgCenterActivity;

/**
 * activity跳转集中工厂,统一减少intent拼写
 */
public class IntentFactory {


    /**
     * 消息中心
     */
    public static Intent newMsgCenterIntent(Context context) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing message center and delivers the intent to
        // its onNewIntent instead of stacking a second copy.
        return new Intent(context, MsgCenterActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(IntentExtras.URL, UrlUtils.portalTab13Url);
    }


    public static Intent newCommonWebIntent(Context context, String url) {
        // The URL is passed unchanged and no flags are set, so each call adds a new activity to
        // the task.
        return new Intent(context, CommonWebActivity.class)
                .putExtra(IntentExtras.URL, url);

    }

}
