/*
 * Shows an onboarding pager of image pages that leads to LoadingActivity. onCreate reads four
 * parallel resource arrays, gives them to IntroPagerAdapter and links the circle indicator to the
 * pager. It then requests permissions on API 23 and later, or shows a tip dialog on older systems
 * until the intro has been completed. Scroll callbacks fade in a start button toward the last
 * page. Clicking the button records that the intro was shown and moves on.
 */
package com.jd.jxj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.common.dialog.AlertDialogFragment;
import com.jd.jxj.common.permission.PermissionRequester;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.ui.web.IntroPicFragment;
import com.jd.jxj.util.SystemUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

  @BindView(R.id.pager)
  ViewPager mPager;
  @BindView(R.id.indicator)
  CirclePageIndicator mIndicator;
  @BindView(R.id.indicator_wrapper)
  View mIndicatorWrapper;
  /**
   * These arrays run in parallel and are indexed by page position. imageIds sets the page count,
   * so the other arrays must be at least as long.
   */
  private int[] imageIds, contentImageIds;
  private int[] firstLineIds;
  private int[] secondLineIds;
  private IntroPagerAdapter pagerAdapter;
  @BindView(R.id.start)
  View mStart;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_intro);
    ButterKnife.bind(this);
    // On KitKat and later the layout draws under translucent status and navigation bars. When the
    // navigation bar is on screen, bottom padding equal to its height keeps the indicator above
    // it.
    if (SystemUtil.isKitKatOrLater()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      if (DeviceHelper.hasNoHardwareNavKey()) {
        timber.log.Timber.d("navi is %d", DeviceHelper.getNavigationBarHeight());
        mIndicatorWrapper.setPadding(0, 0, 0, DeviceHelper.getNavigationBarHeight());
      }
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }
    TypedArray array = getResources().obtainTypedArray(R.array.intro_images);
    imageIds = new int[array.length()];
    for (int i = 0; i < array.length(); i++) {
      // getResourceId returns 0 for an entry that is not a resource reference.
      imageIds[i] = array.getResourceId(i, 0);
    }
    // Each TypedArray is recycled before the variable is reused for the next array.
    array.recycle();
    array = getResources().obtainTypedArray(R.array.intro_content_images);
    contentImageIds = new int[array.length()];
    for (int i = 0; i < array.length(); i++) {
      contentImageIds[i] = array.getResourceId(i, 0);
    }
    array.recycle();

    array = getResources().obtainTypedArray(R.array.intro_first_line);
    firstLineIds = new int[array.length()];
    for (int i = 0; i < array.length(); i++) {
      firstLineIds[i] = array.getResourceId(i, 0);
    }
    array.recycle();

    array = getResources().obtainTypedArray(R.array.intro_second_line);
    secondLineIds = new int[array.length()];
    for (int i = 0; i < array.length(); i++) {
      secondLineIds[i] = array.getResourceId(i, 0);
    }
    array.recycle();
    pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
    mPager.setAdapter(pagerAdapter);
    mIndicator.setViewPager(mPager);
    mIndicator.setOnPageChangeListener(this);
    // Request code 99. Results come back through onRequestPermissionsResult to this same
    // requester.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
      if (permissionRequester == null) {
        permissionRequester = new com.jd.jxj.common.permission.PermissionRequester(this);
      }
      permissionRequester.requestPermissions(new String[]{
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_PHONE_STATE,
              Manifest.permission.ACCESS_COARSE_LOCATION,
              Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.WRITE_SETTINGS,
      }, 99);
    }else if(!Prefs.isIntroShown()){
      final AlertDialogFragment dialog = AlertDialogFragment.newInstance(null, getResources().getString(R.string.ia_permission_tip),
              getString(R.string.confirm));
        // The confirm click dismisses the dialog, and any exception thrown by dismiss is ignored.
        dialog.clickListener=new AlertDialogFragment.DismissCallback() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                }catch (Exception e){

                }
            }
        };
        dialog.show(getFragmentManager(),"");
    }
  }

  /**
   * Set to null when the activity is constructed, which happens before onCreate creates it lazily
   * above.
   */
  private PermissionRequester permissionRequester = null;

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @OnClick(R.id.start)
  void start() {
    // Records that the intro was shown before leaving. finish removes the intro from the back
    // stack.
    Prefs.setIntroShown();
    startActivity(new Intent(this, LoadingActivity.class));
    finish();
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // With n pages, position n-2 is reported while swiping from the second-last page to the last.
    // The start button fades in with the offset and the indicator fades out. For example, with 4
    // pages, position 2 and offset 0.3 give start 0.3 and indicator 0.7.
    if (position == pagerAdapter.getCount() - 2) {
      if (mStart.getVisibility() != View.VISIBLE) {
        mStart.setVisibility(View.VISIBLE);
      }
      mStart.setAlpha(positionOffset);
      mIndicator.setAlpha(1 - positionOffset);
    } else if (position == pagerAdapter.getCount() - 1) {
      mStart.setAlpha(1);
      mIndicator.setAlpha(0);
    } else {
      // On any earlier page, the start button is hidden and the indicator is fully opaque.
      if (mStart.getVisibility() == View.VISIBLE) {
        mStart.setVisibility(View.INVISIBLE);
      }
      mIndicator.setAlpha(1);
    }
  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Builds each page through IntroPicFragment.newInstance from the four arrays at that position.
   */
  private class IntroPagerAdapter extends FragmentStatePagerAdapter {

    public IntroPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return IntroPicFragment.newInstance(imageIds[position], contentImageIds[position], firstLineIds[position], secondLineIds[position]);
    }

    @Override
    public int getCount() {
      return imageIds.length;
    }
  }
}
