/*
 * Shows a QR code for a shared link carried by a ShareBean intent extra, with a caption and text
 * size chosen by the share scene and a rounded logo above it. The user can save the whole card as
 * a JPEG through a long-press context menu. init sets the layout and binds the views before
 * initView reads the extra, so the bound fields exist when it fills them. A missing extra closes
 * the activity at once. Otherwise a long press opens the menu, and its single item snapshots the
 * root view into the public Pictures directory.
 */
package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.util.ScreenUtils;
import com.jd.jxj.util.BitmapUtils;
import com.jd.jxj.util.RoundedCornerTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRShareActivity extends BaseActivity {

    @BindView(R.id.qr_iv)
    ImageView mQrIv;
    @BindView(R.id.root)
    View mRootView;
    @BindView(R.id.qr_logo)
    ImageView mQRLogo;
    @BindView(R.id.qr_save)
    View mQrSave;
    @BindView(R.id.qr_content)
    TextView mQrContent;
    /**
     * Set only by initView from the "share_bean" extra, and non-null in every later callback
     * because a null value finishes the activity first.
     */
    ShareBean shareBean;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.qrshare_activity);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The caption prefix and size depend on the scene: SHARE_SHOP and SHARE_BUSINESS use 21sp,
     * while every other scene uses 15sp. Scenes without a case show the bare title.
     */
    private void initView() {
        if (getIntent() != null) {
            shareBean = getIntent().getParcelableExtra("share_bean");
        }
        if (shareBean == null) {
            finish();
        } else {
            Timber.d("initView %s", shareBean.getScene());
            switch (shareBean.getScene()) {
                case SHARE_ITEM:
                    mQrContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mQrContent.setText("商品名称：" + shareBean.getTitle());
                    break;
                case SHARE_EVENT:
                    mQrContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mQrContent.setText("活动名称：" + shareBean.getTitle());
                    break;
                case SHARE_MALL:
                    mQrContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mQrContent.setText("卖场名称：" + shareBean.getTitle());
                    break;
                case SHARE_SHOP:
                    mQrContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mQrContent.setText("京享街名称：" + shareBean.getTitle());
                    break;
                case SHARE_BUSINESS:
                    mQrContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mQrContent.setText("店铺名称：" + shareBean.getTitle());
                    break;
                default:
                    mQrContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    mQrContent.setText(shareBean.getTitle());
                    break;
            }
            // The QR code is rendered from the share URL at 149dp converted to pixels, so it stays
            // the same physical size on every screen density.
            mQrIv.setImageBitmap(BitmapUtils.createQrCode(shareBean.getUrl(), ScreenUtils.dpToPx(149)));
            // The context menu is registered only on this branch, so onContextItemSelected never
            // runs with a null shareBean.
            registerForContextMenu(mRootView);
            mRootView.setOnLongClickListener(v -> {
                openContextMenu(mRootView);
                return true;
            });

            // An empty content field falls back to the launcher icon. Otherwise content is loaded
            // as an image URL. Either way the logo is resized to 33dp square and given 7dp rounded
            // corners.
            int logoSize = ScreenUtils.dpToPx(33);
            (TextUtils.isEmpty(shareBean.getContent()) ? ImageLoader.getInstance().loadResource(R.mipmap.ic_launcher)
                    : ImageLoader.getInstance().loadUrl(shareBean.getContent()))
                    .resize(logoSize, logoSize).transform(new RoundedCornerTransform(ScreenUtils.dpToPx(7), 0)).into(mQRLogo);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(R.string.save_pic);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The click event is reported only for the SHARE_APP scene, but the save runs for every
        // scene.
        if (shareBean.getScene() == ShareBean.ShareScene.SHARE_APP) {
            Analytics.getInstance().sendClick("jxj_201509173|8");
        }
        saveQrImage();
        return true;
    }

    void saveQrImage() {
        Timber.d("save Timer");
        // The save control is hidden while the root view is drawn into a bitmap and shown again
        // afterwards, so it does not appear in the saved picture.
        mQrSave.setAlpha(0.0F);
        Bitmap bitmap = BitmapUtils.viewToArgbBitmap(mRootView);
        mQrSave.setAlpha(1.0F);
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file name is the current time in milliseconds, so each save writes a new file
        // instead of overwriting the last one.
        File pic =
                new File(picDir, System.currentTimeMillis() + ".jpg");
        try (
                FileOutputStream fos = new FileOutputStream(pic)
        ) {
            Timber.d("file path %s", pic.getAbsolutePath());
            // compress returns false rather than throwing, so the failure is turned into an
            // IOException to reach the shared failure toast.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
            ToastHelper.getInstance().showToast(R.string.pic_saved);
            // The media scanner broadcast makes the new file visible to gallery apps.
            sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pic)));
        } catch (IOException e) {
            e.printStackTrace();
            Timber.d(e.getMessage());
            ToastHelper.getInstance().showToast(R.string.pic_saved_fail);
        }
    }
}
