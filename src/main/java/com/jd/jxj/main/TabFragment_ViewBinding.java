/*
 * Binds TabFragment's pull-to-refresh field to R.id.refresh_view in the given view, failing if
 * that view is missing or has another type. unbind clears the field once; a second call throws
 * IllegalStateException.
 */
package com.jd.jxj.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class TabFragment_ViewBinding implements Unbinder {
    private TabFragment target;

    @UiThread
    public TabFragment_ViewBinding(TabFragment target, View source) {
        this.target = target;
        target.mPtr = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'mPtr'", com.handmark.pulltorefresh.library.PullToRefreshBase.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mPtr = null;
    }
}
