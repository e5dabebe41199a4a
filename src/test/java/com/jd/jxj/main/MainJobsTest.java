/*
 * Drives start-up and the main tab screen, SlidingTabActivity, under Robolectric. It covers
 * LoadingActivity routing to the intro, to the tabs, or back to a screen asked for before init,
 * plus the tabs' titles, badges and entries and the partner checks that open RegisterJxJActivity
 * when the window gains focus. mainScreen skips intro and tour guide, calls JdApp init, puts a
 * user in UserSession and keeps the controller in main so tearDown can destroy it. Work on other
 * threads is awaited by polling: next idles the main looper and sleeps, and FreshApp.await waits
 * on a condition. Tests that call StubHost.start hold the server's lock while building the screen,
 * so its answers arrive after the first frame.
 */
package com.jd.jxj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import java.time.Duration;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.Tester;
import com.jd.jxj.client.FreshApp;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.event.LogoutEvent;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.push.PushEvent;
import com.jd.jxj.push.PushNotificationManager;
import com.jd.jxj.register.RegisterJxJActivity;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.ui.activity.FeedbackActivity;
import com.jd.jxj.ui.activity.IntroActivity;
import com.jd.jxj.ui.activity.LoadingActivity;
import com.jd.jxj.ui.activity.LoginActivity;
import com.jd.jxj.ui.activity.MsgCenterActivity;
import com.jd.jxj.ui.activity.SettingsActivity;
import com.jd.jxj.ui.activity.TourGuide;
import com.jd.jxj.ui.activity.UpgradeActivity;
import com.jd.jxj.ui.activity.WeixinPublicActivity;
import com.jd.jxj.util.UrlUtils;
import com.jd.jxj.util.UserPrefs;

