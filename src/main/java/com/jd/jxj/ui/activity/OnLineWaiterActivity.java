/*
 * Hosts the online support chat in a Cordova web view. init registers the activity with
 * ActivityStack, sets the layout, builds the toolbar and loads chatUrl, and doDestroy removes it
 * from the stack again. initWebView gives the web view the shared settings plus the special-URL
 * and chrome clients, with page titles suppressed because isCustomWebEnabled always returns true.
 * Back, whether the toolbar icon or the hardware key, simply finishes the activity instead of
 * stepping through web history.
 */
package com.jd.jxj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jxj.R;
import com.jd.jxj.core.ActivityStack;
import com.jd.jxj.cordova.CordovaBaseActivity;
import com.jd.jxj.util.WebViewUtil;
import com.jd.jxj.web.JdChromeClient;
import com.jd.jxj.web.SpecialUrlWebViewClient;

import org.apache.cordova.engine.SystemWebView;

/**
 * 客服界面
 */
public class OnLineWaiterActivity extends CordovaBaseActivity
{

    public static final String fanliChatUrl = "https://chat.example/chat/index.action?appId=shop.waiter&customerAppId=im.customer&entry=shop_m_fanli";
    /**
     * chatUrl is public and not final, so other code can change it before start is called;
     * fanliChatUrl is a fixed alternative.
     */
    public static String chatUrl = "https://chat.example/chat/index.action?venderId=YOUR_VENDER_ID&appId=im.waiter&customerAppId=im.customer&entry=pop_m_app_jxj";
    public Toolbar toolbar;
    TextView titleView;
    ImageView leftItemWrapper;
    @Override
    public void init(Bundle savedInstanceState)
    {
        // super.init runs before setContentView; the stack entry added next is removed in
        // doDestroy.
        super.init(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_on_line_waiter);
        initActionBar();
        loadUrl(chatUrl);
    }

    public void back_click(View view)
    {
        finish();
    }

    @Override
    public void initWebView(final SystemWebView view)
    {
        WebViewUtil.configureWebSettings(view.getSettings());

        view.setCustomWebViewClient(new SpecialUrlWebViewClient().setActivity(this));
        view.setCustomWebChromeClient(new JdChromeClient().setActivity(this).setSuppressTitle(isCustomWebEnabled()));

    }

    private void initActionBar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // JdActionBarActivity has already put the custom bar into the toolbar.
        setSupportActionBar(toolbar);
        leftItemWrapper = (ImageView) toolbar.findViewById(R.id.left_item_wrapper);
        titleView = (TextView) toolbar.findViewById(R.id.actionbar_title);
        titleView.setText(getString(R.string.fm_online_waiter));
        leftItemWrapper.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                back_click(v);
            };
        });
    }

    public static void start(Activity activity)
    {
        // A null activity is ignored, so callers need not check.
        if (activity == null)
            return;
        activity.startActivity(new Intent(activity, OnLineWaiterActivity.class));
    }

    @Override
    protected void onStart()
    {
        super.onStart();

    }

    @Override
    public void doDestroy()
    {
        super.doDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event)
    {
        // Returning true consumes the key, so the web view never sees the back press.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isCustomWebEnabled()
    {
        return true;
    }

    @Override
    public int getRefreshViewId() {
        // Tells the base class which view in activity_on_line_waiter is the refresh view.
        return R.id.refresh_view;
    }
}
