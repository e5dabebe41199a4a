/*
 * Connects SettingsActivity's layout to its fields and click handlers for ButterKnife. The
 * constructor looks up each required view in the given source, stores views in the target's fields
 * and attaches debouncing click listeners that call the target's methods. The clickable views are
 * also kept here so unbind can detach them. unbind clears the target's fields and listeners, then
 * lets the base binding clear its own.
 */
package com.jd.jxj.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jd.jxj.R;

public class SettingsActivity_ViewBinding extends JdActionBarActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private SettingsActivity target;

  private View logoutView;

  private View clearCacheView;

  private View aboutView;

  private View openCacheView;

  private View notificationView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    // The base class binds the inherited JdActionBarActivity views first.
    super(target, source);

    this.target = target;

    View view;
    // Throws, naming the field and method, if the id is missing from the layout, instead of
    // returning null.
    view = Utils.findRequiredView(source, R.id.logout, "field 'mLogout' and method 'logout'");
    target.mLogout = Utils.castView(view, R.id.logout, "field 'mLogout'", TextView.class);
    logoutView = view;
    // DebouncingOnClickListener drops rapid repeat clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_clear_cache, "field 'mClearCache' and method 'clearCacheClick'");
    target.mClearCache = view;
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearCacheClick();
      }
    });
    target.mCacheSizeTv = Utils.findRequiredViewAsType(source, R.id.settings_cache_size, "field 'mCacheSizeTv'", TextView.class);
    target.mAboutReddot = Utils.findRequiredView(source, R.id.settings_about_reddot, "field 'mAboutReddot'");
    target.mCachSwitcher = Utils.findRequiredViewAsType(source, R.id.settings_open_cache_switcher, "field 'mCachSwitcher'", SwitchCompat.class);
    target.mPushSwitcher = Utils.findRequiredViewAsType(source, R.id.settings_open_notification_switcher, "field 'mPushSwitcher'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.settings_about, "method 'aboutUs'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_open_cache, "method 'switchCache'");
    openCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_notification, "method 'switchPush'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPush();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogout = null;
    target.mClearCache = null;
    target.mCacheSizeTv = null;
    target.mAboutReddot = null;
    target.mCachSwitcher = null;
    target.mPushSwitcher = null;

    logoutView.setOnClickListener(null);
    logoutView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    openCacheView.setOnClickListener(null);
    openCacheView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;

    // Runs after this class's cleanup, so the base clears its own bindings last.
    super.unbind();
  }
}
