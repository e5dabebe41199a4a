package com.jd.jxj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import applog.core.Logger;
import butterknife.Bind;
import butterknife.ButterKnife;

import com.jd.jxj.ui.activity.BaseActivity;

/**
 * Screen that only logs its lifecycle callbacks. Its title comes from the "title" extra.
 */
public class Tester extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");
        setContentView(R.layout.activity_wrapper);
        // Binding has to follow setContentView so that R.id.toolbar exists. It also has to come
        // before setSupportActionBar, which reads mToolbar.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to "test".
        setTitle(TextUtils.isEmpty(title) ? "test" : title);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("onAttachedToWindow");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.debug("onAttachFragment");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("onDetachedFromWindow");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.debug("onResumeFragments");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("onStop");
    }

    @Override
    protected void onDestroyActivity() {
        super.onDestroyActivity();
        Logger.debug("onDestroy");
    }
}
