/*
 * Checks that the foreground-time report driven by BaseActivity goes out only 30 s after the last
 * pause, carrying the user's pin. It also checks that a restart flagged in
 * TinkerManager.restartPending then kills the process. Reports are read from ShadowLog under the
 * JDMa tag.
 */
package com.jd.jxj.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.jd.jxj.JdApp;
import com.jd.jxj.Tester;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.patch.TinkerManager;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The analytics session that BaseActivity drives, and the patch restart that waits for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    @After
    public void tearDown() {
        // Both the restart flag and the session user are static and shared with other tests, so
        // they are reset after each run.
        TinkerManager.restartPending = false;
        UserSession.getInstance().setUserInfo(null);
    }

    private static List<String> foregroundReports() {
        // Keeps only log lines for the foreground event, matched by its event id text.
        return ShadowLog.getLogsForTag("JDMa").stream().map(l -> l.msg)
                .filter(m -> m.contains("event_id=jxj_201509173|1")).collect(Collectors.toList());
    }

    @Test
    public void foregroundTimeIsSent30sAfterTheLastPauseWithThePinThenAPendingRestartRuns() throws Exception {
        JdApp.getApp().init();
        UserInfo user = new UserInfo();
        user.setPin("jd_alice");
        UserSession.getInstance().setUserInfo(user);
        TinkerManager.restartPending = true;
        // Earlier logs are cleared so only reports from this test are counted.
        ShadowLog.clear();

        ActivityController<Tester> screen = Robolectric.buildActivity(Tester.class).setup();
        screen.pause();
        // 20 s away is under 30 s, so resuming continues the same session instead of reporting it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        screen.resume(); // back within 30 s: the same session goes on
        screen.pause();
        // 29 s after the second pause, nothing has been sent yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(foregroundReports().isEmpty());

        // The 30th second sends exactly one report, with the pin and the site id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> reports = foregroundReports();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains("pin=jd_alice"));
        assertTrue(reports.get(0).contains("site_id=JA2015_311270"));

        // the pending patch restart follows one second later on the work thread
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            // Up to 100 rounds, each of 100 ms looper time plus 20 ms real sleep, give the work
            // thread time to run its delayed restart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