import org.apache.cordova.engine.SystemWebView;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * JUnit makes a new test instance per test, so this field is read afresh each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by mainScreen and by the tour guide test; a test that destroys the screen itself sets
     * this to null so tearDown does not destroy it twice.
     */
    private ActivityController<SlidingTabActivity> main;

    @Before
    public void setUp() throws Exception {
        // ButterKnife ignores clicks until a posted runnable enables them again; a test that ended
        // before that runnable ran leaves them off.
        FreshApp.reset(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        if (main != null) {
            // Pause, stop and destroy run in lifecycle order, releasing what the activity
            // subscribed to before the next test starts.
            main.pause().stop().destroy();
        }
    }

    /** The next screen the activity starts, waiting for work on other threads (up to 5 s). */
    private static Intent next(Activity activity) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s limit. Each round idles the main looper first, so
        // callbacks posted back from other threads get to run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component is still consumed by getNextStartedActivity and dropped,
            // and polling goes on.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        // null once the 5 s have passed with no screen started.
        return null;
    }

    /** The next screen besides UpgradeActivity, which the stand-in's new version opens too. */
    private static Intent nextBesidesUpgrade(Activity activity) throws InterruptedException {
        Intent intent = next(activity);
        // Only one UpgradeActivity start is skipped; the call after it may again be null.
        return intent != null && UpgradeActivity.class.getName().equals(target(intent)) ? next(activity) : intent;
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The main screen as LoadingActivity opens it once the app is initialised. */
    /** A user logged in with the pin, as the login screen leaves one. */
    private static UserInfo partner(String pin) {
        UserInfo user = new UserInfo();
        user.setPin(pin);
        // Sets A2 along with the pin.
        user.setA2("a2");
        return user;
    }

    private SlidingTabActivity mainScreen(UserInfo user) {
        // Marking intro and tour guide shown and calling init directly bypasses LoadingActivity,
        // so the tabs open straight away and no tour guide dialog covers them.
        Prefs.setIntroShown();
        Prefs.setTourGuideShown();
        JdApp.getApp().init();
        // A null user leaves the session logged out; the entry tests rely on this to see
        // LoginActivity for entries that need a user.
        UserSession.getInstance().setUserInfo(user);
        // The controller stays in main for tearDown and for the tests' newIntent, destroy and
        // focus calls.
        main = Robolectric.buildActivity(SlidingTabActivity.class, new Intent(app, SlidingTabActivity.class)).setup();
        // the first frame, which a device draws before the server answers: the pager makes its pages
        int width = View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
        // Both dimensions get the display width as an exact size. The fragment lookups by tag
        // later need the pages this creates.
        main.get().findViewById(R.id.pager).measure(width, width);
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the listener posted, including ButterKnife's
        // re-enabling runnable, so the next click is not ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickTab(SlidingTabActivity activity, int position) {
        // The sliding tab's first child holds the tab views in adapter order, so position matches
        // the pager's item index.
        click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.slidingTab)).getChildAt(0)).getChildAt(position));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartShowsIntroOnceThenMainTabs() throws Exception {
        // Starts from the launcher intent. With the intro not yet shown, LoadingActivity opens
        // IntroActivity and finishes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        Intent intent = next(loading);
        assertEquals(IntroActivity.class.getName(), target(intent));
        assertTrue(loading.isFinishing());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        // The intro pager has three pages.
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.pager)).getAdapter().getCount());
        // Tapping start records the intro as shown, finishes the intro and opens LoadingActivity
        // again.
        click(intro.findViewById(R.id.start));
        assertTrue(Prefs.isIntroShown());
        assertTrue(intro.isFinishing());
        intent = next(intro);
        assertEquals(LoadingActivity.class.getName(), target(intent));

        LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        // On this second pass LoadingActivity opens the tabs and JdApp has completed init.
        intent = next(second);
        assertEquals(SlidingTabActivity.class.getName(), target(intent));
        assertTrue(JdApp.getApp().hasInit());
        FreshApp.await(second::isFinishing); // back from the tabs leaves the app
        assertTrue(second.isFinishing());
    }

    @Test
    public void screenOpenedBeforeInitComesBackThroughLoading() throws Exception {
        Prefs.setIntroShown();
        Intent asked = new Intent(app, Tester.class).putExtra("title", "asked");
        // Only create() runs, and a screen opened before init must finish at once and forward to
        // LoadingActivity.
        Tester early = Robolectric.buildActivity(Tester.class, asked).create().get();
        assertTrue(early.isFinishing());
        Intent intent = next(early);
        assertEquals(LoadingActivity.class.getName(), target(intent));

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        intent = next(loading);
        // After init, LoadingActivity reopens the screen first asked for.
        assertEquals(Tester.class.getName(), target(intent));
        FreshApp.await(loading::isFinishing);
        assertTrue(loading.isFinishing());
        // The "title" extra must survive the round trip through LoadingActivity.
        Tester tester = Robolectric.buildActivity(Tester.class, intent).setup().get();
        assertEquals("asked", tester.getTitle().toString());
    }

    @Test
    public void registerScreenAskedBeforeInitBecomesLogin() throws Exception {
        Prefs.setIntroShown();
        Intent original = new Intent(app, RegisterJxJActivity.class);
        // The register screen is passed in the "original_intent" extra. With no logged-in user,
        // LoadingActivity turns it into LoginActivity.
        Intent intent = new Intent(app, LoadingActivity.class).putExtra("original_intent", original);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        intent = next(loading);
        assertEquals(LoginActivity.class.getName(), target(intent));
        // Checks the single FLAG_ACTIVITY_CLEAR_TOP bit with a mask, ignoring any other flags set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tabsSwitchWithTheirTitlesAndTheUnreadBadge() {
        SlidingTabActivity activity = mainScreen(null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The home tab at position 0 starts with the support action bar hidden.
        assertEquals(5, pager.getAdapter().getCount());
        assertFalse(activity.getSupportActionBar().isShowing());

        // Tab 2 shows the action bar titled with the tab_2 string.
        clickTab(activity, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(app.getString(R.string.tab_2), text(activity, R.id.actionbar_title));
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the page at position 2.
        View page = ((TabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2")).getWebView();
        page.scrollTo(0, 500);
        // Climbs from the title to its ancestor that is a direct child of the toolbar; that view
        // takes the double tap.
        View bar = activity.findViewById(R.id.actionbar_title); // double tap on the action bar
        while (bar.getParent() != activity.toolbar) {
            bar = (View) bar.getParent();
        }
        // Two clicks in a row make the double tap.
        bar.performClick();
        bar.performClick();
        // 5 s of looper time lets timers and the scroll back finish, leaving the page at the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, page.getScrollY());
        // The me tab at position 4 hides the action bar again.
        clickTab(activity, 4);
        assertFalse(activity.getSupportActionBar().isShowing());

        // newIntent with "tab_position" 1 switches the pager on the running screen.
        main.newIntent(new Intent(app, SlidingTabActivity.class).putExtra("tab_position", 1));
        assertEquals(1, pager.getCurrentItem());

        // 120 unread is more than 99, so all three badges must show "99+" once the PushEvent has
        // been handled on the main looper.
        PushNotificationManager.getInstance().setUnreadCount(120);
        EventBus.getDefault().post(new PushEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99+", text(activity, R.id.right_item_reddot));
        assertEquals("99+", text(activity, R.id.me_msg_tv));
        assertEquals("99+", text(activity, R.id.fake_toolbar_right_item_reddot));

        // Back on tab 1 must leave the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingTheTabsReleasesTheHomeToolbarsDoubleTap() {
        View toolbar = mainScreen(null).findViewById(R.id.fake_toolbar);
        // Destroyed here and main cleared, so tearDown skips it.
        main.pause().stop().destroy();
        main = null;
        // the double-tap subscription, with its one-second buffer timer, let go of the toolbar
        assertFalse(toolbar.hasOnClickListeners());
    }

    @Test
    public void tabPageTitleKeepsTheTabTitle() {
        SlidingTabActivity activity = mainScreen(null);
        clickTab(activity, 1);
        TabFragment tab = (TabFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        SystemWebView webView = (SystemWebView) tab.getWebView();
        // A page title sent through the web view's chrome client must not replace the tab_1 title
        // in the action bar.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals(app.getString(R.string.tab_1), text(activity, R.id.actionbar_title));
    }

    @Test
    public void homeTabEntries() throws Exception {
        SlidingTabActivity activity = mainScreen(null);
        // With no user, the message entry opens MsgCenterActivity, while search asks for login
        // first.
        click(activity.findViewById(R.id.fake_toolbar_right_item_wrapper));
        assertEquals(MsgCenterActivity.class.getName(), target(next(activity)));
        click(activity.findViewById(R.id.fmt_rl_search));
        assertEquals(LoginActivity.class.getName(), target(next(activity)));
    }

    @Test
    public void meEntriesOpenTheirScreens() throws Exception {
        SlidingTabActivity activity = mainScreen(null);
        clickTab(activity, 4);
        // ids and screens pair by index. Each next call consumes its intent, so every click is
        // checked against its own screen; shop data and online service need a user and open
        // LoginActivity.
        int[] ids = {R.id.me_settings, R.id.fm_rl_weixin, R.id.app_feedback, R.id.me_msg, R.id.me_shop_data, R.id.fm_rl_onLineWaiter};
        Class<?>[] screens = {SettingsActivity.class, WeixinPublicActivity.class, FeedbackActivity.class,
                MsgCenterActivity.class, LoginActivity.class, LoginActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(activity.findViewById(ids[i]));
            assertEquals(screens[i].getName(), target(next(activity)));
        }
        // The learn entry opens CommonWebActivity with helpUrl and the hipster_learning string as
        // its custom title.
        click(activity.findViewById(R.id.me_learn));
        Intent learn = next(activity);
        assertEquals(CommonWebActivity.class.getName(), target(learn));
        assertEquals(UrlUtils.helpUrl, learn.getStringExtra("url"));
        assertEquals(app.getString(R.string.hipster_learning), learn.getStringExtra("needCustomTitle"));
    }

    @Test
    public void unionIdCopiesAndLogoutRefreshesTheMeTab() {
        UserInfo user = new UserInfo();
        user.setPin("jxj_demo");
        user.setShopName("demo shop");
        // Saved before the screen opens so the me tab can show it.
        UserPrefs.getInstance().saveUnionId("1234567");
        SlidingTabActivity activity = mainScreen(user);
        clickTab(activity, 4);
        assertEquals("demo shop", text(activity, R.id.shop_name));
        // A long press on the union id copies it as the clipboard's first item.
        activity.findViewById(R.id.user_unionid_tv).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Clearing the session and then posting LogoutEvent makes the me tab show login_now where
        // the shop name was.
        UserSession.getInstance().setUserInfo(null);
        EventBus.getDefault().post(new LogoutEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.login_now), text(activity, R.id.shop_name));
    }

    @Test
    public void olderTermsAreSignedOnRegisterJxjAndTheTabsStayOpen() throws Exception {
        // StubHost.start makes StubServer answer the app's calls, including the partner check for
        // this pin.
        StubHost.start();
        UserInfo user = partner("jxj_old_terms");
        SlidingTabActivity activity = mainScreen(user);
        // Gaining window focus is what starts the partner check.
        main.windowFocusChanged(true);
        // The new version that StubServer reports also opens UpgradeActivity, so that start is
        // skipped.
        Intent intent = nextBesidesUpgrade(activity);
        assertNotNull(intent);
        assertEquals(RegisterJxJActivity.class.getName(), target(intent));

        RegisterJxJActivity register = Robolectric.buildActivity(RegisterJxJActivity.class, intent).setup().get();
        ((CheckBox) register.findViewById(R.id.jxj_terms_cb)).setChecked(true);
        // With the terms box ticked, registering signs the terms, and RegisterJxJActivity finishes
        // once the server answers.
        register.findViewById(R.id.jxj_register).performClick();
        FreshApp.await(register::isFinishing);
        // Registering returns to the tabs and writes shop id 10002 into the same UserInfo object
        // the session holds.
        assertEquals(SlidingTabActivity.class.getName(), target(nextBesidesUpgrade(register)));
        assertEquals(10002, user.getShopId());
        // Focus is lost and regained once more; waiting until OkHttp's dispatcher has no running
        // calls lets the check from this gain answer before the tabs are checked.
        main.windowFocusChanged(false).windowFocusChanged(true);
        FreshApp.await(() -> ApiClient.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void twoFocusGainsBeforeTheCheckAnswersOpenRegisterOnceAndKeepTheTabs() throws Exception {
        StubServer server = StubHost.start();
        UserInfo user = partner("jxj_new");
        SlidingTabActivity activity;
        synchronized (server) { // the stand-in answers once focus came back twice, as after the permission dialog
            activity = mainScreen(user);
            main.windowFocusChanged(true).windowFocusChanged(false).windowFocusChanged(true);
        }
        // With both focus gains answered, the first screen besides UpgradeActivity is
        // RegisterJxJActivity, and the tabs stay open after every call ends.
        assertEquals(RegisterJxJActivity.class.getName(), target(nextBesidesUpgrade(activity)));
        FreshApp.await(() -> ApiClient.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void partnersMainScreenShowsTheUnreadCountAndTheShopLogo() throws Exception {
        StubServer server = StubHost.start();
        UserInfo user = partner("jxj_demo");
        SlidingTabActivity activity;
        synchronized (server) { // the stand-in finds users under this lock: it answers after the first frame
            activity = mainScreen(user);
        }
        // The unread count of 2 from the server must reach all three badges.
        FreshApp.await(() -> "2".equals(text(activity, R.id.me_msg_tv)));
        assertEquals("2", text(activity, R.id.fake_toolbar_right_item_reddot));
        assertEquals("2", text(activity, R.id.right_item_reddot));

        // Waits until the shop logo reaches the user object and no call is running, so nothing
        // from the first screen is still in flight when the second opens.
        FreshApp.await(() -> user.getShopLogo() != null && ApiClient.getInstance().getHttpClient().dispatcher().runningCallsCount() == 0);
        main.pause().stop().destroy(); // the next start shows the shop the server sent
        SlidingTabActivity next = mainScreen(user);
        clickTab(next, 4);
        ImageView logo = (ImageView) next.findViewById(R.id.shop_logo);
        // The logo is done once the drawable did not come from the shoplogo_yuan resource;
        // getCreatedFromResId tells the two apart.
        FreshApp.await(() -> logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.shoplogo_yuan);
        assertNotEquals(R.drawable.shoplogo_yuan, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tourGuideShowsOnceAndClosesOnTheSecondTap() throws Exception {
        // Only the intro is marked shown, so the tour guide is still due when the tabs open.
        Prefs.setIntroShown();
        JdApp.getApp().init();
        main = Robolectric.buildActivity(SlidingTabActivity.class, new Intent(app, SlidingTabActivity.class)).setup();
        Dialog guide = null;
        // Polls up to 100 × 50 ms, because the guide dialog appears only after work off the main
        // thread.
        for (int i = 0; i < 100 && !(guide instanceof TourGuide); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            guide = ShadowDialog.getLatestDialog();
        }
        assertTrue(guide instanceof TourGuide);
        // The first tap keeps the guide open and does not yet record it as shown.
        click(guide.findViewById(R.id.root_view));
        assertTrue(guide.isShowing());
        assertFalse(Prefs.isTourGuideShown());
        // The second tap closes the guide and sets the shown flag.
        click(guide.findViewById(R.id.root_view));
        assertFalse(guide.isShowing());
        assertTrue(Prefs.isTourGuideShown());
    }
}
