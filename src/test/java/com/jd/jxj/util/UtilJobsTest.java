/*
 * Robolectric tests for a handful of app helpers, each on its own activity or files. They cover
 * the banner pager's timed auto-advance, the device uuid, the status bar colour and app restart,
 * the one-time startup report, cache clearing and sizing, md5 and unzip. The startup test needs
 * the StubHost server and its recorded startups list. The cache tests work under JdApp's
 * application folders and plant files beside CacheUtil.rootDir, so they can show that clearing
 * touches only the root.
 */
package com.jd.jxj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.banner.BannerAdapter;
import com.jd.jxj.client.FreshApp;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.stubserver.StubServer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Banner pager, device info, the startup report and the cache folder rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    @Test
    public void bannerAdvancesEveryThreeSecondsAndWraps() {
        // A set-up activity gives the pager a window to live in, so its page changes and the
        // adapter's timed posts run on the main looper as on a device.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        BannerAdapter adapter = new BannerAdapter(activity);
        pager.setAdapter(adapter);
        // The adapter keeps a reference to the pager so that it can move the pager on by itself;
        // the loop below only idles the looper and never sets the item.
        adapter.setViewPager(pager);
        // The image paths do not exist; the test checks only the paging, not what each page draws.
        adapter.setImages(new String[]{"file:///none/1.png", "file:///none/2.png", "file:///none/3.png"});
        pager.getAdapter().notifyDataSetChanged();

        // Starting on page 0 with three images, four advances give 1, then 2, then wrap to 0, then
        // 1, hence "1 2 0 1 ".
        String seen = "";
        for (int i = 0; i < 4; i++) {
            seen += nextPage(pager) + " ";
        }
        assertEquals("1 2 0 1 ", seen);
    }

    // the page shown next, checking it stays for nearly 3 s first
    private static int nextPage(ViewPager pager) {
        int before = pager.getCurrentItem();
        // First 2.9 s of looper time must pass with no change; then 100 ms steps, at most 20 of
        // them (2 s more), wait for the move. So a change between 2.9 s and 4.9 s after the last
        // one passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(before, pager.getCurrentItem());
        // The bound stops a stalled banner from looping forever; the same item is then returned
        // and the caller's expected string no longer matches.
        for (int i = 0; i < 20 && pager.getCurrentItem() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return pager.getCurrentItem();
    }

    @Test
    public void deviceUuidSizesStatusBarAndRestart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID in secure settings gives the uuid a known input.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Clearing the cached field forces getDeviceUuid to work its value out again. The second
        // reset acts as a fresh start, and equality shows the uuid comes out the same on that
        // start.
        FreshApp.reset(DeviceHelper.class, "deviceUuid", "");
        String uuid = DeviceHelper.getDeviceUuid();
        FreshApp.reset(DeviceHelper.class, "deviceUuid", ""); // the next start
        assertEquals(uuid, DeviceHelper.getDeviceUuid());
        // With false passed, the status bar is expected to take brand_color.
        StatusBarUtil.setStatusBarStyle(activity, false);
        assertEquals(ContextCompat.getColor(activity, R.color.brand_color), activity.getWindow().getStatusBarColor());

        // restartApp is expected to schedule an alarm whose PendingIntent opens SlidingTabActivity
        // and to kill its own process; ShadowProcess records the kill instead of ending the test.
        SystemUtil.restartApp();
        AlarmManager alarms = (AlarmManager) JdApp.getApplicatin().getSystemService(Context.ALARM_SERVICE);
        assertEquals(SlidingTabActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void startupInfoIsSentOnceAndClearsTheFirstOpenFlag() throws Exception {
        StubServer server = StubHost.start();
        // The stub server is shared across tests, so its list is emptied first and only this
        // report is counted.
        server.startups.clear();
        // The permission and the shadowed device id let the report carry a devnum.
        shadowOf(JdApp.getApplicatin()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) JdApp.getApplicatin().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Precondition: fresh prefs still mark this as the first open.
        assertTrue(Prefs.isFirstOpen());

        StartupReporter.reportStartup();
        // The report finishes off the main thread and clears the flag afterwards; this polls for
        // up to 100 × 50 ms = 5 s, running the main looper each time.
        for (int i = 0; i < 100 && Prefs.isFirstOpen(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(Prefs.isFirstOpen());
        assertEquals(1, server.startups.size());
        Map<String, String> sent = server.startups.get(0);
        // fopen says "1" because the flag was still set when the report was built, even though it
        // is cleared once the report has been sent.
        assertEquals("1", sent.get("fopen"));
        assertEquals(Build.MODEL, sent.get("ptype"));
        assertEquals("2.1.3", sent.get("release"));
        assertEquals("860000000000001", sent.get("devnum"));
    }

    @Test
    public void clearCacheEmptiesOnlyTheAppsOwnFolder() throws Exception {
        File root = CacheUtil.rootDir;
        // The root is named after the package, so its parent can hold files that are not the
        // app's; other-app.txt is planted there.
        assertEquals(JdApp.getApplicatin().getPackageName(), root.getName());
        root.mkdirs();
        File other = new File(root.getParentFile(), "other-app.txt");
        FileUtils.writeStringToFile(other, "keep", StandardCharsets.UTF_8);
        // 4096 bytes under the module folder make the size something other than "0K".
        FileUtils.writeByteArrayToFile(new File(CacheUtil.getModuleDir(), "home/index.html"), new byte[4096]);
        assertNotEquals("0K", CacheUtil.getCacheSize());

        CacheUtil.clearCache();

        // clearCache removes the root folder itself as well as its contents, while the sibling
        // file survives.
        assertFalse(root.exists());
        assertTrue(other.exists());
        assertEquals("0K", CacheUtil.getCacheSize());
    }

    @Test
    public void md5AndUnzipRules() throws Exception {
        // getStringMd5 must give the lower-case hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CacheUtil.getStringMd5("abc"));

        File dir = JdApp.getApplicatin().getCacheDir();
        File zip = new File(dir, "m.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The second entry climbs out of the target with "../". From "out" it would land in
            // dir, which is the file the last assert checks is not there.
            for (String name : new String[]{"page/index.html", "../escaped.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("x".getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File to = new File(dir, "out");
        CacheUtil.unzip(zip.getAbsolutePath(), to.getAbsolutePath());
        assertTrue(new File(to, "page/index.html").exists());
        assertFalse(new File(dir, "escaped.txt").exists());
    }
}
