/*
 * Provides static helpers for taking a photo, cropping it, downsampling and compressing bitmaps,
 * and saving them to shared storage. The camera flow has a fixed order: captureImage has the
 * camera write to CacheUtil's camera temp path. handleCaptureResult reads that same path back
 * through readScaledJpeg, overwrites it with the smaller JPEG and passes its URI to cropImage,
 * which has the cropper write to CacheUtil's crop temp path. The sample-size helpers produce
 * values for BitmapFactory.Options.inSampleSize. The save methods name each file by passing the
 * image name through MD5.encrypt32, so an existing file with that name is reused rather than
 * written again.
 */
package com.jd.jxj.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.ui.share.ShareParams;

import org.apache.commons.io.FileUtils;
import org.apache.cordova.image.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jd.wjlogin_sdk.util.MD5;

/**
 * 图片压缩加工类
 */
public class ImageUtils {

    /**
     * Tagged with the simple class name; compressForAvatar and saveBitmapToCache log sizes and
     * file headers through it.
     */
    public static final TagLogger LOGGER = new TagLogger(ImageUtils.class.getSimpleName());
    public static String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};
    /**
     * Quality passed to Bitmap.compress by readScaledJpeg, on the 0 to 100 scale.
     */
    public static final int JPEG_QUALITY = 90;
    public static final int MAX_BYTES = 716800;

    /**
     * 调用相机拍照
     */
    public static void captureImage(Activity activity) {
        // The camera writes straight to a file on external storage, so the intent is only sent
        // while that storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 确认有相机再调用
            if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
                String camTmpPath = CacheUtil.getCameraTmpPath();
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camTmpPath)));
                // The result comes back to the activity's onActivityResult under
                // REQUEST_CODE_FROM_CAMERA, which is the code handleCaptureResult checks for.
                activity.startActivityForResult(captureIntent, Image.REQUEST_CODE_FROM_CAMERA);
            }
        } else {
            //主要是没有sd卡
            Toast.makeText(activity, "SD卡不可用", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 调用相机拍照
     */
    public static void captureImage(Fragment fragment) {
        // Same flow as the Activity overload, but the fragment must be attached, because
        // getActivity() supplies both the package manager and the Toast context.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 确认有相机再调用
            if (captureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                String camTmpPath = CacheUtil.getCameraTmpPath();
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camTmpPath)));
                // Started on the fragment so the result reaches the fragment's own
                // onActivityResult rather than only the host activity.
                fragment.startActivityForResult(captureIntent, Image.REQUEST_CODE_FROM_CAMERA);
            }
        } else {
            //主要是没有sd卡
            Toast.makeText(fragment.getActivity(), "SD卡不可用", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 处理拍照结果并裁切
     *
     * @param requestCode requestCode
     * @param activity    Activity
     * @param outputX     裁切宽比例
     * @param outputY     裁切高比例
     * @return boolean
     */
    public static boolean handleCaptureResult(Activity activity, int requestCode, int outputX, int outputY) {
        // Any other request code returns false, so a caller can chain this check with other result
        // handlers.
        if (requestCode == Image.REQUEST_CODE_FROM_CAMERA) {
            // 拍照的图片
            String camTmpPath = CacheUtil.getCameraTmpPath();
            // The photo is read back from the same temp path that captureImage gave the camera, so
            // both calls must see the same CacheUtil path.
            if (!TextUtils.isEmpty(camTmpPath)) {
                // The budget is in bytes of the decoded RGB_565 bitmap at 2 bytes per pixel, not
                // in bytes of the JPEG file.
                byte[] imageBuff = readScaledJpeg(camTmpPath, 1433600);
                // 压缩后写回临时文件再裁切
                if (imageBuff == null) {
                    return false;
                }
                try {
                    // Overwriting the camera file lets the cropper open a small image; the
                    // full-size original is not kept.
                    FileUtils.writeByteArrayToFile(new File(camTmpPath), imageBuff);
                    cropImage(activity, Uri.fromFile(new File(camTmpPath)), outputX, outputY);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // True means the request code was consumed. That includes an empty temp path and an
            // IOException while writing or starting the crop, when no crop is started.
            return true;
        }

        return false;
    }


    /**
     * 处理拍照结果并裁切
     *
     * @param requestCode requestCode
     * @param fragment    fragment
     * @param outputX     裁切宽比例
     * @param outputY     裁切高比例
     * @return boolean
     */
    public static boolean handleCaptureResult(Fragment fragment, int requestCode, int outputX, int outputY) {
        // Fragment twin of the Activity overload, with the same return rules; the crop result goes
        // to the fragment.
        if (requestCode == Image.REQUEST_CODE_FROM_CAMERA) {
            // 拍照的图片
            String camTmpPath = CacheUtil.getCameraTmpPath();
            if (!TextUtils.isEmpty(camTmpPath)) {
                byte[] imageBuff = readScaledJpeg(camTmpPath, 1433600);
                // 压缩后写回临时文件再裁切
                if (imageBuff == null) {
                    return false;
                }
                try {
                    FileUtils.writeByteArrayToFile(new File(camTmpPath), imageBuff);
                    cropImage(fragment, Uri.fromFile(new File(camTmpPath)), outputX, outputY);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        return false;
    }


    /**
     * 裁切
     *
     * @param fragment fragment
     * @param output   待裁切的uri
     * @param outputX  裁切宽比例
     * @param outputY  裁切高比例
     */
    public static void cropImage(Fragment fragment, Uri output, int outputX, int outputY) {
        timber.log.Timber.d("cropImage %s", output);
        // Uses the crop action string rather than a public constant, so it relies on a gallery or
        // camera app that handles that action.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(output, "image/*");
        cropIntent.putExtra("crop", "true");
        // aspectX and aspectY set only the crop ratio, so 1 and 1 give a square; the output pixel
        // size is not fixed here.
        cropIntent.putExtra("aspectX", outputX);
        cropIntent.putExtra("aspectY", outputY);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true); // 去除人脸检测
        cropIntent.putExtra("scale", true);
        // With return-data false the cropper writes to EXTRA_OUTPUT instead of putting the bitmap
        // in the result intent, so the caller reads the crop temp path after
        // REQUEST_CODE_CROP_IMAGE.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtil.getCropTmpPath())));
        fragment.startActivityForResult(cropIntent, Image.REQUEST_CODE_CROP_IMAGE);
    }


    /**
     * 裁切
     *
     * @param activity activity
     * @param output   待裁切的uri
     * @param outputX  裁切宽比例
     * @param outputY  裁切高比例
     */
    public static void cropImage(Activity activity, Uri output, int outputX, int outputY) {
        // Same extras as the Fragment overload; only the component that receives the result
        // differs.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(output, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", outputX);
        cropIntent.putExtra("aspectY", outputY);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true); // 去除人脸检测
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtil.getCropTmpPath())));
        activity.startActivityForResult(cropIntent, Image.REQUEST_CODE_CROP_IMAGE);
    }


    /**
     * 读取图片，按大小缩放后压缩为JPEG
     *
     * @param pathName 图片路径
     * @param maxBytes 解码后允许的最大字节数
     * @return JPEG数据，失败返回null
     */
    public static byte[] readScaledJpeg(String pathName, int maxBytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the header: no pixels are allocated, and outWidth and outHeight
        // are filled, or left at -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        // inSampleSize stays at its default of 1 when the image already fits, so small images are
        // decoded at full size.
        if (options.outWidth * options.outHeight * 2 > maxBytes) { // RGB_565 每像素2字节
            // The pixel limit is maxBytes / 2. For 4000×3000 and 1,433,600 the raw factor is
            // ceil(sqrt(12,000,000 / 716,800)) = ceil(4.09) = 5, which is rounded up to 8,
            // giving a 500×375 decode.
            options.inSampleSize = computeSampleSize(options, -1, maxBytes / 2);
        }
        // inJustDecodeBounds must be cleared here, or the second decodeFile would again return
        // only bounds and a null bitmap.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // RGB_565 is the 2-bytes-per-pixel format the budget check above assumes; there is no
        // alpha channel, so transparency is lost before the JPEG encode.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        return os.toByteArray();
    }

    /**
     * Rounds the raw factor up: values up to 8 go to the next power of two, so 3 becomes 4 and 5
     * becomes 8. Larger values go to the next multiple of 8, so 9 becomes 16 and 17 becomes 24. A
     * result of 1 means no subsampling.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }


    /**
     * lowerBound is the smallest factor that brings width times height under maxNumOfPixels, and
     * upperBound is the largest factor that keeps both sides at least minSideLength. A negative
     * argument disables its bound, with 128 as the upper cap. When the bounds cross, lowerBound
     * wins so the pixel limit holds.
     */
    private static int computeRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels < 0) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // Example: a 4000×3000 image with minSideLength 500 gives min(floor(8), floor(6)) = 6, so
        // sampling by 6 keeps the short side at 500.
        int upperBound = (minSideLength < 0) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels < 0) && (minSideLength < 0)) {
            return 1;
        } else if (minSideLength < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    // 取宽、高缩放比例中较大的一个
    public static int computeFitSampleSize(BitmapFactory.Options options, int width, int height) {
        int initialHeight = options.outHeight;
        int initialWidth = options.outWidth;
        int roundedSize = 1;

        int sizeWidth = Math.round((float) initialWidth / (float) width);
        int sizeHeight = Math.round((float) initialHeight / (float) height);
        roundedSize = sizeWidth > sizeHeight ? sizeWidth : sizeHeight;

        return roundedSize;
    }


    /**
     * Doubles the factor while both halved sides, divided by it, stay above the target, so the
     * decoded image keeps at least the target size on both sides. For 4000×3000 into 500×375: 2000
     * and 1500 pass, giving 2; 1000 and 750 pass, giving 4; 500 is not above 500, so 4 is
     * returned, which decodes to 1000×750.
     */
    public static int computeHalvingSampleSize(BitmapFactory.Options options, int width, int height) {
        int initialHeight = options.outHeight;
        int initialWidth = options.outWidth;
        int roundedSize = 1;

        // An image already within the target on both sides keeps factor 1.
        if (initialHeight > height || initialWidth > width) {
            int halfHeight = initialHeight / 2;
            int halfWidth = initialWidth / 2;

            while ((halfHeight / roundedSize > height)
                    && (halfWidth / roundedSize > width)) {
                roundedSize *= 2;
            }
        }
        return roundedSize;
    }


    /**
     * Picks the widest size API each platform level offers. Below HONEYCOMB_MR1, getByteCount is
     * not available, so row bytes times height is used. From KITKAT, getAllocationByteCount also
     * counts memory left over when a larger bitmap's buffer was reused, so it can exceed
     * getByteCount.
     */
    public static int getBitmapByteCount(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getAllocationByteCount();
        }
    }


    /**
     * Compresses a bitmap to a JPEG with full quality (100%) and returns the
     * byte array.
     *
     * @param source the bitmap to compress to a JPEG.
     *               {source} must not be recycled.
     * @return a byte array containing the resulting JPEG, or null if the
     * compression failed.
     */
    public static byte[] toJpegBytes(Bitmap source) {
        return compressToJpeg(source, 100);
    }


    /**
     * Compresses a bitmap to a JPEG and returns the byte array.
     *
     * @param source  the bitmap to compress to a JPEG.
     *                {source} must not be recycled.
     * @param quality Hint to the compressor, 0-100.
     *                0 meaning compress for small size, 100 meaning compress for max quality.
     * @return a byte array containing the resulting JPEG, or null if the
     * compression failed.
     */
    public static byte[] compressToJpeg(Bitmap source, int quality) {
        // try-with-resources closes the stream; the IOException catch exists because
        // ByteArrayOutputStream.close declares it, so null is returned only if that close throws.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            source.compress(Bitmap.CompressFormat.JPEG, quality, output);
            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 保存图片到手机本地
     *
     * @param img     图片
     * @param imgName 图片名称，用于生成文件名
     * @return Uri 返回本地地址
     */
    public static Uri saveToPictures(Bitmap img, String imgName) {
        // Returns null when any step throws, including when the Pictures directory cannot be
        // written.
        Uri path = null;
        try {
            File pictures = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // 判断后缀
            if (!TextUtils.isEmpty(imgName)) {
                if (imgName.endsWith(".jpg")) {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                }
            }
            // The name is hashed rather than used directly, so equal imgName values map to one
            // file and the exists check below serves as a cache.
            File imgFile = new File(pictures, MD5.encrypt32(imgName) + ".jpg");
            // 存在则不保存
            if (!imgFile.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
                timber.log.Timber.d("file path %s", imgFile.getAbsolutePath());
                compressTo(img, compressFormat, fileOutputStream, imgFile);
                fileOutputStream.flush();
                //通知图库更新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(
                            JdApp.getApp().getApplication(),
                            "com.jd.jxj.fileprovider", imgFile);
                } else {
                    path = Uri.fromFile(imgFile);
                }
                // The media scanner broadcast uses a file URI whichever URI is returned, so the
                // image shows up in the gallery.
                JdApp.getApp().getApplication().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
                fileOutputStream.close();
            } else {
                // An existing file is not rewritten, even if img differs; only its URI is rebuilt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(
                            JdApp.getApp().getApplication(),
                            "com.jd.jxj.fileprovider", imgFile);
                } else {
                    path = Uri.fromFile(imgFile);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d(e.getMessage());
        }

        return path;
    }

    /**
     * 保存图片到手机本地，保存成功后提示
     *
     * @param img     图片
     * @param imgName 图片名称，用于生成文件名
     * @return Uri 返回本地地址
     */
    public static Uri saveToPicturesWithToast(Bitmap img, String imgName) {
        // Same steps as saveToPictures; the only difference is the saved-picture toast.
        Uri path = null;
        try {
            File pictures = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // 判断后缀
            if (!TextUtils.isEmpty(imgName)) {
                if (imgName.endsWith(".jpg")) {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                }
            }
            File imgFile = new File(pictures, MD5.encrypt32(imgName) + ".jpg");
            // 存在则不保存
            if (!imgFile.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
                timber.log.Timber.d("file path %s", imgFile.getAbsolutePath());
                compressTo(img, compressFormat, fileOutputStream, imgFile);
                fileOutputStream.flush();
                //通知图库更新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(
                            JdApp.getApp().getApplication(),
                            "com.jd.jxj.fileprovider", imgFile);
                } else {
                    path = Uri.fromFile(imgFile);
                }
                JdApp.getApp().getApplication().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
                fileOutputStream.close();
                // The toast only appears when a new file was written, not when the hashed name
                // already existed.
                ToastHelper.getInstance().showToast(R.string.pic_saved);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(
                            JdApp.getApp().getApplication(),
                            "com.jd.jxj.fileprovider", imgFile);
                } else {
                    path = Uri.fromFile(imgFile);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d(e.getMessage());
        }

        return path;
    }


    /**
     * 保存图片到手机本地，并把路径和Uri写入分享参数
     *
     * @param params  分享参数
     * @param img     图片
     * @param imgName 图片名称，用于生成文件名
     * @return 分享参数
     */
    public static ShareParams saveBitmapForShare(ShareParams params, Bitmap img, String imgName) {
        // Fills params rather than returning a Uri; on any exception, params is returned with
        // whatever fields were already set.
        try {
            File pictures = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // 判断后缀
            if (!TextUtils.isEmpty(imgName)) {
                if (imgName.endsWith(".jpg")) {
                    compressFormat = Bitmap.CompressFormat.JPEG;
                }
            }
            File imgFile = new File(pictures, MD5.encrypt32(imgName) + ".jpg");
            // The title is set to the file path before the file is written, so it holds the path
            // even if the write below fails.
            params.setTitle(imgFile.getPath());
            // 存在则不保存
            if (!imgFile.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
                timber.log.Timber.d("file path %s", imgFile.getAbsolutePath());
                compressTo(img, compressFormat, fileOutputStream, imgFile);
                fileOutputStream.flush();
                Uri path = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(
                            JdApp.getApp().getApplication(),
                            "com.jd.jxj.fileprovider", imgFile);
                } else {
                    path = Uri.fromFile(imgFile);
                }
                // The Uri field is set only after compressTo succeeds; a failed compress throws
                // before this line and leaves any earlier Uri in place.
                params.setUri(path);
                //通知图库更新
                JdApp.getApp().getApplication().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
                fileOutputStream.close();

            } else {
                Uri path = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = FileProvider.getUriForFile(
                            JdApp.getApp().getApplication(),
                            "com.jd.jxj.fileprovider", imgFile);
                } else {
                    path = Uri.fromFile(imgFile);
                }
                params.setUri(path);
            }

        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d(e.getMessage());
        }
        return params;
    }


    /**
     * Writes img at full quality. A failed write removes the file, since its name is reused as a
     * cache key, and throws.
     */
    private static void compressTo(Bitmap img, Bitmap.CompressFormat format, FileOutputStream out,
                                   File file) throws IOException {
        if (!img.compress(format, 100, out)) {
            file.delete();
            throw new IOException("compress failed");
        }
    }

    /**
     * Shrinks the bitmap until its WebP encoding at quality 100 fits maxKb, and returns the scaled
     * bitmap rather than the bytes.
     */
    public static Bitmap compressToMaxKb(Bitmap bitmap, double maxKb) {
        // 不能压缩的不假改动
        if (null == bitmap) {
            return null;
        }
        if (bitmap.isRecycled()) {
            return null;
        }
        byte[] result = ImageUtils.compressToWebp(bitmap, false);
        int byteLen = result.length;
        // Integer division floors the size before it is widened to double, so 1535 bytes counts as
        // 1 KB.
        double kbLen = byteLen / 1024;
        while (kbLen > maxKb) {
            // Dividing each side by the square root of the size ratio targets the area ratio. For
            // 300 KB against maxKb 100, each side is divided by √3 ≈ 1.73, about a third of the
            // pixels; the loop repeats if the new encoding is still too big.
            double ratio = kbLen / maxKb;
            double width = bitmap.getWidth() / Math.sqrt(ratio);
            double height = bitmap.getHeight() / Math.sqrt(ratio);
            // Each pass scales the previous pass's bitmap; the earlier bitmaps are not recycled
            // here.
            bitmap = ImageUtils.scaleBitmap(bitmap, width, height);
            result = ImageUtils.compressToWebp(bitmap, false);
            byteLen = result.length;
            kbLen = byteLen / 1024;
        }
        return bitmap;
    }


    /**
     * The matrix scales the whole source into a new bitmap with filtering on. For a 1000×800
     * origin and 500×400 requested, both scales are 0.5; the double sizes are narrowed to float
     * first.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        // 不能压缩的不假改动
        if (null == origin) {
            return null;
        }
        if (origin.isRecycled()) {
            return null;
        }
        if (newWidth <= 0 || newHeight <= 0) {
            return null;
        }

        float width = origin.getWidth();
        float height = origin.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }


    /**
     * Encodes at quality 100; isRecycle frees the source after encoding, so a caller that still
     * needs the bitmap must pass false.
     */
    public static byte[] compressToWebp(Bitmap source, boolean isRecycle) {
        // 不能压缩的不假改动
        if (null == source) {
            return null;
        }
        if (source.isRecycled()) {
            return null;
        }
        // 压缩为webp
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.WEBP, 100, output);
        if (isRecycle) {
            source.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 压缩头像
     *
     * @param srcBitmap 原图
     * @param path      图片路径
     * @param zoomKb    压缩后的最大KB数
     * @return 压缩后的图片，失败返回null
     */
    public static Bitmap compressForAvatar(Bitmap srcBitmap, String path, double zoomKb) {
        // Null input or a non-positive zoomKb returns null without touching the bitmap.
        if (null == srcBitmap) {
            return null;
        }

        if (zoomKb <= 0) {
            return null;
        }
        // path is only filled in with the current time when empty.
        if (TextUtils.isEmpty(path)) {
            path = System.currentTimeMillis() + "";
        }

        try {
            Bitmap sampledBitmap = srcBitmap;
            int maxWidth = 250;
            int maxHeight = 250;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // There is no file to decode bounds from, so the bitmap's own size is written into the
            // options, because computeHalvingSampleSize reads outWidth and outHeight.
            opts.outWidth = srcBitmap.getWidth();
            opts.outHeight = srcBitmap.getHeight();
            if (SystemUtil.sdkVersion >= Build.VERSION_CODES.O) {
                opts.outConfig = Bitmap.Config.RGB_565;
            }
            // Fits inside 250×250 without enlarging. For a 1000×800 source the factor is min(0.25,
            // 0.3125) = 0.25, giving a 250×200 target. The halving search then returns 2, so the
            // re-decode below yields 500×400.
            float scaleFactor = ImageUtils.computeScaleFactor(srcBitmap.getWidth(), srcBitmap.getHeight(),
                    maxWidth, maxHeight);
            if (scaleFactor < 1) {
                int targetWidth = (int) (srcBitmap.getWidth() * scaleFactor);
                int targetHeight = (int) (srcBitmap.getHeight() * scaleFactor);
                opts.inSampleSize = ImageUtils.computeHalvingSampleSize(opts, targetWidth, targetHeight);
                timber.log.Timber.d("MicroMsg options.inSampleSize %d", opts.inSampleSize);
                opts.inJustDecodeBounds = false;
                opts.inDither = false;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // BitmapFactory subsamples only while decoding, so the source is first encoded as
                // a lossless-quality JPEG and then decoded with inSampleSize.
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                byte[] buff = out.toByteArray();
                sampledBitmap = BitmapFactory.decodeByteArray(buff, 0, buff.length, opts);
            }
            // 先压缩为jpg
            ByteArrayOutputStream scaleForHead = new ByteArrayOutputStream();
            sampledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, scaleForHead);
            byte[] result = scaleForHead.toByteArray();
            Bitmap compressedBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);

            LOGGER.debug("MicroMsg scaleForHead:" + result.length / 1024 + "kb");

            int quality = 100;
            // Each pass compresses the last decoded result, so losses add up. Quality steps 90, 80
            // and so on down to 0. If the result is still over zoomKb, one final pass at quality
            // 10 runs and the loop stops, so the size limit is not guaranteed.
            while (result.length / 1024 > zoomKb) {
                scaleForHead.reset();
                if (quality <= 0) {
                    compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, scaleForHead);
                    result = scaleForHead.toByteArray();
                    compressedBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                    break;
                }
                quality -= 10;
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, scaleForHead);
                result = scaleForHead.toByteArray();
                compressedBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
            }

            LOGGER.debug("MicroMsg scaleOver:" + result.length / 1024 + "kb");

            return compressedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns a factor strictly between 0 and 1, or 1, so the result never enlarges. A zero limit
     * ignores that side: maxWidth 0 and maxHeight 250 on a 500×1000 image gives heightRatio 0.25.
     * If both limits are at most 0, 1 is returned.
     */
    public static float computeScaleFactor(float originalWidth, float originalHeight, float maxWidth, float maxHeight) {
        if (originalWidth <= 0 || originalHeight <= 0) {
            return 1;
        }

        if (maxHeight <= 0 && maxWidth <= 0) {
            return 1;
        }

        float widthRatio = maxWidth / originalWidth;
        float heightRatio = maxHeight / originalHeight;
        float scaleFactor = 1;
        if (widthRatio == 0) {
            scaleFactor = heightRatio;
        } else if (heightRatio == 0) {
            scaleFactor = widthRatio;
        } else {
            scaleFactor = Math.min(widthRatio, heightRatio);
        }

        if (scaleFactor > 0 && scaleFactor < 1) {
            return scaleFactor;
        }
        return 1;
    }

    public static Uri saveBitmapToCache(Bitmap img, String imgName) {
        Uri path = null;
        try {
            File imgFile = null;
            // The external cache dir is used when it exists. Otherwise an imgs folder named after
            // the package is created under external storage root, and mkdirs builds the missing
            // parents.
            File cacheFile = JdApp.getApplicatin().getExternalCacheDir();
            if (cacheFile.exists()) {
                String dirPath = cacheFile.getPath() + "/imgs";
                imgFile = new File(dirPath);
                //创建缓存目录
                if (!imgFile.exists()) {
                    imgFile.mkdir();
                }
            } else {
                String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/" + JdApp.getApplicatin().getPackageName() + "/imgs";
                imgFile = new File(dirPath);
                //创建缓存目录
                if (!imgFile.exists()) {
                    imgFile.mkdirs();
                }
            }
            if (imgFile == null) {
                ToastHelper.getInstance().showToast("没有读写权限");
                return null;
            }
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // An empty name becomes the current time in milliseconds, so such calls produce a new
            // file each time instead of hitting the exists cache.
            if (TextUtils.isEmpty(imgName)) {
                imgName = System.currentTimeMillis() + "";
            }
            File file = new File(imgFile, MD5.encrypt32(imgName) + ".jpg");
            // 存在则不保存
            if (!file.exists()) {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                timber.log.Timber.d("file path %s", file.getAbsolutePath());
                compressTo(img, compressFormat, fileOutputStream, file);
                fileOutputStream.flush();
                fileOutputStream.close();
                //通知图库更新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N, insertImage adds a MediaStore entry from the file and its
                    // returned content URI string is parsed. This runs in the existing-file branch
                    // too, so each call inserts an entry.
                    path = Uri.parse(MediaStore.Images.Media.insertImage(JdApp.getApplicatin().getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null));
                } else {
                    path = Uri.fromFile(file);
                }
                LOGGER.debug("file path:" + file.getPath() + " filename:" + file.getName());
                // The scanner broadcast uses whichever URI was chosen above: a content URI from N,
                // a file URI before it.
                JdApp.getApp().getApplication().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    path = Uri.parse(MediaStore.Images.Media.insertImage(JdApp.getApplicatin().getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null));
                } else {
                    path = Uri.fromFile(file);
                }
            }
            // Logs the first four bytes as hex, so the written file's format can be checked in the
            // logs.
            LOGGER.debug("fileHeader type:" + readFileHeader(file.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
            timber.log.Timber.d(e.getMessage());
        }

        return path;
    }

    private static String readFileHeader(String filePath) {
        String result = null;
        FileInputStream fileInputStream = null;
        // If the file is shorter than four bytes, the unread slots stay 0; null is returned when
        // opening or reading throws.
        byte[] buffer = new byte[4];
        try {
            fileInputStream = new FileInputStream(filePath);
            fileInputStream.read(buffer, 0, buffer.length);
            result = bytesToHex(buffer);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null || bytes.length <= 0) return "";
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as FF. Single
            // digits get a leading 0, so 10 prints as 0A, and every byte gives two characters.
            String hex = Integer.toHexString(bytes[i] & 0xff);
            hex = hex.toUpperCase();
            if (hex.length() < 2) sb.append(0);
            sb.append(hex);
        }
        return sb.toString();
    }
}
