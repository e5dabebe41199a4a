/*
 * Downloads an image URL into the public Pictures directory under a timestamp-based name, asks the
 * media scanner to index the file, and reports the result with a toast. The download runs in the
 * calling thread.
 */
package org.apache.cordova.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.util.FileDownloader;

import java.io.File;

public class ImagePluginUtils {
    public static void saveImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String type = null;
        // The extension is the text after the last dot; for example, "…/a/photo.png" gives "png".
        // A URL without a dot falls back to "jpg".
        if (imageUrl.contains(".")) {
            String[] ret = imageUrl.split("\\.");
            if (ret.length > 1) {
                type = ret[ret.length - 1];
            }
        }
        if (type == null) {
            type = "jpg";
        }
        final File file = new File(publicDir, System.currentTimeMillis() + "." + type);
        if (!FileDownloader.downloadFile(imageUrl, file)) {
            ToastHelper.getInstance().showToast(R.string.pic_saved_fail);
            return;
        }
        // The scan broadcast lets gallery apps list the new file without waiting for a full media
        // rescan.
        JdApp.getApplicatin().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        ToastHelper.getInstance().showToast(R.string.pic_saved);
    }
}
