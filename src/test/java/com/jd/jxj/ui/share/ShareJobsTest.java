/*
 * Robolectric tests of sharing as a user meets it: the item share screen, the web page share
 * dialog, the QR screen and link transfer, each run against StubServer. setUp starts the server,
 * logs a user in, points public storage into the sandbox and clears FileProvider's cached roots,
 * so each test's shared files resolve in its own directories. Target apps are faked by installing
 * a package with a send activity, and the WeChat API is replaced by a recording proxy when needed.
 * Outcomes are read from the started intents, broadcasts, clipboard, toasts and the server's
 * recorded requests. Network work runs off the main thread, so idleUntil alternates looper runs
 * with short sleeps.
 */
package com.jd.jxj.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.manager.ShareHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.QRShareActivity;
import com.jd.jxj.ui.activity.ShareItemActivity;
import com.jd.jxj.ui.activity.TransferErrorCommitActivity;
import com.jd.jxj.ui.activity.TransferMainActivity;
import com.jd.jxj.ui.widget.ShareDialog;
import com.jd.jxj.util.ImageUtils;
import com.jd.jxj.util.UrlUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing as a user meets it: an item's share screen, the share dialog of a web page, the QR
 * screen and the link transfer, against the server stand-in; what reaches a platform is the Intent
 * handed to its package or the request handed to the WeChat API.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // StubHost.start returns the server, whose recorded requests the tests read afterwards.
        server = StubHost.start();
        JdApp.getApp().init();
        UserInfo user = new UserInfo();
        user.setPin("jxj_demo");
        user.setA2("tgt-jxj_demo");
        UserSession.getInstance().setUserInfo(user);
        // Public storage is set to Robolectric's external storage directory, so Pictures lands
        // inside this test's sandbox.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots of the first sandbox's storage; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The static cache is private, so reflection opens it and then empties it, making
        // FileProvider build its roots again from this test's directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give about 10 s. Unlike the settings helper it never asserts; the
        // caller's next assertion catches a timeout. The final idle runs work posted by the last
        // change.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap as a user makes it: ButterKnife's listeners take one click a frame. */
    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Installs an enabled package with a "<package>.Share" activity that accepts ACTION_SEND in
     * the default category, so share intents aimed at that package resolve. For example "a.b" gets
     * "a.b.Share".
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName share = new ComponentName(packageName, packageName + ".Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private ShareItemActivity openItem(String json) {
        // start launches from the application context, so the queued intent is taken from the
        // application's shadow and used to build the activity.
        ShareItemActivity.start(app, json);
        return Robolectric.buildActivity(ShareItemActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String itemJson(long sku, String price, String planId) {
        String image = UrlUtils.baseUrl + "www/items/" + sku + ".png";
        return "{\"title\":\"item " + sku + "\",\"link\":\"https://item.example.com/" + sku + ".html\",\"desc\":\"d\","
                + "\"img_url\":\"" + image + "\",\"images\":[\"" + image + "\"],\"skuid\":\"" + sku + "\","
                + "\"jdPrice\":\"" + price + "\",\"jtPlanId\":\"" + planId + "\",\"shareType\":2}";
    }

    private Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one-element array keeps the intent
        // that ended the wait.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private String clipboardText() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void shareItemShowsCommissionAndSharesThePosterImagesToWechat() throws Exception {
        ShareItemActivity activity = openItem(itemJson(100001, "59.90", ""));
        TextView commission = activity.findViewById(R.id.commission_tvid);
        // The commission arrives after a server reply. An item without a plan shows 5%, while the
        // planned item in the next test shows 12%.
        idleUntil(() -> commission.getText().length() > 0);
        assertTrue(commission.getText().toString(), commission.getText().toString().contains("（5%）"));
        String copy = ((EditText) activity.findViewById(R.id.shared_img_editid)).getText().toString();
        assertTrue(copy, copy.contains("item 100001") && copy.contains("京东价: ￥59.90"));

        install("com.tencent.mm");
        tap(activity, R.id.shared_wx_layoutid);
        Intent send = nextStarted(activity);
        // In image mode one poster goes to the app as ACTION_SEND_MULTIPLE. Its URI must open
        // through the content resolver, and the item link ends both the shared text and the
        // clipboard.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, images.size());
        assertNotNull(app.getContentResolver().openInputStream(images.get(0)));
        // the poster saved to Pictures is scanned by its file
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && "file".equals(i.getData().getScheme())));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://item.example.com/100001.html"));
        assertTrue(clipboardText().endsWith("https://item.example.com/100001.html"));
    }

    @Test
    public void linkModeSharesTheItemPageToWechatAndQqAfterThePlanIsApplied() throws Exception {
        List<Object> requests = new ArrayList<>();
        Field wxApi = ShareHelper.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        // Replaces the helper's private WeChat API with a dynamic proxy that records each sendReq
        // argument. Boolean methods answer true, int methods 0 and others null. It is set on the
        // singleton before the screen opens, so the screen uses it.
        wxApi.set(ShareHelper.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        requests.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE
                            : method.getReturnType() == int.class ? 0 : null;
                }));
        ShareItemActivity activity = openItem(itemJson(100002, "299.00", "plan-100002-12"));
        TextView commission = activity.findViewById(R.id.commission_tvid);
        idleUntil(() -> commission.getText().length() > 0);
        assertTrue(commission.getText().toString(), commission.getText().toString().contains("（12%）"));

        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // The URL toggle switches to link mode, so the next tap sends a web page request with the
        // item link to the chat scene.
        tap(activity, R.id.shared_urltoggle_layoutid);
        tap(activity, R.id.shared_wx_layoutid);
        idleUntil(() -> !requests.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) requests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://item.example.com/100002.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        tap(activity, R.id.shared_qq_layoutid);
        Intent qq = nextStarted(activity);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        // QQ gets the link in a "targetUrl" extra on the intent aimed at its package.
        assertEquals("https://item.example.com/100002.html", qq.getStringExtra("targetUrl"));

        tap(activity, R.id.share_copyurl_tvid);
        assertTrue(clipboardText().endsWith("https://item.example.com/100002.html"));
        assertEquals(activity.getString(R.string.share_copy_urltip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrPosterModeSharesOnePosterJpegWithTheEditedCaption() throws Exception {
        ShareItemActivity activity = openItem(itemJson(100003, "12.50", ""));
        // Tapping the QR tip shows the QR layout. The caption typed in the editor dialog reaches
        // the small poster text only after the dialog is dismissed and the looper runs.
        tap(activity, R.id.shared_qr_tiplayoutid);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_shared_qrlayoutid).getVisibility());
        tap(activity, R.id.custom_qr_layoutid);
        android.app.Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.qr_poster_editid)).setText("good tea cup");
        editor.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("good tea cup", ((TextView) activity.findViewById(R.id.small_qr_poster_tvid)).getText().toString());

        install("com.tencent.mm");
        tap(activity, R.id.shared_wx_layoutid);
        Intent send = nextStarted(activity);
        // QR poster mode sends a single ACTION_SEND. Exactly one jpg must be in Pictures, and some
        // broadcast must carry that file's URI.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(app.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        boolean scanned = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Uri.fromFile(saved[0]).equals(broadcast.getData());
        }
        assertTrue(scanned);
    }

    @Test
    public void aBadOrMissingItemClosesTheShareScreen() {
        // Malformed JSON and a start with no extras both make the screen finish.
        assertTrue(openItem("{not json").isFinishing());
        assertTrue(Robolectric.buildActivity(ShareItemActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aPictureSavedToPicturesIsScannedByItsFile() {
        // The saved picture is returned as a content URI, but the newest broadcast scans it by its
        // file URI.
        Uri saved = ImageUtils.saveToPictures(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "tea cup");
        assertEquals("content", saved.getScheme());
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, files.length);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void qzoneInImageTextModeSharesTheCheckedPoster() throws Exception {
        ShareItemActivity activity = openItem(itemJson(100003, "12.50", ""));
        install("com.tencent.mobileqq");
        // Without the URL toggle the screen stays in image-text mode, so the QQ circle intent
        // carries a cflag of 1 and an imageLocalUrl that points at an existing file.
        tap(activity, R.id.shared_qqcircle_layoutid);
        Intent qzone = nextStarted(activity);
        assertEquals(1, qzone.getIntExtra("cflag", 0));
        assertTrue(new File(qzone.getStringExtra("imageLocalUrl")).isFile());
    }

    @Test
    public void shareDialogCopiesTheShortenedLinkOfALongPage() throws Exception {
        TransferErrorCommitActivity host = Robolectric.buildActivity(TransferErrorCommitActivity.class).setup().get();
        ShareBean bean = new ShareBean();
        // Replacing the NULs of a 100-char array appends 100 "a" characters, which makes a long
        // page URL.
        String longUrl = "https://event.example.com/spring?" + new String(new char[100]).replace('\0', 'a');
        bean.setUrl(longUrl);
        bean.setTitle("spring");
        ShareDialog.create(bean).show(host);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(6);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(clipboardText(), clipboardText().matches("http://127\\.0\\.0\\.1:\\d+/s/\\w+"));

        ShareDialog.create(bean).show(host);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(7);
        Intent qr = nextStarted(host);
        assertEquals(QRShareActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(clipboardText(), ((ShareBean) qr.getParcelableExtra("share_bean")).getUrl());
    }

    @Test
    public void qrShareSavesTheCodeAsJpegOnLongPress() {
        ShareBean bean = new ShareBean();
        bean.setScene(ShareBean.ShareScene.SHARE_ITEM);
        bean.setTitle("tea cup");
        bean.setUrl("https://item.example.com/100001.html");
        QRShareActivity activity = Robolectric.buildActivity(QRShareActivity.class,
                new Intent(app, QRShareActivity.class).putExtra("share_bean", bean)).setup().get();
        // For the item scene the QR caption is the title after the item-name label.
        assertEquals("商品名称：tea cup", ((TextView) activity.findViewById(R.id.qr_content)).getText().toString());

        // The long press opens the context menu, and choosing item 0 saves the code as one jpg. It
        // then broadcasts a scan of the file and shows the pic_saved toast.
        assertTrue(activity.findViewById(R.id.root).performLongClick());
        activity.onContextItemSelected(new RoboMenuItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals(activity.getString(R.string.pic_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferTurnsAPastedLinkIntoThePromotionLink() throws Exception {
        TransferMainActivity activity = Robolectric.buildActivity(TransferMainActivity.class).setup().get();
        View transfer = activity.findViewById(R.id.atm_rl_transferGroup);
        EditText input = activity.findViewById(R.id.atm_et_edit);
        // Whitespace-only input keeps the transfer button disabled; text containing a link enables
        // it.
        input.setText("  ");
        assertFalse(transfer.isEnabled());
        input.setText("看看 https://item.example.com/100003.html");
        assertTrue(transfer.isEnabled());
        transfer.performClick();
        View result = activity.findViewById(R.id.atm_rl_afterTransfer);
        idleUntil(() -> result.getVisibility() == View.VISIBLE);

        String content = ((EditText) activity.findViewById(R.id.atm_et_afterTransfer)).getText().toString();
        // The leading text is kept, and the link becomes a click link on the local server with u
        // and to parameters. The estimated commission reads ¥2.50.
        assertTrue(content, content.matches("看看 http://127\\.0\\.0\\.1:\\d+/union/click\\?u=\\d+&to=.*100003\\.html"));
        assertEquals("¥2.50", ((TextView) activity.findViewById(R.id.atm_tv_estimateCommission)).getText().toString());
        tap(activity, R.id.atm_ll_copyLinkGroup);
        assertEquals(content, clipboardText());

        // A local broadcast with this action finishes the transfer screen.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("closeJxjActivity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedTransferCanBeReportedToTheServer() throws Exception {
        TransferMainActivity caller = Robolectric.buildActivity(TransferMainActivity.class).setup().get();
        TransferMainActivity.startWithUrl(caller, "no link here", false);
        TransferMainActivity activity = Robolectric.buildActivity(TransferMainActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Waits until the screen has added its dialog fragment. Confirming the "no link" message
        // then opens the error report screen.
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertEquals("未识别到可转换的链接",
                ((TextView) dialog.getDialog().findViewById(R.id.dialog_content)).getText().toString());
        dialog.getDialog().findViewById(R.id.dialog_confirm).performClick();

        TransferErrorCommitActivity report = Robolectric.buildActivity(TransferErrorCommitActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("no link here", ((TextView) report.findViewById(R.id.atec_tv_error)).getText().toString());
        report.findViewById(R.id.atec_tv_commit).performClick();
        // The report screen shows the original text, and committing it must reach the server's
        // error reports and show the success toast.
        idleUntil(() -> !server.errorReports.isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        Map<String, String> sent = server.errorReports.get(0);
        assertEquals("no link here", sent.get("content"));
        assertEquals(report.getString(R.string.teca_commit_success), ShadowToast.getTextOfLatestToast());
    }
}
