/*
 * Each test opens CommonWebActivity on upload.html, takes the PluginManager its WebView exposes to
 * JavaScript and calls exec on it with a callback id. A gallery pick is played back by answering
 * the intent the plugin started, with data pointing at a PNG registered on the shadow content
 * resolver. The reply is read from the last JavaScript the WebView evaluated. Native graphics mode
 * makes bitmap encoding and decoding real, so the sizes of returned pictures can be checked.
 */
package org.apache.cordova.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.PluginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's Image plugin: a picture picked from the gallery comes back to the page as a scaled
 * JPEG in base64, and a picture of the page is saved to the Pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePluginJobsTest {
    /**
     * Groups are the callback id, the success flag, then the rest up to the last closing
     * parenthesis; a string payload keeps its quotes there.
     */
    private static final Pattern CALLBACK = Pattern.compile("cordovaCallback\\(\"(\\w+)\",(true|false),(.*)\\)");

    private CommonWebActivity activity;
    private WebView webView;
    private PluginManager bridge;

    @Before
    public void setUp() throws Exception {
        StubHost.start();
        JdApp.getApp().init();
        // setup() runs the activity from create through resume, so the WebView and its JavaScript
        // interface exist when read below.
        activity = Robolectric.buildActivity(CommonWebActivity.class, IntentFactory.newCommonWebIntent(
                RuntimeEnvironment.getApplication(), UrlUtils.baseUrl + "upload.html")).setup().get();
        webView = activity.getWebView();
        bridge = (PluginManager) shadowOf(webView).getJavascriptInterface(PluginManager.JS_INTERFACE);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Checks before each wait, so a condition that is already true returns at once. Otherwise it
     * sleeps 50 ms and drains the main looper, up to 100 times (about 5 s). On time-out it returns
     * without failing and leaves that to the caller's assertion.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page's answer: {callbackId, success, value}, once the plugin has answered. */
    private Matcher answer() throws InterruptedException {
        // Any evaluated script ends the wait, so the plugin's reply must be the last script run.
        idleUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        Matcher m = CALLBACK.matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(m.find());
        return m;
    }

    private ShadowActivity.IntentForResult pick(String options) {
        // The options object becomes a one-item argument array, e.g. pick("{}") sends [{}].
        bridge.exec("Image", "pickImage", "pick1", "[" + options + "]");
        // Runs the work queued on the main looper so the gallery intent has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(Image.REQUEST_CODE_FROM_GALLERY, gallery.requestCode);
        return gallery;
    }

    private static Uri galleryPicture(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Makes a new stream for every open, so the picture can be read more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The picture of an answer, sent as base64 JPEG. */
    private static Bitmap picture(Matcher m) {
        // The JSON string's quotes are removed before the base64 is decoded.
        byte[] jpeg = Base64.decode(m.group(3).replace("\"", ""), Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void pickedPictureComesBackScaledAsBase64Jpeg() throws Exception {
        // A 400×300 picture under a 100×100 limit scales by min(100/400, 100/300) = 0.25 and keeps
        // its shape, giving 100×75.
        ShadowActivity.IntentForResult gallery = pick("{\"maxWidth\":100,\"maxHeight\":100}");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(galleryPicture(400, 300)));

        Matcher m = answer();
        assertEquals("pick1", m.group(1));
        assertEquals("true", m.group(2));
        Bitmap back = picture(m);
        assertEquals(100, back.getWidth());
        assertEquals(75, back.getHeight());
    }

    @Test
    public void pickedPictureIsSampledUnderTheMaxSize() throws Exception {
        // The limit is on width × height × 4 bytes (ARGB_8888). The 400×300 source is 480000,
        // while 100×75 would be 30000 and pass.
        ShadowActivity.IntentForResult gallery = pick("{\"maxSize\":40000}");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(galleryPicture(400, 300)));

        Matcher m = answer();
        assertEquals("true", m.group(2));
        Bitmap back = picture(m);
        assertTrue(back.getWidth() * back.getHeight() * 4 <= 40000);
    }

    @Test
    public void cancelledPickAnswersWithTheCancelCode() throws Exception {
        ShadowActivity.IntentForResult gallery = pick("{}");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);

        Matcher m = answer();
        assertEquals("false", m.group(2));
        // The error code comes as a bare number, unquoted.
        assertEquals(String.valueOf(Image.ERROR_CANCEL), m.group(3));
    }

    @Test
    public void tooSmallPictureIsRefused() throws Exception {
        ShadowActivity.IntentForResult gallery = pick("{\"minWidth\":500}");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(galleryPicture(400, 300)));

        Matcher m = answer();
        assertEquals("false", m.group(2));
        // The toast is waited for on its own, since it need not be showing yet when the answer is.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.pick_image_size_too_small), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureIsSavedToPicturesAndScanned() throws Exception {
        // Saving goes through a choice dialog, which is shown once the main looper runs; clicking
        // its first list item goes on with the save.
        bridge.exec("Image", "saveImage", "save1", "[{\"imageUrl\":\"" + UrlUtils.baseUrl + "www/shop-logo.png\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);

        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.pic_saved), ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // The media scanner must also be told of the new file, by a broadcast that carries its
        // Uri.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved[0]).equals(i.getData())));
    }
}
