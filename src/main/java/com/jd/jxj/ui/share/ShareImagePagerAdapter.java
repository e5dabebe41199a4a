/*
 * Feeds a ViewPager one ImageView per ShareImage, loading each path through ImageLoader with an
 * error drawable. It also remembers the live view for each position, so getBitmap can read what is
 * on screen. The pager calls instantiateItem and destroyItem as pages come and go, and pages
 * mirrors exactly those calls.
 */
package com.jd.jxj.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.manager.ImageLoader;

import java.util.List;

/**
 * Full-screen preview pages, one image per item. The shown bitmap of a page can be read back for
 * saving.
 */
public class ShareImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ShareBean shareBean;
    private List<ShareImage> items;
    /**
     * Holds only the pages the pager currently keeps alive, keyed by position. Destroyed pages are
     * removed, so getBitmap returns null for them.
     */
    private SparseArray<ImageView> pages = new SparseArray<>();

    public ShareImagePagerAdapter(Context context, ShareBean shareBean) {
        this.context = context;
        this.shareBean = shareBean;
    }

    /**
     * Does not call notifyDataSetChanged. When items are replaced on a pager that is already
     * showing, the caller must make that call.
     */
    public void setItems(List<ShareImage> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object of each page is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().loadUrl(items.get(position).getPath())
                .error(R.drawable.img_download_error)
                .into(imageView);
        container.addView(imageView);
        pages.put(position, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    /**
     * The bitmap shown on the page, or null while the page is not built or its image not loaded.
     */
    public Bitmap getBitmap(int position) {
        ImageView imageView = pages.get(position);
        if (imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        // A null drawable (nothing loaded yet) or a drawable of another type also gives null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
