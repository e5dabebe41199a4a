/*
 * A bare host screen that inflates the wrapper layout, installs its toolbar as the action bar with
 * an up arrow, and takes its title from the "title" intent extra. Every other override calls
 * through to its superclass and then writes a debug log line naming the callback, so the order of
 * lifecycle and fragment events can be followed in the log.
 */
package com.jd.jxj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import timber.log.Timber;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.jd.jxj.base.BaseActivity;

public class Tester extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void init(Bundle savedInstanceState) {
        Timber.d("onCreate");
        setContentView(R.layout.activity_wrapper);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // This reads the action bar installed on the line above, so the two calls must stay in
        // this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        // An absent or empty extra falls back to the fixed title, e.g. no "title" extra shows
        // "test".
        setTitle(TextUtils.isEmpty(title) ? "test" : title);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Timber.d("onAttachedToWindow");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Timber.d("onAttachFragment");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Timber.d("onDetachedFromWindow");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Timber.d("onResumeFragments");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("onStop");
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        // The logged tag differs from the method name, so log searches for this step must look for
        // "onDestroy".
        Timber.d("onDestroy");
    }
}
