/*
 * Shows a list of ShareImage entries as thumbnail rows, each with a select toggle and a card
 * rendered from the share data. setItems must supply the list before rows are bound. A row click
 * reports its position, which is kept in the view tag, to the item-click listener. A toggle click
 * flips that item's checked flag and calls notifyCheckedCount. That method recounts after 100 ms,
 * passes the count to the count listener and rebinds every row, so each toggle background again
 * matches its flag.
 */
package com.jd.jxj.ui.share;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.TagLogger;

import java.util.List;

public class ShareImageAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton
        .OnCheckedChangeListener {

    private static final TagLogger logger = new TagLogger(ShareImageAdapter.class.getSimpleName());
    /**
     * The list is stored as given, not copied, so flag changes made here are seen by any other
     * holder of the same list; null means zero rows.
     */
    private List<ShareImage> items;
    private Context context;
    private OnItemClickListener listener;
    private OnCheckedCountListener countListener;
    private ShareBean shareBean;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ShareImageAdapter(Context context, ShareBean bean) {
        this.context = context;
        this.shareBean = bean;
    }

    public void setItems(List<ShareImage> items) {
        this.items = items;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCheckedCountListener(OnCheckedCountListener listener) {
        this.countListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItemHolder is not reached before setItems.
        return items != null ? items.size() : 0;
    }

    public ImageViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the XML root are not turned into layout
        // params.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.share_img_item, null);
        return new ImageViewHolder(view);
    }

    public void bindItemHolder(ImageViewHolder holder, int position) {
        try {
            // The position tag is what onClick hands to the item-click listener.
            holder.itemView.setTag(position);
            // Holders are reused, so the background is set on every bind to match the current
            // item's flag.
            if (items.get(position).isChecked()) {
                holder.toggleButton.setBackgroundResource(R.drawable.shared_img_selected);
            } else {
                holder.toggleButton.setBackgroundResource(R.drawable.shared_img_unselected);
            }
            // The click handler reads the position from this tag at click time.
            holder.toggleButton.setTag(position);
            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    // Only the flag changes here; the button's background is redrawn when
                    // notifyCheckedCount's refresh rebinds the row.
                    if (items.get(tag).isChecked()) {
                        items.get(tag).setChecked(false);
                    } else {
                        items.get(tag).setChecked(true);
                    }
                    notifyCheckedCount();
                }
            });

            holder.itemView.setOnClickListener(this);
            ShareCardView cardView;
            // One ShareCardView per holder is cached in the image view's tag: it is created on the
            // first bind and reused on later binds.
            if (holder.imageView.getTag() == null) {
                cardView = new ShareCardView(context);
                holder.imageView.setTag(cardView);
            } else {
                cardView = (ShareCardView) holder.imageView.getTag();
            }
            // Loads the thumbnail scaled to 87 dp square, using the error drawable as placeholder
            // as well.
            ImageLoader.getInstance().
                    loadUrl(items.get(position).getPath())
                    .placeholder(R.drawable.img_download_error)
                    .error(R.drawable.img_download_error)
                    .resize(ScreenUtils.dpToPx(87.0F), ScreenUtils.dpToPx(87.0F))
                    .into(holder.imageView);
            // Renders the small image-and-text template onto the row from shareBean.
            cardView.render(holder.itemView, ShareCardView.TemplateType.SMALL_IMAE_TEXT, shareBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Counts the checked items after a short delay, reports the count and refreshes the list.
    public void notifyCheckedCount() {

        // The Handler is bound to the calling thread's looper. For example, with three items where
        // the first and third are checked, count becomes 2 and is passed to countListener before
        // all rows rebind.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                for (ShareImage image : items) {
                    if (image.isChecked())
                        count++;
                }
                if (countListener != null) {
                    countListener.onCheckedCountChanged(count);
                }
                refresh();
            }
        }, 100L);
    }

    private void refresh() {
        // Rebinding every row redraws the toggle backgrounds after a flag change, whether the
        // change came from a row or from the preview dialog.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only row views register this listener, and bindItemHolder stores their position as
            // the tag.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int tag = (Integer) buttonView.getTag();
    }

    /**
     * Looks up the toggle and image views once per row; the image view's tag doubles as the
     * ShareCardView cache.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        Button toggleButton;
        ImageView imageView;

        public ImageViewHolder(LinearLayout view) {
            super(view);
            toggleButton = view.findViewById(R.id.shareditem_togglebtid);
            imageView = view.findViewById(R.id.shareditem_img_id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives the number of checked items after each recount.
     */
    public interface OnCheckedCountListener {
        void onCheckedCountChanged(int count);
    }
}
