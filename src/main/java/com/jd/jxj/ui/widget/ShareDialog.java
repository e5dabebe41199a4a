/*
 * Shows a list dialog of share targets for one ShareBean and hands the bean on when an item is
 * tapped.
 */
package com.jd.jxj.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.manager.ShareHelper;

/**
 * Platform picker of a web page share. The picked platform is set on the bean, which then goes
 * through manager.ShareHelper.share.
 */
public class ShareDialog {

    /**
     * Same order as the share_platforms labels.
     */
    private static final ShareBean.SharePlatform[] PLATFORMS = {
            ShareBean.SharePlatform.WECHAT,
            ShareBean.SharePlatform.WECHAT_CIRCLE,
            ShareBean.SharePlatform.QQ,
            ShareBean.SharePlatform.QZONE,
            ShareBean.SharePlatform.SINA,
            ShareBean.SharePlatform.SMS,
            ShareBean.SharePlatform.CLIPBOARD,
            ShareBean.SharePlatform.QR
    };

    /**
     * The same bean is reused and changed on every tap, so the last pick stays set on it.
     */
    private ShareBean shareBean;

    private ShareDialog(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    public static ShareDialog create(ShareBean shareBean) {
        return new ShareDialog(shareBean);
    }

    public void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(R.array.share_platforms, (dialog, which) -> {
                    shareBean.setActivity(activity);
                    // which is the index of the tapped row and is used as the index into
                    // PLATFORMS. A labels array longer than PLATFORMS would throw here.
                    shareBean.setPlatform(PLATFORMS[which]);
                    // This is the manager package's ShareHelper, not ui.share.ShareHelper.
                    ShareHelper.getInstance().share(shareBean);
                })
                .show();
    }
}
