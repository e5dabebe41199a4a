/*
 * Drives LoginActivity under Robolectric the way a user would. setUp calls FreshApp.start before
 * every test, and tearDown stops StubServer after it. Each test opens the screen with open, types
 * and submits with login, then checks the started Intent, UserSession, cookies and the logins
 * StubServer recorded. login waits for either a started screen or a toast, so one helper covers
 * both success, where it returns the intent, and refusal, where it returns null. The platform-app
 * test registers a resolvable activity for WJLoginHelper.PLATFORM_APP_URI and replays the return
 * URL into InterfaceActivity. The last test checks the stored user's 30-day expiry without any
 * screen.
 */
package com.jd.jxj.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jd.jxj.R;
import com.jd.jxj.client.FreshApp;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.register.RegisterJxJActivity;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.ui.activity.InterfaceActivity;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.ui.activity.SettingsActivity;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.util.UserPrefs;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Login as a user meets it: password login through the login SDK stand-in and the server
 * stand-in, login by token from the platform app, logout, and the stored session's expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() throws Exception {
        // The tests below call StubServer.get() and UserSession with no setup of their own, so
        // they rely on the state this call leaves in place.
        FreshApp.start();
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so StubServer is stopped after every
        // test.
        StubServer.stop();
    }

    private static LoginActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are bound before login fills them in.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static Intent login(LoginActivity screen, String account, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.account_et)).setText(account);
        ((EditText) screen.findViewById(R.id.passwd_et)).setText(password);
        screen.findViewById(R.id.jd_login).performClick();
        // A started activity means the login went through and a toast means it was refused. peek
        // leaves the intent queued for the next line.
        FreshApp.await(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // getNextStartedActivity consumes the queued intent and returns null when only a toast
        // appeared; the refusal tests assert that null.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void shopUserLandsOnTheRedirectPage() throws Exception {
        Bundle bundle = new Bundle();
        // The redirect target travels as "redirect_url" inside the "bundle" extra, and
        // CommonWebActivity is expected to receive it as its "url" extra.
        bundle.putString("redirect_url", UrlUtils.portalTab5Url);
        LoginActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("bundle", bundle));

        Intent next = login(screen, "jxj_demo", "secret1");

        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UrlUtils.portalTab5Url, next.getStringExtra("url"));
        // The shop id from the login answer must reach the session. The pin must be the one
        // StubServer recorded in its first login request, and the jxjpin cookie must be set for
        // the .mall.example domain.
        assertEquals(10001, UserSession.getInstance().getUserInfo().getShopId());
        assertEquals("jxj_demo", StubServer.get().logins.get(0).get("pin"));
        assertTrue(CookieManager.getInstance().getCookie(".mall.example").contains("jxjpin=jxj_demo"));
        // After starting the next screen, the login screen must finish itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userWithoutShopIsSentToBecomeAPartner() throws Exception {
        // An empty Intent carries no redirect bundle; a user whose login gives no shop is sent to
        // RegisterJxJActivity instead.
        Intent next = login(open(new Intent()), "jxj_new", "secret1");

        assertEquals(RegisterJxJActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        LoginActivity screen = open(new Intent());

        // The empty password is stopped on the device: no screen is started, StubServer recorded
        // no login request, and no user is logged in.
        assertNull(login(screen, "jxj_demo", ""));
        assertTrue(StubServer.get().logins.isEmpty());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordAsksForACaptchaThatATapRenews() throws Exception {
        // an account the login SDK knows, with password secret1
        UserSession.getInstance().getLoginHelper().setLoginPassword("13800000009", "secret1", new OnCommonCallback() {
            public void onSuccess() { }
            public void onError(String error) { }
            public void onFail(FailResult failResult) { }
        });
        // The captcha path needs an account that the login helper knows, which is set just above;
        // the callbacks' results are not checked.
        LoginActivity screen = open(new Intent());

        // A wrong password starts no screen, and the refusal must make the captcha row visible.
        assertNull(login(screen, "13800000009", "wrong12"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verification_code_view).getVisibility());
        ImageView captcha = screen.findViewById(R.id.verification_code_iv);
        Drawable shown = captcha.getDrawable();
        // Tapping the image asks for a new captcha. Idling the main looper lets the new image be
        // set, and assertNotSame compares Drawable objects, not their content.
        captcha.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, captcha.getDrawable());
    }

    @Test
    public void rejectedLoginShowsTheServersMessageAndLeavesNoUser() throws Exception {
        // StubServer refuses jxj_frozen; the toast must carry the server's own message text, and
        // the session must stay logged out.
        assertNull(login(open(new Intent()), "jxj_frozen", "secret1"));

        assertEquals("账号已冻结", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void platformAppHandsBackATokenThatLogsIn() throws Exception {
        // Without this entry, Robolectric's package manager resolves nothing for the platform URI.
        ResolveInfo platformApp = new ResolveInfo();
        platformApp.activityInfo = new ActivityInfo();
        platformApp.activityInfo.packageName = "platform.app";
        platformApp.activityInfo.name = "platform.app.Main";
        // The entry is keyed on the exact ACTION_VIEW intent for WJLoginHelper.PLATFORM_APP_URI.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WJLoginHelper.PLATFORM_APP_URI)), platformApp);
        LoginActivity screen = open(new Intent());
        screen.findViewById(R.id.al_ll_jdLogin).performClick();
        // The intent sent to the platform app is read from the application's shadow, not the login
        // screen's.
        Intent toPlatform = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // the platform app opens the url it was given, with a token
        Intent back = new Intent(Intent.ACTION_VIEW,
                Uri.parse(toPlatform.getData().getQueryParameter("returnurl") + "&token=jxj_demo"));
        // The return URL with its token must resolve through the manifest's intent filters to
        // InterfaceActivity, the screen a VIEW intent from the platform app reaches.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0);
        assertEquals(InterfaceActivity.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(InterfaceActivity.class, back).setup();
        // The token login completes off the main thread; the test then waits until the original
        // login screen starts the main tabs.
        FreshApp.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(SlidingTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("jxj_demo", UserSession.getInstance().getUserInfo().getPin());
        // LOGIN_SCHEME_URL with no token must make InterfaceActivity finish straight away.
        Activity noToken = Robolectric.buildActivity(InterfaceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(InterfaceActivity.LOGIN_SCHEME_URL))).setup().get();
        assertTrue(noToken.isFinishing());
    }

    @Test
    public void logoutFromSettingsClearsTheSession() throws Exception {
        // The result intent is discarded. Only the logged-in session and the "account" entry in
        // the XGPushConfig preferences matter before logout.
        login(open(new Intent()), "jxj_demo", "secret1");
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences("XGPushConfig", 0).getString("account", null));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.logout).performClick();
        // Logout's work runs through tasks posted to the main looper, so the looper is idled
        // before any check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserSession.getInstance().isLoggedIn());
        // Logout must clear the session, the stored union id and the push account, and must send
        // the user back to LoginActivity.
        assertNull(UserPrefs.getInstance().getUnionId());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("XGPushConfig", 0).getString("account", null));
    }

    @Test
    public void storedSessionExpiresAfterThirtyDays() {
        UserInfo user = new UserInfo();
        user.setPin("jxj_demo");
        UserSession.getInstance().setUserInfo(user);
        UserSession.getInstance().saveUser();
        // A new UserSession reads the saved user back rather than sharing the singleton's field,
        // so the pin proves saveUser persisted it.
        assertEquals("jxj_demo", new UserSession().getUserInfo().getPin());

        // 31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms, past the 30-day limit. The 31L makes the
        // product long; as int it would overflow past 2,147,483,647, which is under 25 days.
        user.setTime(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        // user.save stores the older time directly, and a new UserSession then drops the expired
        // user and returns null.
        user.save();
        assertNull(new UserSession().getUserInfo());
    }
}
