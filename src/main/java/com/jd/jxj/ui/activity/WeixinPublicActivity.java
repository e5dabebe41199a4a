/*
 * Shows a static layout under the weixin_public title string, reads no extras and keeps no state,
 * so start(activity) opens the same page from any screen.
 */
package com.jd.jxj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jxj.R;

/**
 * "Follow the WeChat public account" screen, opened from the Me tab.
 */
public class WeixinPublicActivity extends JdActionBarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WeixinPublicActivity.class));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weixin_public);
        setTitleRes(R.string.weixin_public);
    }
}
