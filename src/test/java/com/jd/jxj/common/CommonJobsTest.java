/*
 * Robolectric tests of app-wide jobs. They build real screens (FeedbackActivity, IntroActivity)
 * and drive them through lifecycle calls, permission results and dialog taps. Results are checked
 * through Robolectric shadows of the process, the looper, dialogs and started intents. Tests that
 * need the app's start work call JdApp.getApp().init() themselves, and waitForKill and
 * denyWriteSettings wait on or set shared shadow state.
 */
package com.jd.jxj.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.common.constant.ClipLabels;
import com.jd.jxj.common.diagnostics.ActivityLifecycleTracker;
import com.jd.jxj.common.diagnostics.CrashHandler;
import com.jd.jxj.ui.activity.FeedbackActivity;
import com.jd.jxj.ui.activity.IntroActivity;
import com.jd.jxj.ui.activity.TransferMainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Crash log and lifecycle tracking, runtime permissions, clipboard links.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    @Test
    public void uncaughtExceptionIsLoggedHandedOnAndEndsTheProcess() throws Exception {
        // A cause is attached so the log check proves the cause chain is written, not only the top
        // message.
        RuntimeException crash = new RuntimeException("crash-for-log", new IllegalStateException("inner-cause"));
        // the handlers the app installed at start
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The handled crash must end with the process killed, and the test waits for that before
        // reading the log.
        waitForKill();

        String log = FileUtils.readFileToString(new File(Environment.getExternalStorageDirectory(), "jdLog/jxjLog.txt"), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("crash-for-log") && log.contains("inner-cause"));

        // Clears the kill record of the first crash, so the next waitForKill checks the second
        // one.
        ShadowProcess.reset();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler is default only while CrashHandler is constructed, then the
        // previous one is restored. assertSame expects the exception to reach the handler that was
        // default at construction.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        CrashHandler handler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(before);
        handler.uncaughtException(Thread.currentThread(), crash);
        waitForKill();
        assertSame(crash, handedOn.get());
    }

    private static void waitForKill() throws InterruptedException {
        // At most 100 checks 50 ms apart, about 5 s, before the assert fails the test.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleTrackerFollowsTheScreens() throws Exception {
        // The counters are static and are zeroed through reflection, so screens from earlier tests
        // cannot skew isAppVisible and isAppFocused.
        for (String counter : new String[]{"resumedCount", "pausedCount", "startedCount", "stoppedCount"}) {
            Field field = ActivityLifecycleTracker.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        JdApp.getApp().init();
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertTrue(ActivityLifecycleTracker.isAppVisible() && ActivityLifecycleTracker.isAppFocused());
        // Paused but not stopped: the app is still visible but no longer focused.
        screen.pause();
        assertTrue(ActivityLifecycleTracker.isAppVisible());
        assertFalse(ActivityLifecycleTracker.isAppFocused());
        // After stop no started screen is left, so the app counts as not visible.
        screen.stop();
        assertFalse(ActivityLifecycleTracker.isAppVisible());
    }

    @Test
    public void deniedPermissionsNameTheirGroupsAndLeadToTheAppSettings() {
        // Refused through AppOpsManager, because WRITE_SETTINGS is a special permission granted on
        // a settings screen, not through the runtime request checked next.
        denyWriteSettings();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(java.util.Arrays.asList(asked).contains(Manifest.permission.WRITE_SETTINGS));

        // Two storage permissions are denied and phone is granted, so the dialog must name the
        // STORAGE group in quotes and leave out the granted PHONE group.
        intro.onRequestPermissionsResult(99, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(denied).getMessage().toString();
        assertTrue(message, message.contains("\"" + intro.getString(R.string.common_permission_STORAGE) + "\""));
        assertFalse(message, message.contains(intro.getString(R.string.common_permission_PHONE)));

        // Clears the intents started so far, so the next one read comes from the button.
        shadowOf(intro).clearNextStartedActivities();
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data uri names the app's own package, which opens that app's details page.
        assertEquals("package:com.jd.jxj", settings.getDataString());
    }

    @Test
    public void writeSettingsIsAskedThroughItsOwnDialog() {
        denyWriteSettings();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Only phone is asked and granted, so the latest dialog is the one for the refused
        // WRITE_SETTINGS op.
        intro.onRequestPermissionsResult(99, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog writeSettings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(intro.getString(R.string.common_permission_open_WRITE_SETTINGS), shadowOf(writeSettings).getMessage().toString());
        shadowOf(intro).clearNextStartedActivities();
        writeSettings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(intro).getNextStartedActivity().getAction());
    }

    private static void denyWriteSettings() {
        AppOpsManager appOps = (AppOpsManager) JdApp.getApplicatin().getSystemService(Context.APP_OPS_SERVICE);
        // Marks the WRITE_SETTINGS op as refused for the app's uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "com.jd.jxj", AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void linkCopiedElsewhereIsOfferedForTransferOnResume() {
        JdApp.getApp().init();
        ClipboardManager clipboard = (ClipboardManager) JdApp.getApplicatin().getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip labelled "browser" with a link among other words; the offer must carry only the
        // url.
        clipboard.setPrimaryClip(ClipData.newPlainText("browser", "look https://item.example/100002.html now"));
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The offer dialog is found by the empty tag it is shown with.
        DialogFragment offer = (DialogFragment) screen.getFragmentManager().findFragmentByTag("");
        assertNotNull(offer);
        offer.getView().findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent transfer = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferMainActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("https://item.example/100002.html", transfer.getStringExtra("transferUrl"));

        // the same link is not offered again, and nor is the app's own copy
        ClipLabels.onActivityResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getFragmentManager().findFragmentByTag(""));
        // This clip carries ClipLabels.LABEL, the label of the app's own copies, so a new screen
        // must ignore it even though the link is new.
        clipboard.setPrimaryClip(ClipData.newPlainText(ClipLabels.LABEL, "https://item.example/own.html"));
        FeedbackActivity next = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.getFragmentManager().findFragmentByTag(""));
    }
}
