/*
 * Shows a list of image URLs as pages of a ViewPager and moves to the next page every 3000 ms on
 * the main thread. setImages builds one BannerItem with its own ImageView per URL, and
 * instantiateItem starts the image load into that view when the pager asks for the page. The timer
 * is a single Runnable posted on a main-looper Handler. startBanner reposts it, each tick moves
 * the pager, and the resulting onPageSelected or idle scroll state calls startBanner again, so the
 * ticks keep chaining. Until setViewPager is called, a tick only reposts itself.
 */
package com.jd.jxj.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.manager.ImageLoader;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    public Activity activity;
    /**
     * Guarded by its own monitor in setImages and getCount; index i holds the view for pager
     * position i.
     */
    ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    ViewPager viewPager;
    /**
     * Bound to the main looper, so playRunnable touches the pager on the UI thread whatever thread
     * calls startBanner.
     */
    Handler handler;
    /**
     * Set by stopBanner and cleared by startBanner; only the no-pager branch of playRunnable reads
     * it, to decide whether to keep retrying.
     */
    boolean paused;
    Runnable playRunnable;

    public BannerAdapter(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        playRunnable = () -> {
            // With a pager the tick does not repost itself; setCurrentItem leads to
            // onPageSelected, which calls startBanner for the next tick.
            if (viewPager != null) {
                int count = getCount();
                if (count > 0) {
                    int index = viewPager.getCurrentItem() + 1;
                    // Past the last item it jumps back to 0 without animation. With 3 items the
                    // order is 0, 1, 2, 0.
                    if (index >= count) {
                        viewPager.setCurrentItem(0, false);
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                }
            } else {
                // Without a pager the tick retries every 3000 ms until setViewPager is called or
                // stopBanner pauses it.
                if (!paused) {
                    handler.removeCallbacks(playRunnable);
                    handler.postDelayed(playRunnable, 3000);
                }
            }
        };
        // The timer starts at construction, before any pager or images exist.
        startBanner();
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Timber.d("onPageScrolled");
    }

    @Override
    public void onPageSelected(int position) {
        Timber.d("onPageSelected");
        startBanner();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Timber.d("onPageScrollStateChanged %d", state);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Restarting on idle gives a full 3000 ms delay after a manual swipe settles.
            startBanner();
        }
    }

    static class BannerItem {
        public ImageView imageView;
        public int order;
        public String imageUrl;
    }

    public void startBanner() {
        Timber.d("playBanner");
        paused = false;
        // Removing first keeps at most one pending tick, so repeated calls restart the delay
        // instead of stacking ticks.
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, 3000);
    }

    public void stopBanner() {
        Timber.d("stopBanner");
        paused = true;
        handler.removeCallbacks(playRunnable);
    }

    public void setImages(String[] imageUrls) {
        if (imageUrls == null) {
            return;
        }
        // Stops loads still pending from the previous list, since instantiateItem tags each load
        // with this adapter.
        ImageLoader.getInstance().getPicasso().cancelTag(this);
        synchronized (banners) {
            banners.clear();
            for (int i = 0, size = imageUrls.length; i < size; i++) {
                BannerItem item = new BannerItem();
                // Each URL gets its own ImageView, which instantiateItem reuses for that position.
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.imageView = imageView;
                item.imageUrl = imageUrls[i];
                banners.add(item);
            }
        }
        // Together with getItemPosition returning POSITION_NONE, this makes the pager rebuild
        // every page from the new list.
        notifyDataSetChanged();
        startBanner();
    }

    @Override
    public int getCount() {
        synchronized (banners) {
            if (banners == null) {
                return 1;
            } else {
                return banners.size();
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // setImages makes new views for every position, so the pager drops all the ones it holds.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (banners.isEmpty()) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = imageView;
        } else {
            BannerItem item = banners.get(position);
            ImageLoader.getInstance().loadUrl(item.imageUrl).tag(this).into(item.imageView);
            container.addView(item.imageView);
            view = item.imageView;
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object may be a view of images replaced since, so it is removed itself.
        if (object instanceof ImageView) {
            ImageLoader.getInstance().getPicasso().cancelTag(object);
            container.removeView((View) object);
        } else {
            super.destroyItem((View) container, position, object);
        }
    }
}
