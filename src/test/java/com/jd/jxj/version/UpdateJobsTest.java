/*
 * Robolectric tests of the sync path against the StubHost server. SyncManager.syncRemote runs the
 * update check on JdApp's work handler; the check stores remote config and version info, posts a
 * LoginEvent, brings H5 offline modules in as full zips or patches under CacheUtil's folders, and
 * hands hot patches to Tinker. setUp empties the module folders and reloads PatchManager, so each
 * test starts holding no module; tearDown drains the work handler, resets static flags and stops
 * the servers the test started. waitForWork is the ordering barrier: each call waits for one more
 * round of queued work. Some tests edit the server's private data map by reflection and restore it
 * in finally.
 */
package com.jd.jxj.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.Tester;
import com.jd.jxj.client.FreshApp;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.core.ActivityStack;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.event.LoginEvent;
import com.jd.jxj.manager.PatchManager;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.patch.CrashHandler;
import com.jd.jxj.patch.JxjPatchListener;
import com.jd.jxj.patch.TinkerManager;
import com.jd.jxj.patch.TinkerResultService;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.UpgradeActivity;
import com.jd.jxj.util.CacheUtil;
import com.jd.jxj.util.UrlUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The update check, the H5 offline modules and the hot patch, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * LoginEvents delivered to onLogin; tests count them to see one event per check.
     */
    private final List<Object> events = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    /**
     * A hook run inside onLogin, on the thread that posted the event, so a test can act in the
     * middle of a running check; it does nothing unless a test replaces it.
     */
    private Runnable atLogin = () -> { };

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
        atLogin.run();
    }

    @Before
    public void setUp() throws Exception {
        StubHost.start();
        // Zips and unpacked modules left by earlier tests are removed first. The patch map is then
        // cleared and reloaded from the now empty folder, so no module is held.
        FileUtils.cleanDirectory(CacheUtil.getModuleZipDir());
        FileUtils.cleanDirectory(CacheUtil.getModuleDir());
        PatchManager.getInstance().getPatches().clear();
        PatchManager.getInstance().loadPatches();
        // Turned back on because a test switches the cache off, and a check may run with it
        // closed.
        AppConfig.getInstance().openCache();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        waitForWork(); // the patch step the update check posted, which would go on into the next test
        EventBus.getDefault().unregister(this);
        // These statics outlive a test; a pending restart or a running flag left set would change
        // how the next test's check behaves.
        TinkerManager.restartPending = false;
        UpdateChecker.running = false;
        // A delay of 0 stops each loopback server at once and frees its port.
        servers.forEach(server -> server.stop(0));
    }

    /** Waits until the work handler has run what was posted to it so far. */
    private static void waitForWork() throws InterruptedException {
        // The handler runs posts in order, so the latch counts down only after everything posted
        // before it. Work those tasks post later is not covered, which is why some tests call this
        // twice. The 60 s bound fails the test instead of hanging.
        CountDownLatch done = new CountDownLatch(1);
        JdApp.getApp().getWorkHandler().post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** A server of the test's own on loopback that answers body, with its length or chunked. */
    private String serve(byte[] body, boolean chunked) throws Exception {
        // Port 0 lets the system pick a free port, read back into the url below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A length of 0 makes HttpServer send the body chunked with no Content-Length;
            // otherwise the exact length is declared.
            ex.sendResponseHeaders(200, chunked ? 0 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        servers.add(server);
        // The context is "/", so any path answers; "/file" is only a name.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    /** Tinker installed afresh (the install is kept across tests), on a phone with memory and space. */
    private void installTinker() throws Exception {
        // The shadows give the device a 256 memory class and a data directory with free blocks, so
        // memory and space checks see room.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        // The static flag is cleared by reflection; otherwise init would find the earlier test's
        // install and not install again.
        Field installed = TinkerManager.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.set(null, false);
        TinkerManager.init(JdApp.getApp());
    }

    @Test
    public void updateCheckStoresConfigAndVersionAndUpgradesModulesByZipAndPatch() throws Exception {
        // the app holds module "home" at version 3, as the server served it
        File home3 = new File(CacheUtil.getModuleZipDir(), "full-mhome-v3.zip");
        // Module zips are named full-m<name>-v<version>.zip. Copying the server's home v3 under
        // that name and reloading makes PatchManager hold home at version 3.
        FileUtils.copyURLToFile(new URL(UrlUtils.baseUrl + "m/home/3.zip"), home3);
        PatchManager.getInstance().loadPatches();

        SyncManager.getInstance().syncRemote();
        waitForWork();

        assertTrue(Prefs.getString(AppConfig.REMOTE_CONFIG_KEY).contains("webViewCanBack"));
        // The server offers version 21 without forcing it. A single check gives exactly one
        // LoginEvent and sets the freeze flag.
        assertEquals(21, SyncManager.getInstance().getVersionInfo().getLastVersion());
        assertFalse(SyncManager.getInstance().getVersionInfo().isForce());
        assertEquals(1, events.size());
        assertTrue(Prefs.getInstance().isFreezeNeeded());
        // "home" 3 -> 4 through the server's .patch, "mine" 2 as a full zip
        assertTrue(new File(CacheUtil.getModuleDir(), "home/app.css").isFile());
        // After home is patched from 3 to 4, the old v3 zip is gone.
        assertFalse(home3.exists());
        assertEquals(4, PatchManager.getInstance().getPatches().get("home").getTargetVersion());
        assertTrue(new File(CacheUtil.getModuleDir(), "mine/index.html").isFile());
        assertEquals(2, PatchManager.getInstance().getPatches().get("mine").getTargetVersion());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void forceUpdateOpensTheUpgradePromptOverTheScreenInFront() throws Exception {
        // The server's data map is private, so the test reaches it by reflection. put returns the
        // old forceVersion, which finally puts back so that later tests see the usual server.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Map<String, Object> version = (Map<String, Object>) ((Map<String, Object>) data.get(StubServer.get())).get("version");
        Object forceVersion = version.put("forceVersion", 21);
        try {
            JdApp.getApp().init();
            // a bus of its own, as in a new process: screens left by earlier tests would take the event
            FreshApp.reset(EventBus.class, "defaultInstance", null);
            // Tester is the screen in front; the upgrade prompt must be started from it, so its
            // shadow records the next started activity.
            Tester screen = Robolectric.buildActivity(Tester.class).setup().get();
            SyncManager.getInstance().syncRemote();
            waitForWork();
            assertTrue(SyncManager.getInstance().getVersionInfo().isForce());
            assertEquals(UpgradeActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            version.put("forceVersion", forceVersion);
        }
    }

    @Test
    public void moduleZipWithBadMd5IsRefused() throws Exception {
        // a broken part of "mine" left by a download cut off earlier: resumed, it does not match the md5
        File mine = new File(CacheUtil.getModuleZipDir(), "full-mmine-v2.zip");
        // The partial file is 100 zero bytes. The check must delete it, unpack nothing and leave
        // "mine" out of the map, while "home" still installs: one bad module does not stop the
        // others.
        FileUtils.writeByteArrayToFile(mine, new byte[100]);

        SyncManager.getInstance().syncRemote();
        waitForWork();

        assertFalse(mine.exists());
        assertFalse(new File(CacheUtil.getModuleDir(), "mine").exists());
        assertNull(PatchManager.getInstance().getPatches().get("mine"));
        assertTrue(new File(CacheUtil.getModuleDir(), "home/index.html").isFile());
    }

    @Test
    public void hotPatchIsDownloadedAppliedAndItsRestartWaitsForTheBackground() throws Exception {
        installTinker();
        // With a screen in front, the patch's restart is expected to stay pending, not happen now.
        ActivityStack.getInstance().setInBackground(false); // a screen is in front
        ShadowLog.clear();

        SyncManager.getInstance().syncRemote();
        waitForWork(); // the update check, which posts the patch download
        // A second drain runs the patch download and apply that the check posted.
        waitForWork();

        // Tinker reports the patch result by starting TinkerResultService. Robolectric only
        // records that start, so the test runs the service itself to get the result handled.
        Intent result = shadowOf(app).getNextStartedService();
        assertNotNull(result);
        assertEquals(TinkerResultService.class.getName(), result.getComponent().getClassName());
        Robolectric.buildService(TinkerResultService.class, result).create().startCommand(0, 1);

        // The applied patch is the only file in Tinker's patch directory. Its md5 becomes
        // currentVersion, and the downloaded copy named by that md5 is removed from the app's
        // patch folder.
        String md5 = SharePatchFileUtil.getMD5(new File(UpgradePatch.patchDirectory(app).listFiles()[0].getPath()));
        assertEquals(md5, TinkerManager.currentVersion);
        assertTrue(TinkerManager.restartPending);
        assertFalse(new File(CacheUtil.getPatchDir(), md5).exists());
        // A successful apply is reported in the JDMa log with ela=try_apply_ok.
        assertTrue(ShadowLog.getLogsForTag("JDMa").stream().anyMatch(l -> l.msg.contains("ela=try_apply_ok")));

        // the same patch offered again is not fetched again
        SyncManager.getInstance().syncRemote();
        waitForWork();
        waitForWork();
        // No new service start means the same patch was neither downloaded nor applied again.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void threeFastCrashesOfALoadedPatchAreCountedHandedOnAndRefuseIt() throws Exception {
        File patch = new File(app.getFilesDir(), "patch.apk");
        FileUtils.writeStringToFile(patch, "patched code", "UTF-8");
        String md5 = SharePatchFileUtil.getMD5(patch);
        // Naming the copy after its md5 in Tinker's patch directory makes installTinker load it as
        // the kept patch.
        FileUtils.copyFile(patch, new File(UpgradePatch.patchDirectory(app), md5 + ".apk"));
        installTinker(); // the kept patch loads

        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler crashHandler = new CrashHandler();
            for (int i = 0; i < 3; i++) {
                crashHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash " + i));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        assertEquals(3, handedOn.size());
        // Crashes are counted per patch md5 in the tinker_share_config prefs; three crashes give
        // 3.
        assertEquals(3, app.getSharedPreferences("tinker_share_config", Context.MODE_PRIVATE).getInt(md5, 0));
        // After the count reaches 3, patchCheck refuses the same patch file with -9.
        assertEquals(-9, new JxjPatchListener(app).patchCheck(patch.getAbsolutePath()));
    }

    @Test
    public void aCheckBuiltWhileASilentOneRunsLeavesLaterSilentChecksFree() throws Exception {
        // mid-run of the silent check, the cache is switched off and a check without the silent flag is built
        atLogin = () -> {
            // The hook clears itself so it runs only once, during the first check's LoginEvent;
            // the cache is reopened before the hook returns.
            atLogin = () -> { };
            AppConfig.getInstance().closeCache();
            SyncManager.getInstance().syncRemote();
            AppConfig.getInstance().openCache();
        };

        SyncManager.getInstance().syncRemote();
        waitForWork();

        // Once both checks are done, running must be false; a flag left set would block later
        // silent checks.
        assertFalse(UpdateChecker.running);
    }

    @Test
    public void aHeldModuleZipThatBreaksWhileUnpackingLeavesNoModuleBehind() throws Exception {
        // the app holds "home" 4, the latest, as a zip whose first entry is damaged: unpacking it breaks off
        byte[] zip = IOUtils.toByteArray(new URL(UrlUtils.baseUrl + "m/home/4.zip"));
        // In a ZIP local header the name length sits at offset 26 and the extra-field length at
        // 28, and the header is 30 bytes long. Adding their low bytes gives the first data byte of
        // the first entry, which is overwritten. This assumes both lengths are below 128, since a
        // Java byte is signed.
        zip[30 + zip[26] + zip[28]] = (byte) 0xFF;
        FileUtils.writeByteArrayToFile(new File(CacheUtil.getModuleZipDir(), "full-mhome-v4.zip"), zip);
        PatchManager.getInstance().loadPatches();

        SyncManager.getInstance().syncRemote();
        waitForWork();

        // No half-unpacked "home" folder may be left after the unpack breaks.
        assertFalse(new File(CacheUtil.getModuleDir(), "home").exists());
    }

    @Test
    public void aFullLengthModuleZipWithABadMd5IsFetchedAfreshByTheNextCheck() throws Exception {
        // a zip of "mine" as long as the server's but with other bytes: resuming it asks past the end
        File mine = new File(CacheUtil.getModuleZipDir(), "full-mmine-v2.zip");
        FileUtils.writeByteArrayToFile(mine, new byte[IOUtils.toByteArray(new URL(UrlUtils.baseUrl + "m/mine/2.zip")).length]);

        // The first check cannot resume a file that already has the server's full length, and its
        // md5 fails; the second check must then fetch it whole, so "mine" is unpacked by the end.
        for (int check = 0; check < 2; check++) {
            SyncManager.getInstance().syncRemote();
            waitForWork();
        }

        assertTrue(new File(CacheUtil.getModuleDir(), "mine/index.html").isFile());
    }

    @Test
    public void upgradeRetryAfterAFullLengthApkWithABadMd5DownloadsItAfresh() throws Exception {
        SyncManager.getInstance().syncRemote();
        waitForWork();
        VersionInfo versionInfo = SyncManager.getInstance().getVersionInfo();
        // The upgrade apk is kept as jxj_<version>.apk in the external cache. Zeros of the exact
        // expected size make a full-length file whose md5 is wrong.
        File apk = new File(app.getExternalCacheDir(), "jxj_" + versionInfo.getLastVersion() + ".apk");
        FileUtils.writeByteArrayToFile(apk, new byte[(int) versionInfo.getAppSize()]);
        FreshApp.reset(FileProvider.class, "sCache", new HashMap<>()); // roots of an earlier test's storage
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();

        // Confirm starts the download; the bad md5 brings up the retry view, and the retry must
        // download afresh, not resume past the end.
        upgrade.findViewById(R.id.confirm_update_version_btn).performClick();
        FreshApp.await(() -> upgrade.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE);
        upgrade.findViewById(R.id.retry).performClick();
        // downloaded; with no installer on this phone the app says it cannot install
        FreshApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The apk on disk now carries the server's md5, so it was downloaded afresh.
        assertEquals(versionInfo.getMd5(), CacheUtil.getFileMd5(apk));
    }

    @Test
    public void upgradeProgressOfAPackagePast21MbStaysWithin0To100() throws Exception {
        SyncManager.getInstance().syncRemote();
        waitForWork();
        // Beyond about 21.47 million bytes, a byte count times 100 no longer fits in an int. A
        // 25,000,000-byte body takes the download past that point, and the test checks every shown
        // percent.
        SyncManager.getInstance().getVersionInfo().setDownUrl(serve(new byte[25_000_000], false));
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView progress = upgrade.findViewById(R.id.progress_tv);

        upgrade.findViewById(R.id.confirm_update_version_btn).performClick();
        int highest = 0;
        // the md5 is the server's apk's, so the download ends in a failure and a retry
        for (int i = 0; i < 60000 && upgrade.findViewById(R.id.retry_view).getVisibility() != View.VISIBLE; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
                continue;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            String shown = progress.getText().toString();
            if (shown.endsWith("%")) {
                int percent = Integer.parseInt(shown.substring(0, shown.length() - 1));
                // Each shown percent must not fall below the last one and must not pass 100.
                assertTrue(shown, percent >= highest && percent <= 100);
                highest = percent;
            }
        }
        // Reaching above 90 shows that progress was reported up to near the end.
        assertTrue(highest > 90);
    }

    @Test
    public void hotPatchSentChunkedIsKeptAndApplied() throws Exception {
        installTinker();
        String body = "patched code, sent chunked";
        // The server sends the body chunked, with no length. The patch must still be kept whole,
        // match patchMd5 and reach Tinker, which starts the result service.
        TinkerManager.applyPatch(com.jd.jxj.patch.PatchInfo.fromJson(new JSONObject()
                .put("baseVersion", "20").put("patchVersion", "2").put("updateFlag", 1)
                .put("patchMd5", CacheUtil.getStringMd5(body)).put("patchUrl", serve(body.getBytes("UTF-8"), true))));
        waitForWork();

        Intent result = shadowOf(app).getNextStartedService();
        assertNotNull(result);
        assertEquals(TinkerResultService.class.getName(), result.getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLoadedHotPatchTheServerMarksInvalidIsCleaned() throws Exception {
        File patch = new File(app.getFilesDir(), "patch.apk");
        FileUtils.writeStringToFile(patch, "patched code", "UTF-8");
        File kept = new File(UpgradePatch.patchDirectory(app), SharePatchFileUtil.getMD5(patch) + ".apk");
        FileUtils.copyFile(patch, kept);
        installTinker(); // the kept patch loads
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Map<String, Object> hotPatch = (Map<String, Object>) ((Map<String, Object>) data.get(StubServer.get())).get("hotPatch");
        // The server marks the hot patch FLAG_INVALID for this check only; finally puts the old
        // flag back.
        Object flag = hotPatch.put("updateFlag", com.jd.jxj.patch.PatchInfo.FLAG_INVALID);
        try {
            SyncManager.getInstance().syncRemote();
            waitForWork();
        } finally {
            hotPatch.put("updateFlag", flag);
        }

        // The loaded patch's file in Tinker's directory is removed after the check.
        assertFalse(kept.exists());
    }
}
