/*
 * Robolectric tests of the web screens against the StubHost server. CommonWebActivity,
 * MsgCenterActivity and OnLineWaiterActivity are built from IntentFactory intents, and their
 * WebViewClient, WebChromeClient and JavaScript interfaces are driven through ShadowWebView. setUp
 * starts the server, runs app init and logs out, tests that need a user call logIn, and tearDown
 * stops the server. Answers made on other threads arrive through the main looper, so tests poll
 * them with idleUntil.
 */
package com.jd.jxj.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.manager.PatchManager;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.push.PushNotificationManager;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.ui.activity.MsgCenterActivity;
import com.jd.jxj.ui.activity.OnLineWaiterActivity;
import com.jd.jxj.util.CacheUtil;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.version.PatchInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.util.MD5;

import org.apache.cordova.engine.JdWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Web pages as a user meets them: a page opens in CommonWebActivity, its links follow the url
 * rules, the share button asks the server, the message center and the online service open.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {

    @Before
    public void setUp() throws Exception {
        StubHost.start();
        JdApp.getApp().init();
        // Every test starts logged out, whatever the last one left.
        UserSession.getInstance().setUserInfo(null);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static CommonWebActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the web view has already
        // loaded its first url.
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    private static Intent pageIntent(String url) {
        return IntentFactory.newCommonWebIntent(RuntimeEnvironment.getApplication(), url);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads (Rx io, the work handler) to post its answer. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 × 50 ms = 5 s, running the main looper each time. It never fails itself;
        // the caller's asserts do.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static void logIn(String pin) {
        // A user made locally from the pin, with a2 "tgt-" + pin; no login request goes to the
        // server.
        UserInfo user = new UserInfo();
        user.setPin(pin);
        user.setA2("tgt-" + pin);
        UserSession.getInstance().setUserInfo(user);
    }

    @Test
    public void pageOpensWithCustomTitleAndPageBridge() throws Exception {
        String url = UrlUtils.baseUrl + "page.html";
        CommonWebActivity activity = open(pageIntent(url).putExtra("needCustomTitle", "My title"));
        WebView webView = activity.getWebView();

        // The screen loads the url given in the intent as it is.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("My title", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        // the page title does not replace the custom one
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals("My title", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        // The cordova bridge is attached to the page under cordovaNative.
        assertNotNull(shadowOf(webView).getJavascriptInterface("cordovaNative"));

        // the page tells the unread count, which the badge reads
        Object jxj = shadowOf(webView).getJavascriptInterface("jxj");
        // Called by reflection, as the page would call it through the bridge, with a count of 5.
        java.lang.reflect.Method setTotalCount = jxj.getClass().getMethod("setTotalCount", long.class);
        setTotalCount.setAccessible(true);
        setTotalCount.invoke(jxj, 5L);
        assertEquals(5, PushNotificationManager.getInstance().getUnreadCount());
    }

    @Test
    public void pageWithoutUrlCloses() {
        CommonWebActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksFollowTheRules() throws Exception {
        CommonWebActivity activity = open(pageIntent(UrlUtils.baseUrl + "page.html"));
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // another page opens in a new screen, with the share button when the link asks for it
        String other = UrlUtils.baseUrl + "item/100001.html?_native_qwd=share&_native_p=100001";
        assertTrue(client.shouldOverrideUrlLoading(webView, other));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getStringExtra("url"));
        // show_share_btn carries the _native_p value of the link, here 100001.
        assertEquals("100001", next.getStringExtra("show_share_btn"));

        // the message center url opens the message center
        Thread.sleep(1100); // one new screen a second
        assertTrue(client.shouldOverrideUrlLoading(webView, UrlUtils.portalTab13Url));
        assertEquals(MsgCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a tab url goes to the tab of the main screen
        assertTrue(client.shouldOverrideUrlLoading(webView, UrlUtils.portalTab3Url));
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SlidingTabActivity.class.getName(), tab.getComponent().getClassName());
        // portalTab3Url leads to tab position 1 of the main screen. It is started through the
        // application, so it is read from the application's shadow.
        assertEquals(1, tab.getIntExtra("tab_position", -1));

        // a load error shows the error page and keeps the failing url for the retry
        client.onReceivedError(webView, -2, "offline", UrlUtils.baseUrl + "down.html");
        assertEquals(UrlUtils.errorPageUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals(UrlUtils.baseUrl + "down.html", ((JdWebView) webView).getFailingUrl());

        // a page that needs login sends the user to login and comes back to rurl
        assertTrue(client.shouldOverrideUrlLoading(webView, "nativeapi://qwdNoLogin?rurl=" + UrlUtils.portalTab5Url));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(UrlUtils.portalTab5Url, login.getBundleExtra("bundle").getString("redirect_url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginLinkOpensItsReturnUrlWithAJumpToken() throws Exception {
        logIn("jxj_demo");
        // the login SDK signed in, as the login screen leaves it
        UserSession.getInstance().getLoginHelper().JDLoginWithPassword("jxj_demo", MD5.encrypt32("secret1"), null,
                false, new OnLoginCallback() {
                    public void onSuccess() {
                    }

                    public void onError(String error) {
                    }

                    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
                    }

                    public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
                    }
                });
        // The return url holds quotes and a space, so it is encoded into returnurl. After the jump
        // the decoded url must load with ?wjmpkey= appended.
        String back = UrlUtils.baseUrl + "search.html?q=\"phone case\"";
        String link = "https:" + UrlUtils.loginUrl + "?returnurl=" + Uri.encode(back);

        WebView webView = open(pageIntent(UrlUtils.baseUrl + "page.html")).getWebView();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // The jump token comes back through a main-looper post, which idle runs.
        idle();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(back + "?wjmpkey="));

        // the online service page does the same
        OnLineWaiterActivity waiter = Robolectric.buildActivity(OnLineWaiterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnLineWaiterActivity.class)).setup().get();
        WebView chat = waiter.getPullRefreshView().getRefreshableView();
        assertTrue(shadowOf(chat).getWebViewClient().shouldOverrideUrlLoading(chat, link));
        idle();
        assertTrue(shadowOf(chat).getLastLoadedUrl().startsWith(back + "?wjmpkey="));
    }

    @Test
    public void backWalksThePageHistoryWhenTheConfigAllows() throws Exception {
        // webViewCanBack "1" turns page-history back on; finally saves "0" again so other tests
        // keep the default.
        AppConfig.getInstance().saveRemoteConfig("{\"webViewCanBack\":\"1\"}");
        try {
            CommonWebActivity activity = open(pageIntent(UrlUtils.baseUrl + "a.html"));
            ShadowWebView webView = shadowOf(activity.getWebView());
            // With two history entries the first back press goes back one page, so the screen must
            // stay open.
            webView.pushEntryToHistory(UrlUtils.baseUrl + "a.html");
            webView.pushEntryToHistory(UrlUtils.baseUrl + "b.html");
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(1, webView.getGoBackInvocations());
            assertFalse(activity.isFinishing());
            // on the first page back closes the screen
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertTrue(activity.isFinishing());
        } finally {
            AppConfig.getInstance().saveRemoteConfig("{\"webViewCanBack\":\"0\"}");
        }
    }

    @Test
    public void shareButtonAsksTheServerAndOpensTheShareDialog() throws Exception {
        logIn("jxj_demo");
        // The share button shows because show_share_btn is set; its value is the path sent to the
        // server.
        CommonWebActivity activity = open(pageIntent(UrlUtils.baseUrl + "event/spring")
                .putExtra("show_share_btn", "/event/spring"));
        View shareButton = activity.findViewById(R.id.right_item_wrapper);
        assertEquals(View.VISIBLE, shareButton.getVisibility());

        shareButton.performClick();
        // The server's answer comes back on another thread; the dialog appears after it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // the platform picker of the share dialog
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker lists one row for each entry in share_platforms.
        assertEquals(activity.getResources().getStringArray(R.array.share_platforms).length,
                picker.getListView().getCount());
    }

    @Test
    public void shareWhenLoggedOutGoesToLoginAndBackToThePage() throws Exception {
        String url = UrlUtils.baseUrl + "event/spring";
        CommonWebActivity activity = open(pageIntent(url).putExtra("show_share_btn", "/event/spring"));
        activity.findViewById(R.id.right_item_wrapper).performClick();
        // Logged out, a click sends the user to login and closes the page. The test waits for the
        // close, then checks that the redirect is the page's own url.
        idleUntil(activity::isFinishing);

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(url, login.getBundleExtra("bundle").getString("redirect_url"));
    }

    @Test
    public void shareOfAnExpiredLinkSaysSo() throws Exception {
        logIn("jxj_demo");
        CommonWebActivity activity = open(pageIntent(UrlUtils.baseUrl + "gone.html")
                .putExtra("show_share_btn", "gone"));
        activity.findViewById(R.id.right_item_wrapper).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The alert shows the app's expired-link message text exactly.
        assertEquals("链接已失效，不能再分享啦", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void refreshResultReloadsTheAskedPage() {
        CommonWebActivity activity = open(pageIntent(UrlUtils.baseUrl + "a.html"));
        Intent result = new Intent().putExtra("needRefresh", true).putExtra("refreshUrl", UrlUtils.baseUrl + "c.html");
        // With request code 2000, RESULT_OK, needRefresh and refreshUrl, the page loads
        // refreshUrl.
        activity.onActivityResult(2000, Activity.RESULT_OK, result);
        assertEquals(UrlUtils.baseUrl + "c.html", shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void messageCenterReloadsOnANewIntentFromPush() {
        logIn("jxj_demo");
        PushNotificationManager.getInstance().setUnreadCount(3);
        ActivityController<MsgCenterActivity> controller = Robolectric.buildActivity(MsgCenterActivity.class,
                IntentFactory.newMsgCenterIntent(RuntimeEnvironment.getApplication())).setup();
        MsgCenterActivity activity = controller.get();
        assertEquals(UrlUtils.portalTab13Url, shadowOf(activity.getWebView()).getLastLoadedUrl());

        String pushed = UrlUtils.portalTab13Url + "&msg=7";
        // A new intent from a push loads its url and lowers the unread count by one, from 3 to 2.
        controller.newIntent(IntentFactory.newMsgCenterIntent(activity).putExtra("url", pushed)
                .putExtra("from_push", true));
        assertEquals(pushed, shadowOf(activity.getWebView()).getLastLoadedUrl());
        assertEquals(2, PushNotificationManager.getInstance().getUnreadCount());
    }

    @Test
    public void onlineServiceOpensTheChatWithItsTitleAndClosesOnError() {
        OnLineWaiterActivity activity = Robolectric.buildActivity(OnLineWaiterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnLineWaiterActivity.class)).setup().get();
        WebView webView = activity.getPullRefreshView().getRefreshableView();
        assertEquals(OnLineWaiterActivity.chatUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(OnLineWaiterActivity.chatUrl.startsWith("https://"));
        assertEquals(activity.getString(R.string.fm_online_waiter),
                ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());

        // A load error shows the error page. Within 2.5 s of main-looper time the screen is
        // expected to close itself.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", OnLineWaiterActivity.chatUrl);
        assertEquals(UrlUtils.errorPageUrl, shadowOf(webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedModuleFilesAreServedWhileTheCacheIsOn() throws Exception {
        CommonWebActivity activity = open(pageIntent(UrlUtils.baseUrl + "a.html"));
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        PatchInfo module = new PatchInfo();
        module.setName("home");
        // A module named "home" must be registered, or its files would not be looked up.
        PatchManager.getInstance().addPatch(module);
        URL url = new URL(UrlUtils.baseUrl + "js/app.js");
        // Module files are kept under home/<host><path> of the asked url.
        File file = new File(CacheUtil.getModuleDir(), "home/" + url.getHost() + url.getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "var a;".getBytes());

        // While the cache is on, the file is served, with its type taken from the .js ending.
        assertEquals("text/javascript", client.shouldInterceptRequest(webView, url.toString()).getMimeType());
        AppConfig.getInstance().closeCache();
        try {
            // With the cache off, null is returned, so the web view fetches the url itself;
            // finally turns the cache back on.
            assertNull(client.shouldInterceptRequest(webView, url.toString()));
        } finally {
            AppConfig.getInstance().openCache();
        }
    }
}
