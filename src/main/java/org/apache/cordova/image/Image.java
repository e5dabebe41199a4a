/*
 * Lets a web page pick an image from the gallery, optionally crop it with the system crop
 * activity, shrink and JPEG-compress it, and get it back as a base64 string; it also offers a
 * one-item dialog that saves a remote image. execute stores the request options and the callback
 * in fields and opens the gallery, and onActivityResult then routes by request code to cropImage
 * or to returnValueAsync. returnValue runs on Cordova's thread pool, reads the image bounds,
 * enforces the minimum size, picks a sample size, decodes, scales and compresses. Every option
 * field holds the values of the latest pickImage call, so a new call overwrites the options of one
 * still pending.
 */
package org.apache.cordova.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ArrayAdapter;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.manager.ToastHelper;
import com.jd.jxj.util.CacheUtil;
import com.jd.jxj.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Image extends CordovaPlugin {
    /**
     * 读取图片失败
     */
    public static final int ERROR_CANCEL = 0;
    /**
     * 其他错误
     */
    public static final int ERROR_OTHER = 1;
    /**
     * 系统裁剪返回标记
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 1002;
    /**
     * 照相机返回标志
     */
    public static final int REQUEST_CODE_FROM_CAMERA = 1004;
    /**
     * 图片库返回标记
     */
    public static final int REQUEST_CODE_FROM_GALLERY = 1005;
    /**
     * 图片压缩质量
     */
    public static final int COMPRESS_QUALITY = 80;
    /**
     * 回调
     */
    private CallbackContext mCallbackContext;
    /**
     * 是否裁剪
     */
    private boolean mNeedCrop;
    /**
     * 裁剪的宽高 比例 aspectX/aspectY
     */
    private int mAspectX;
    private int mAspectY;
    /**
     * 最大宽度 超过的最大宽度会压缩
     */
    private int mMaxWidth;
    /**
     * 最大高度 超过的最大高度会压缩
     */
    private int mMaxHeight;
    /**
     * 最大文件大小
     */
    private int mMaxSize;
    /**
     * 返回的文件质量
     */
    private int mQuality;
    /**
     * 需要的文件最小宽度 小于最小宽度会提示错误
     */
    private int mMinWidth;
    /**
     * 需要的文件最小高度 小于最小高度会提示错误
     */
    private int mMinHeight;

    /**
     * Reads options from a JSON string in args[0]; optBoolean/optInt give false/0 for missing
     * keys, and 0 means "no limit" for every size field. Actions other than the two handled here
     * go to the base class.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Timber.d("Image execute action %s args %s", action, args.toString());
        mCallbackContext = callbackContext;
        if ("pickImage".equals(action) && args != null) {
            // If the first argument is absent or is not a JSON object string, the JSONObject
            // constructor throws JSONException, which execute passes on to Cordova.
            JSONObject obj = new JSONObject(args.optString(0));
            mNeedCrop = obj.optBoolean("needCrop");
            mAspectX = obj.optInt("aspectX");
            mAspectY = obj.optInt("aspectY");
            mMaxWidth = obj.optInt("maxWidth");
            mMaxHeight = obj.optInt("maxHeight");
            mMaxSize = obj.optInt("maxSize");
            mQuality = obj.optInt("quality");
            mMinWidth = obj.optInt("minWidth");
            mMinHeight = obj.optInt("minHeight");
            // A quality of 0 is taken as "not given" and replaced by the default of 80.
            if (mQuality == 0) {
                mQuality = COMPRESS_QUALITY;
            }
            // No result is sent here; the callback is answered later from onActivityResult or
            // returnValue.
            getPicFromGallery();
            return true;
        } else if ("saveImage".equals(action) && args != null) {
            JSONObject obj = new JSONObject(args.optString(0));
            String imageUrl = obj.optString("imageUrl");
            if (!TextUtils.isEmpty(imageUrl)) {
                // saveImage never answers the callback; the user sees only toasts from
                // ImagePluginUtils.
                showSaveDialog(imageUrl);
            }
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * 直接打开图片库
     */
    public void getPicFromGallery() {
        if (null == cordova) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Restricting the pick to the external image media store makes the returned Uri readable
        // through the ContentResolver in returnValue.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        cordova.startActivityForResult(this, intent, REQUEST_CODE_FROM_GALLERY);
    }

    /**
     * 打开照相机
     */
    public void getPicFromCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断存储卡是否可以用
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(JdApp.getApplicatin().getPackageManager()) != null) { // 防止没有相机的情况导致app Crash
                // The camera app writes the full-size photo into this file through EXTRA_OUTPUT,
                // so its parent directory must exist first.
                File f = new File(CacheUtil.getCameraTmpPath());
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                cordova.startActivityForResult(this, intent, REQUEST_CODE_FROM_CAMERA);
            }
        } else {
            ToastHelper.getInstance().showToast("SD卡不可用");
        }
    }

    public void showSaveDialog(final String imageUrl) {
        if (cordova.getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(cordova.getActivity(), android.R.layout.simple_list_item_1);
        adapter.add(cordova.getActivity().getString(R.string.save_pic));
        // The dialog has a single item, so the clicked index is ignored; the download is posted to
        // the app's work handler instead of running in the click callback.
        builder.setAdapter(adapter, (dialog, which) -> JdApp.getApp().getWorkHandler().post(() -> {
            ImagePluginUtils.saveImage(imageUrl);
        }));
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FROM_GALLERY:
                // Any other code means the user backed out.
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result with no data or no Uri is reported as ERROR_OTHER, which
                    // keeps it apart from a user cancel (ERROR_CANCEL).
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            Timber.d("uri is %s", uri);
                            if (mNeedCrop) {
                                cropImage(uri);
                            } else {
                                returnValueAsync(uri);
                            }
                            return;
                        }
                    }
                    returnError(ERROR_OTHER);
                } else {
                    returnError(ERROR_CANCEL);
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop activity was told through EXTRA_OUTPUT to write into the crop temp
                    // file, so the result is read from that path and not from the returned intent.
                    Uri uri = Uri.fromFile(new File(CacheUtil.getCropTmpPath()));
                    returnValueAsync(uri);
                } else {
                    returnError(ERROR_CANCEL);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回错误码
     */
    private void returnError(int errorCode) {
        Timber.d("returnError");
        mCallbackContext.error(errorCode);
    }

    /**
     * 返回异步调用
     */
    private void returnValueAsync(final Uri uri) {
        if (cordova == null) {
            return;
        }
        // Decoding and compressing can be slow, so returnValue runs on Cordova's thread pool and
        // leaves the UI thread free.
        cordova.getThreadPool().execute(() -> returnValue(uri));
    }

    /**
     * Compares sides regardless of orientation: the shorter image side must reach the shorter
     * required side, and the longer side the longer one. If only one minimum is set, the
     * requirement is treated as a square. For example, a need of 300x0 becomes 300x300, and a
     * 400x250 image fails because 250 < 300. A need of 200x500 accepts a 600x300 image. With no
     * minimum set, it always passes.
     */
    private boolean checkSize(int newWidth, int newHeight, int needWidth, int needHeight) {
        if (needWidth > 0 || needHeight > 0) {
            if (needWidth <= 0) {
                needWidth = needHeight;
            } else if (needHeight <= 0) {
                needHeight = needWidth;
            }
            int minFile = Math.min(newWidth, newHeight);
            int minNeed = Math.min(needWidth, needHeight);
            if (minFile < minNeed) {
                return false;
            }
            int maxFile = Math.max(newWidth, newHeight);
            int maxNeed = Math.max(needWidth, needHeight);
            if (maxFile < maxNeed) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回值
     */
    private void returnValue(Uri uri) {
        Timber.d("returnValue %s", uri);
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth/outHeight without allocating pixels, so oversized
        // images can be measured safely.
        options.inJustDecodeBounds = true;
        try {
            is = JdApp.getApplicatin().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            // BitmapFactory leaves the dimensions at -1 when the stream is not a decodable image.
            if (options.mCancel || options.outWidth == -1
                    || options.outHeight == -1) {
                Timber.d("returnValue read uri null");
                returnError(ERROR_CANCEL);
                return;
            }
            if (!checkSize(options.outWidth, options.outHeight, mMinWidth, mMinHeight)) {
                ToastHelper.getInstance().showToast(R.string.pick_image_size_too_small);
                returnError(ERROR_CANCEL);
                return;
            }
            int oldWidth = options.outWidth;
            int oldHeight = options.outHeight;
            float scale = calculateScale(oldWidth, oldHeight);
            // A byte limit takes priority over the width and height limits. The decoded size is
            // estimated at 4 bytes per pixel; for example, 2000x1500 gives 12,000,000 bytes, and
            // with maxSize 4,000,000 the sampler is given 1,000,000 as its pixel budget.
            if (mMaxSize > 0) {
                if (oldWidth * oldHeight * 4 > mMaxSize) { // ARGB_8888 每像素4字节
                    options.inSampleSize = ImageUtils.computeSampleSize(options, -1,
                            mMaxSize / 4);
                }
            } else if (mMaxWidth > 0 || mMaxHeight > 0) {
                if (scale < 1.0f) {
                    // The sampling targets the already scaled dimensions; for example, 4000x3000
                    // with maxWidth 1000 gives scale 0.25 and a target of 1000x750.
                    options.inSampleSize = ImageUtils.computeHalvingSampleSize(options,
                            (int) (oldWidth * scale),
                            (int) (oldHeight * scale));
                    Timber.d("options.inSampleSize %d", options.inSampleSize);
                }
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // The first decode consumed the stream, so it must be reopened before the real decode.
            is.close();
            is = JdApp.getApplicatin().getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap == null) {
                Timber.d("bitmap is null");
                returnError(ERROR_OTHER);
                return;
            }
            Bitmap newBitmap = bitmap;
            // Sampling only divides by whole factors, so the bitmap can still exceed the limits
            // (for example, 4000x3000 sampled by 2 gives 2000x1500). In that case it is resized
            // exactly to the original size times scale, giving 1000x750. This step is skipped
            // whenever a byte limit was used.
            if (mMaxSize == 0 && ((mMaxWidth > 0 && newBitmap.getWidth() > mMaxWidth)
                    || (mMaxHeight > 0 && newBitmap.getHeight() > mMaxHeight))) {
                int newWidth = (int) ((oldWidth) * scale);
                int newHeight = (int) (oldHeight * scale);
                newBitmap = Bitmap.createScaledBitmap(newBitmap, newWidth, newHeight, true);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, bos);
            // NO_WRAP keeps the base64 text on a single line with no line breaks before it is
            // passed to JavaScript.
            byte[] result = Base64.encode(bos.toByteArray(), Base64.NO_WRAP);
            String jsonResult = new String(result);
            mCallbackContext.success(jsonResult);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d(e.getMessage());
            returnError(ERROR_OTHER);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.d(e.getMessage());
            }
        }
    }

    /**
     * Divides each limit by the matching dimension, so an unset limit of 0 gives a ratio of 0. The
     * smaller non-zero ratio wins, and only a real downscale in (0, 1) is returned; anything else
     * gives 1. Example: 4000x3000 with maxWidth 1000 and maxHeight 0 gives widthScale 0.25 and
     * heightScale 0, so 0.25. With limits of 8000x6000 the ratio is 2, so the method returns 1.
     */
    private float calculateScale(float oldWidth, float oldHeight) {
        if (oldWidth <= 0 || oldHeight <= 0) {
            return 1.0f;
        }
        if (mMaxHeight <= 0 && mMaxWidth <= 0) {
            return 1.0f;
        }
        float widthScale = mMaxWidth / oldWidth;
        float heightScale = mMaxHeight / oldHeight;
        float scale = heightScale;
        if (widthScale != 0.0f) {
            if (heightScale == 0.0f) {
                scale = widthScale;
            } else {
                scale = Math.min(widthScale, heightScale);
            }
        }
        if (scale > 0 && scale < 1.0f) {
            return scale;
        }
        return 1.0f;
    }

    /**
     * 裁图片
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect ratio is locked only when both values are positive; otherwise the user can
        // crop freely.
        if (mAspectX > 0 && mAspectY > 0) {
            intent.putExtra("aspectX", mAspectX);
            intent.putExtra("aspectY", mAspectY);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scale", true);
        // With return-data false, the cropped image goes to the EXTRA_OUTPUT file instead of
        // coming back as a bitmap in the intent.
        intent.putExtra("return-data", false);
        File f = new File(CacheUtil.getCropTmpPath());
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        // If no activity handles the crop action, startActivityForResult throws, and the picked
        // image is returned uncropped instead.
        try {
            cordova.startActivityForResult(this, intent, REQUEST_CODE_CROP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            returnValueAsync(uri);
        }
    }
}
