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

import app.logging.Logger;

import com.jd.jxj.R;
import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.core.Analytics;
import com.jd.jxj.core.ImageLoader;
import com.jd.jxj.core.ToastHelper;
import com.jd.jxj.util.DisplayUtils;
import com.jd.jxj.util.QrBitmapUtils;
import com.jd.jxj.util.RoundedTransformation;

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
    ShareBean shareBean;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.qrshare_activity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            shareBean = getIntent().getParcelableExtra("share_bean");
        }
        if (shareBean == null) {
            finish();
        } else {
            Logger.debug("initView %s", shareBean.getShareType());
            switch (shareBean.getShareType()) {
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
            mQrIv.setImageBitmap(QrBitmapUtils.createQrCode(shareBean.getUrl(), DisplayUtils.dp2px(149)));
            registerForContextMenu(mRootView);
            mRootView.setOnLongClickListener(v -> {
                openContextMenu(mRootView);
                return true;
            });

            int dp35 = DisplayUtils.dp2px(33);
            (TextUtils.isEmpty(shareBean.getDesc()) ? ImageLoader.getInstance().loadResource(R.mipmap.ic_launcher)
                    : ImageLoader.getInstance().loadUrl(shareBean.getDesc()))
                    .b(dp35, dp35).a(new RoundedTransformation(DisplayUtils.dp2px(7), 0)).a(mQRLogo);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(R.string.save_pic);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (shareBean.getShareType() == ShareBean.ShareType.SHARE_APP) {
            Analytics.getInstance().sendClickEvent("jxj_201509173|8");
        }
        saveQrImage();
        return true;
    }

    void saveQrImage() {
        Logger.debug("save Timer");
        mQrSave.setAlpha(0.0F);
        Bitmap bitmap = QrBitmapUtils.captureView(mRootView);
        mQrSave.setAlpha(1.0F);
        File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File pic =
                new File(picDir, System.currentTimeMillis() + ".jpg");
        try (
                FileOutputStream fos = new FileOutputStream(pic)
        ) {
            Logger.debug("file path %s", pic.getAbsolutePath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            ToastHelper.getInstance().showToast(R.string.pic_saved);
            sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pic)));
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(e.getMessage());
        }
    }
}
