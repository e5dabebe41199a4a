/*
 * Binds SlidingTabActivity's tab strip and pager fields to R.id.slidingTab and R.id.pager, after
 * the base binding has bound its own fields. findRequiredViewAsType fails when a view is missing
 * or has another type. unbind clears both fields and then calls the base unbind; a second call
 * throws IllegalStateException because target is already null.
 */
package com.jd.jxj.main;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.jd.jxj.R;
import com.jd.jxj.ui.activity.JdActionBarActivity_ViewBinding;
import com.jd.jxj.ui.widget.slidingtab.SlidingTabLayout;

public class SlidingTabActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
    private SlidingTabActivity target;

    @UiThread
    public SlidingTabActivity_ViewBinding(SlidingTabActivity target) {
        // With only the activity given, views are searched from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SlidingTabActivity_ViewBinding(SlidingTabActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mSlidingTab = Utils.findRequiredViewAsType(source, R.id.slidingTab, "field 'mSlidingTab'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SlidingTabActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSlidingTab = null;
        target.mViewPager = null;
        super.unbind();
    }
}
