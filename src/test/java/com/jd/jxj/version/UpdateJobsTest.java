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

import com.jd.jxj.JdApp;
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
import com.tencent.tinker.lib.c.f;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Issue 11: the update check, the H5 offline modules and the hot patch, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onLogin(LoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StubHost.start();
        FileUtils.cleanDirectory(CacheUtil.getModuleZipDir());
        FileUtils.cleanDirectory(CacheUtil.getModuleDir());
        PatchManager.getInstance().getPatches().clear();
        PatchManager.getInstance().loadPatches();
        AppConfig.getInstance().openCache();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        waitForWork(); // the patch step the update check posted, which would go on into the next test
        EventBus.getDefault().unregister(this);
        TinkerManager.restartPending = false;
    }

    /** Waits until the work handler has run what was posted to it so far. */
    private static void waitForWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        JdApp.getApp().getWorkHandler().post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    /** Tinker installed afresh (the install is kept across tests), on a phone with memory and space. */
    private void installTinker() throws Exception {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(256);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Field installed = TinkerManager.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.set(null, false);
        TinkerManager.init(JdApp.getApp());
    }

    @Test
    public void updateCheckStoresConfigAndVersionAndUpgradesModulesByZipAndPatch() throws Exception {
        // the app holds module "home" at version 3, as the server served it
        File home3 = new File(CacheUtil.getModuleZipDir(), "full-mhome-v3.zip");
        FileUtils.copyURLToFile(new URL(UrlUtils.baseUrl + "m/home/3.zip"), home3);
        PatchManager.getInstance().loadPatches();

        SyncManager.getInstance().syncRemote();
        waitForWork();

        assertTrue(Prefs.getString2(AppConfig.REMOTE_CONFIG_KEY).contains("webViewCanBack"));
        assertEquals(21, SyncManager.getInstance().getUserProfile().getLastVersion());
        assertFalse(SyncManager.getInstance().getUserProfile().isForce());
        assertEquals(1, events.size());
        assertTrue(Prefs.getInstance().isFreezeNeeded());
        // "home" 3 -> 4 through the server's .patch, "mine" 2 as a full zip
        assertTrue(new File(CacheUtil.getModuleDir(), "home/app.css").isFile());
        assertFalse(home3.exists());
        assertEquals(4, PatchManager.getInstance().getPatches().get("home").getTargetVersion());
        assertTrue(new File(CacheUtil.getModuleDir(), "mine/index.html").isFile());
        assertEquals(2, PatchManager.getInstance().getPatches().get("mine").getTargetVersion());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void forceUpdateOpensTheUpgradePromptOverTheScreenInFront() throws Exception {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Map<String, Object> version = (Map<String, Object>) ((Map<String, Object>) data.get(StubServer.get())).get("version");
        Object forceVersion = version.put("forceVersion", 21);
        try {
            JdApp.getApp().init();
            // a bus of its own, as in a new process: screens left by earlier tests would take the event
            FreshApp.reset(EventBus.class, "defaultInstance", null);
            Tester screen = Robolectric.buildActivity(Tester.class).setup().get();
            SyncManager.getInstance().syncRemote();
            waitForWork();
            assertTrue(SyncManager.getInstance().getUserProfile().isForce());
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
        ActivityStack.getInstance().setEnabled(false); // a screen is in front
        ShadowLog.clear();

        SyncManager.getInstance().syncRemote();
        waitForWork(); // the update check, which posts the patch download
        waitForWork();

        Intent result = shadowOf(app).getNextStartedService();
        assertNotNull(result);
        assertEquals(TinkerResultService.class.getName(), result.getComponent().getClassName());
        Robolectric.buildService(TinkerResultService.class, result).create().startCommand(0, 1);

        String md5 = SharePatchFileUtil.e(new File(f.patchDirectory(app).listFiles()[0].getPath()));
        assertEquals(md5, TinkerManager.currentVersion);
        assertTrue(TinkerManager.restartPending);
        assertFalse(new File(CacheUtil.getPatchDir(), md5).exists());
        assertTrue(ShadowLog.getLogsForTag("JDMa").stream().anyMatch(l -> l.msg.contains("ela=try_apply_ok")));

        // the same patch offered again is not fetched again
        SyncManager.getInstance().syncRemote();
        waitForWork();
        waitForWork();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void threeFastCrashesOfALoadedPatchAreCountedHandedOnAndRefuseIt() throws Exception {
        File patch = new File(app.getFilesDir(), "patch.apk");
        FileUtils.writeStringToFile(patch, "patched code", "UTF-8");
        String md5 = SharePatchFileUtil.e(patch);
        FileUtils.copyFile(patch, new File(f.patchDirectory(app), md5 + ".apk"));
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
        assertEquals(3, app.getSharedPreferences("tinker_share_config", Context.MODE_PRIVATE).getInt(md5, 0));
        assertEquals(-9, new JxjPatchListener(app).a(patch.getAbsolutePath()));
    }
}
