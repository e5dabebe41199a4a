/*
 * Robolectric tests that drive push handling through real broadcasts, activities and the
 * "XGPushConfig" preferences, and check what a user would see. setUp switches push on, starts the
 * app, logs a user in through the UserSession singleton and registers the test on the default
 * EventBus, so every PushEvent lands in the events list. The unread count lives in the
 * PushNotificationManager singleton and is shared by the receiver, the click screen and the web
 * page. Broadcasts and clicks only take effect once idle() has run the main looper, so each step
 * idles before it asserts.
 */
package com.jd.jxj.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.jd.jxj.R;
import com.jd.jxj.client.FreshApp;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.CommonWebActivity;
import com.jd.jxj.ui.activity.JdPushActivity;
import com.jd.jxj.ui.activity.MsgCenterActivity;
import com.jd.jxj.ui.activity.SettingsActivity;
import com.jd.jxj.util.UrlUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Push as a user meets it: the device registers, a shown notification raises the unread count,
 * a click opens its page and the count goes down, and the app's own notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * Every PushEvent posted on the default bus during one test, in arrival order. JUnit makes a
     * new test instance per test, so the list starts empty each time.
     */
    private final List<PushEvent> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().openPush();
        FreshApp.start();
        UserInfo user = new UserInfo();
        user.setPin("jxj_demo");
        user.setA2("a2");
        user.setShopId(10001);
        UserSession.getInstance().setUserInfo(user);
        // The bus is process-wide, so tearDown must unregister this instance or later tests would
        // keep feeding an old list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StubServer.stop();
    }

    /**
     * EventBus's default thread mode calls this on the posting thread, so events posted from a
     * receiver running on the main looper are in the list once idle() returns.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
        events.add(event);
    }

    /**
     * Runs the tasks queued on the main looper, such as broadcast receivers and handler posts, so
     * their effects are visible to the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences xg() {
        return app.getSharedPreferences("XGPushConfig", Context.MODE_PRIVATE);
    }

    @Test
    public void deviceRegistersAtStartAndTheSwitchTurnsPushOffAndOn() {
        // Lets the start-up work queued by FreshApp.start run before the stored token is compared
        // with the manager's last message.
        idle();
        assertEquals(xg().getString("token", null), PushNotificationManager.getInstance().getLastMessage());
        PushRegistrar.registerAccount();
        assertEquals(UserSession.getInstance().getUserId(), xg().getString("account", null));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The first click on the notification switch turns push off and must remove the stored
        // account. The second click turns it on again and must bind the user id once more.
        settings.findViewById(R.id.settings_notification).performClick();
        idle();
        assertNull(xg().getString("account", null));
        settings.findViewById(R.id.settings_notification).performClick();
        assertEquals(UserSession.getInstance().getUserId(), xg().getString("account", null));
    }

    /**
     * Sends the intent the push library's receiver listens for. setPackage limits delivery to this
     * app's receivers, and customContent may be null. The looper is idled so onReceive has
     * finished before the caller asserts.
     */
    private void broadcast(int type, String customContent) {
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        idle();
    }

    @Test
    public void shownNotificationRaisesTheUnreadCountOnlyWhenLoggedInAndCleanPatchRestarts() {
        // The user from setUp is logged in, so one shown notification raises the count to 1 and
        // posts exactly one PushEvent.
        broadcast(XGPushBaseReceiver.TYPE_SHOWED, null);
        assertEquals(1, PushNotificationManager.getInstance().getUnreadCount());
        assertEquals(1, events.size());

        // With no user in the session, a second shown notification must leave the count at 1.
        UserSession.getInstance().setUserInfo(null);
        broadcast(XGPushBaseReceiver.TYPE_SHOWED, null);
        assertEquals(1, PushNotificationManager.getInstance().getUnreadCount());

        File patches = new File(app.getFilesDir(), "tinker");
        // mkdirs makes tinker and patch.apk both directories, so the cleanPatch message must
        // remove the whole tree. It is then expected to kill this process and leave an alarm
        // scheduled.
        assertTrue(new File(patches, "patch.apk").mkdirs());
        broadcast(XGPushBaseReceiver.TYPE_TEXT_MESSAGE, "{\"action\":\"cleanPatch\"}");
        assertFalse(patches.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    /**
     * Builds the intent the push library would deliver for a click, with the url inside the custom
     * JSON. JdPushActivity must finish at once, and the intent it started is returned for the
     * caller to check.
     */
    private Intent click(String url) {
        Intent intent = new Intent(app, JdPushActivity.class)
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"url\":\"" + url + "\"}");
        JdPushActivity screen = Robolectric.buildActivity(JdPushActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void clickOpensItsPageAndTheCountGoesDown() {
        // Starting from 2 makes the decrement visible: the count is checked after the web page
        // activity has been created from the routed intent, and it must be 1.
        PushNotificationManager.getInstance().setUnreadCount(2);

        Intent page = click(UrlUtils.portalTab5Url);
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlUtils.portalTab5Url, page.getStringExtra("url"));
        Robolectric.buildActivity(CommonWebActivity.class, page).setup();
        assertEquals(1, PushNotificationManager.getInstance().getUnreadCount());

        // portalTab13Url goes to the message center rather than a web page, and the started intent
        // carries from_push set to true.
        Intent center = click(UrlUtils.portalTab13Url);
        assertEquals(MsgCenterActivity.class.getName(), center.getComponent().getClassName());
        assertTrue(center.getBooleanExtra("from_push", false));
    }
}
