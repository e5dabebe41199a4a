package scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.manager.ShareHelper;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.UrlUtils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScratchTest {
    @Before
    public void setUp() throws Exception {
        StubHost.start();
        JdApp.getApp().init();
        UserSession.getInstance().setUserInfo(null);
    }

    @After
    public void tearDown() { StubServer.stop(); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static void idleFor(int ms) throws Exception { for (int i = 0; i < ms / 50; i++) { Thread.sleep(50); idle(); } }

    CommonWebActivity open(String url) {
        return Robolectric.buildActivity(CommonWebActivity.class,
                IntentFactory.newCommonWebIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
    }

    @Test
    public void rules() throws Exception {
        List<Object> requests = new ArrayList<>();
        Field wxApi = ShareHelper.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        System.out.println("real wxApi: " + ShareHelper.getInstance().getWxApi());
        wxApi.set(ShareHelper.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) requests.add(args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
                }));
        CommonWebActivity a = open(UrlUtils.baseUrl + "page.html");
        WebView wv = a.getWebView();
        WebViewClient c = shadowOf(wv).getWebViewClient();
        assertTrue(c.shouldOverrideUrlLoading(wv, "nativeapi://qwdGotoWXWeb?rurl=https%3A%2F%2Fmp.example.com%2Fa"));
        assertEquals("https://mp.example.com/a", ((OpenWebview.Req) requests.get(0)).url);
        assertFalse(c.shouldOverrideUrlLoading(wv, "nativeapi://qwdGotoWXWeb?rurl="));

        // fengkong failure
        assertTrue(c.shouldOverrideUrlLoading(wv, "nativeapi://jdFengKong?status=false"));
        idle();
        System.out.println("toast fk fail: " + ShadowToast.getTextOfLatestToast());
        assertTrue(c.shouldOverrideUrlLoading(wv, "nativeapi://jdFengKong?status=true&token=abc"));
        idleFor(500);
        System.out.println("fk success finishing: " + a.isFinishing());

        // portalTab8 -> login
        CommonWebActivity b = open(UrlUtils.baseUrl + "page.html");
        wv = b.getWebView(); c = shadowOf(wv).getWebViewClient();
        assertTrue(c.shouldOverrideUrlLoading(wv, UrlUtils.portalTab8Url));
        Intent i = shadowOf(b).getNextStartedActivity();
        System.out.println("tab8 -> " + i.getComponent().getClassName());

        // login url logged out
        CommonWebActivity d = open(UrlUtils.baseUrl + "page.html");
        wv = d.getWebView(); c = shadowOf(wv).getWebViewClient();
        String login = "https://plogin.m.jd.com/user/login.action?appid=1&returnurl=" + android.net.Uri.encode(UrlUtils.baseUrl + "back.html");
        assertTrue(c.shouldOverrideUrlLoading(wv, login));
        System.out.println("login logged out -> " + shadowOf(d).getNextStartedActivity());

        // logged in: jump token
        UserInfo user = new UserInfo(); user.setPin("jxj_demo"); user.setA2("tgt-jxj_demo");
        UserSession.getInstance().setUserInfo(user);
        UserSession.getInstance().getLoginHelper().loginWithToken("jxj_demo", new jd.wjlogin_sdk.common.listener.LoginWithTokenCallback(){public void onSuccess(){} public void onError(String s){} public void onFail(jd.wjlogin_sdk.model.FailResult f){}});
        idleFor(200);
        CommonWebActivity e = open(UrlUtils.baseUrl + "page.html");
        wv = e.getWebView(); c = shadowOf(wv).getWebViewClient();
        assertTrue(c.shouldOverrideUrlLoading(wv, login));
        idleFor(500);
        System.out.println("jump -> " + shadowOf(wv).getLastLoadedUrl());

        // title
        CommonWebActivity f = open(UrlUtils.baseUrl + "page.html");
        wv = f.getWebView();
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "Page title");
        System.out.println("title: " + ((TextView) f.findViewById(R.id.actionbar_title)).getText());

        // double tap
        wv.scrollTo(0, 500);
        android.view.View bar = (android.view.View) f.findViewById(R.id.actionbar_title).getParent();
        while (bar.getParent() != f.toolbar) bar = (android.view.View) bar.getParent();
        bar.performClick(); bar.performClick();
        idleFor(1200);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        System.out.println("scrollY after double tap: " + wv.getScrollY());

        // needEatPtr
        Object jxj = shadowOf(wv).getJavascriptInterface("jxj");
        java.lang.reflect.Method m = jxj.getClass().getMethod("needEatPtr", boolean.class);
        m.setAccessible(true);
        m.invoke(jxj, true);
        java.lang.reflect.Method pe = com.handmark.pulltorefresh.library.PullToRefreshCordovaWebView.class.getDeclaredMethod("isPullEnabled");
        pe.setAccessible(true);
        System.out.println("pull enabled after eat: " + pe.invoke(f.getPullRefreshView()));
    }
}
