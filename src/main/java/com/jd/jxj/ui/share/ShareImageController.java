/*
 * Links a horizontal RecyclerView of share images to a full-screen preview dialog that pages
 * through the same items. setup must run first. It creates the list adapter and the pager adapter
 * over one shared items list, and it makes a row tap open showPreview at that row. The dialog is
 * built on the first preview and reused after that. Its toggle flips the current page's flag and
 * asks the list adapter to recount, and the count returns through onCheckedCountChanged to the
 * OnImagePageListener.
 */
package com.jd.jxj.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.util.ImageUtils;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.TagLogger;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class ShareImageController implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener,
        ShareImageAdapter.OnCheckedCountListener {

    private static final TagLogger logger = new TagLogger(ShareImageController.class.getSimpleName());

    private Context context;
    private RecyclerView recyclerView;
    private ShareImageAdapter adapter;
    /**
     * Both adapters get this same list, so a flag flipped in the preview shows in the list rows
     * and the reverse.
     */
    private List<ShareImage> items;
    private LinearLayoutManager layoutManager;

    private Dialog dialog;
    private ViewPager viewPager;
    private ShareImagePagerAdapter pagerAdapter;
    private Button toggleButton;
    private CirclePageIndicator indicator;
    private OnImagePageListener listener;

    public ShareImageController(Context context) {
        this.context = context;
    }

    public void setListener(OnImagePageListener listener) {
        this.listener = listener;
    }

    public void setup(RecyclerView recyclerView, List<ShareImage> items, ShareBean shareBean) {
        this.recyclerView = recyclerView;
        // Gives rows a 10 dp right gap; each call to setup adds one more decoration to the view.
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(ScreenUtils.dpToPx(10.0F)));
        // A layout manager serves one RecyclerView, so each call makes its own horizontal one.
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(layoutManager);

        this.items = items;

        // Both adapters render from the same shareBean, so thumbnails and preview pages share the
        // card content.
        adapter = new ShareImageAdapter(context, shareBean);
        adapter.setItems(this.items);

        pagerAdapter = new ShareImagePagerAdapter(context, shareBean);
        pagerAdapter.setItems(items);

        this.recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ShareImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                showPreview(position);

            }
        });
        // The adapter's recount results come back to onCheckedCountChanged.
        adapter.setCheckedCountListener(this);
    }

    private void showPreview(int position) {
        try {
            // Dialog, pager, indicator and button handlers are created on the first preview only;
            // later previews just reposition and show.
            if (dialog == null) {
                dialog = new Dialog(context, R.style.full_screen_dialog);
                View view = LayoutInflater.from(context).inflate(R.layout.shareimg_dialog_item, null);
                // The content spans the screen width and the screen height minus the status bar.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight());
                dialog.setContentView(view, params);

                ImageView backView = view.findViewById(R.id.back_item_wrapper);
                toggleButton = view.findViewById(R.id.dialog_togglebtid);

                viewPager = view.findViewById(R.id.shared_dialog_viewpager);
                // The pager is square at screen width; on a 1080 px wide screen it is 1080 by
                // 1080.
                LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(ScreenUtils
                        .getScreenWidth(), ScreenUtils.getScreenWidth());
                viewPager.setLayoutParams(pagerParams);
                viewPager.setAdapter(pagerAdapter);
                // This controller is registered on the pager and on the indicator, and
                // onPageSelected keeps the toggle background in step with the page.
                viewPager.addOnPageChangeListener(this);

                indicator = view.findViewById(R.id.indicator);
                indicator.setOnPageChangeListener(this);
                indicator.setViewPager(viewPager);

                TextView saveView = view.findViewById(R.id.saveimg_tvid);
                saveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves only when the pager adapter returns a bitmap for the current page,
                        // passing that item's path along.
                        Bitmap bitmap = pagerAdapter.getBitmap(viewPager.getCurrentItem());
                        if (bitmap != null) {
                            ImageUtils.saveToPicturesWithToast(bitmap, items.get(viewPager.getCurrentItem()).getPath());
                        }
                    }
                });
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog has no row rebinding, so the background is set here directly;
                        // notifyCheckedCount then updates the list rows and the count.
                        int index = viewPager.getCurrentItem();
                        if (items.get(index).isChecked()) {
                            items.get(index).setChecked(false);
                            toggleButton.setBackgroundResource(R.drawable.shared_img_unselected);
                        } else {
                            toggleButton.setBackgroundResource(R.drawable.shared_img_selected);
                            items.get(index).setChecked(true);
                        }
                        adapter.notifyCheckedCount();
                    }
                });

            }

            // The toggle is synced to the target item before showing. An in-range position also
            // moves the pager there. An out-of-range position skips the sync but still moves the
            // pager. A negative position just shows the dialog.
            if (dialog != null) {
                if (position >= 0) {
                    if (items != null && items.size() > position) {
                        if (items.get(position).isChecked())
                            toggleButton.setBackgroundResource(R.drawable.shared_img_selected);
                        else
                            toggleButton.setBackgroundResource(R.drawable.shared_img_unselected);
                    }
                    viewPager.setCurrentItem(position);
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Applies the change to whichever page the pager is on.
        int index = viewPager.getCurrentItem();
        items.get(index).setChecked(isChecked);
        adapter.notifyCheckedCount();
    }

    @Override
    public void onPageSelected(int position) {
        // Each page selection restores the indicator to full opacity.
        indicator.setAlpha(1.0F);
        // The size check keeps a position beyond the list from reading an item.
        if (items != null && items.size() > position) {
            logger.info(" onPageSelected:" + position + " isChecked:" + items.get(position).isChecked());
            if (items.get(position).isChecked()) {
                toggleButton.setBackgroundResource(R.drawable.shared_img_selected);
            } else {
                toggleButton.setBackgroundResource(R.drawable.shared_img_unselected);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedCountChanged(int count) {
        // The adapter's loop never gives a negative count, so this forwards every recount once a
        // listener is set.
        if (count >= 0 && listener != null) {
            listener.onImageSelected(count);
        }
    }

    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only views that have an adapter position get the right offset; NO_POSITION views get
            // none.
            if (parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION) {
                outRect.right = spacing;
            }
        }
    }

    /**
     * Told how many images are checked after each toggle, from either the list or the preview.
     */
    public interface OnImagePageListener {
        void onImageSelected(int count);
    }
}
