/*
 * Robolectric tests of the settings screen, about page, feedback form, developer screen and
 * upgrade prompt, each driven by clicks as a user makes them. The AppConfig, Prefs and SyncManager
 * singletons outlive one test's preferences, so setUp and tearDown put their shared state back.
 * checkForUpdate starts StubHost, fetches the server's version answer and waits for the app's work
 * handler to drain. The update tests build their activities only after that, so the new-version
 * views read the stored answer. Work on other threads is waited for with await, which idles the
 * main looper between polls.
 */
package com.jd.jxj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.client.FreshApp;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.version.VersionInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, about, feedback, the developer screen and the upgrade prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Robolectric's application for this test, whose files and cache directories the tests write
     * into.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Sets ButterKnife's shared debounce flag back to true. A click that is not followed by a
        // looper run leaves the flag false, and the next test's first click would then be ignored.
        FreshApp.reset(DebouncingOnClickListener.class, "enabled", true);
        Prefs.setIntroShown();
        JdApp.getApp().init();
    }

    @After
    public void tearDown() throws Exception {
        // Prefs and AppConfig are singletons that outlive a test's preferences.
        Prefs.getInstance().setFreezeVersion(-1);
        FreshApp.reset(AppConfig.class, "instance", null);
    }

    /** Runs the main looper until the condition holds, giving other threads up to 20 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms give other threads about 20 s. If the condition still fails at the
        // end, the assertion fails the test.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The idle after the click runs the work the click posted, including ButterKnife's re-enable
     * of the debounce flag, so the next click is taken.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's version answer, as the update check stores it. */
    private static void checkForUpdate() throws Exception {
        StubHost.start();
        SyncManager.getInstance().syncRemote();
        // A Handler runs its messages in order, so the latch opens only after the tasks posted to
        // the work handler before it have run. 60 s bounds the wait.
        CountDownLatch done = new CountDownLatch(1);
        JdApp.getApp().getWorkHandler().post(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void settingsClearsTheCacheAfterAConfirmAndKeepsTheCacheSwitch() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache directory makes the shown size differ from "0K". The size
        // is filled in later, hence the await.
        FileUtils.writeByteArrayToFile(junk, new byte[4096]);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        await(() -> !text(settings, R.id.settings_cache_size).isEmpty());
        assertNotEquals("0K", text(settings, R.id.settings_cache_size));

        click(settings, R.id.settings_clear_cache);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirm dialog clears the cache, after which the size
        // reads "0K" and the file is gone.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "0K".equals(text(settings, R.id.settings_cache_size)));
        assertFalse(junk.exists());

        click(settings, R.id.settings_open_cache);
        assertFalse(AppConfig.getInstance().isCacheEnabled());
        assertFalse(Prefs.getBoolean(AppConfig.CACHE_OPEN_KEY, true));
        click(settings, R.id.settings_open_cache);
        assertTrue(Prefs.getBoolean(AppConfig.CACHE_OPEN_KEY, false));
    }

    @Test
    public void aboutShowsTheNewVersionOnceAndClearsTheRedDot() throws Exception {
        checkForUpdate();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // After the update check finds a newer version, settings shows the about red dot.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_about_reddot).getVisibility());

        click(settings, R.id.settings_about);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        assertTrue(text(about, R.id.about_version).contains("2.1.3"));
        assertTrue(text(about, R.id.about_new_version).contains("2.2.0"));
        // Opening the about page with the new version must clear the freeze need, so a fresh
        // settings screen hides the dot.
        assertFalse(Prefs.getInstance().isFreezeNeeded());

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.settings_about_reddot).getVisibility());
    }

    @Test
    public void feedbackRefusesShortContentThenReachesTheServerAndCloses() throws Exception {
        StubServer server = StubHost.start();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
        content.setText("too short");
        // With "too short" typed the submit button stays disabled. The longer content plus a phone
        // number enables it.
        assertFalse(feedback.findViewById(R.id.feedback).isEnabled());

        content.setText("链接转换后佣金没有显示出来");
        ((EditText) feedback.findViewById(R.id.contact_phone)).setText("13800000000");
        assertTrue(feedback.findViewById(R.id.feedback).isEnabled());
        click(feedback, R.id.feedback);
        await(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        // StubServer records each feedback it receives, and the last one must carry the typed
        // content and phone.
        Map<String, String> sent = server.feedbacks.get(server.feedbacks.size() - 1);
        assertEquals("链接转换后佣金没有显示出来", sent.get("content"));
        assertEquals("13800000000", sent.get("phone"));
    }

    @Test
    public void developerHttpChoiceIsAppliedAtTheNextStartAndPatchFilesArePicked() throws Exception {
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        ListView list = (ListView) developer.findViewById(R.id.listView);
        // Row 6 of the developer list opens a choice dialog, and its item 1 stores "0" as the
        // HTTPS override.
        list.performItemClick(null, 6, 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", AppConfig.getInstance().getDevOverride(AppConfig.DEV_HTTPS_KEY));

        // tearDown drops the AppConfig instance, so the next getInstance behaves like a new start
        // and applies the stored override, turning HTTPS off.
        tearDown();
        assertFalse(AppConfig.getInstance().isHttpsEnabled());

        File patch = new File(app.getFilesDir(), "patch.apk");
        FileUtils.writeByteArrayToFile(patch, new byte[16]);
        // Row 8 starts a picker. receiveResult answers it with the patch file's URI, and the
        // screen then shows "patchInfo " followed by the absolute path.
        list.performItemClick(null, 8, 0);
        shadowOf(developer).receiveResult(shadowOf(developer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(patch)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("patchInfo " + patch.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerMenuRowsKeepTheirLabelsWhenScrolled() {
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        ListView list = (ListView) developer.findViewById(R.id.listView);
        // Shrinking the list to 200 px and scrolling it by 500 px in ten steps forces row views to
        // be reused. Each visible row must then show menuItems at its own adapter position, not a
        // label left from an earlier row.
        list.getLayoutParams().height = 200;
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(50);
        }

        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(DeveloperActivity.menuItems[list.getFirstVisiblePosition() + i],
                    ((TextView) list.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void upgradeDownloadsTheApkThenHandsItToTheInstaller() throws Exception {
        // A fake installer activity with a filter for viewing the APK MIME type lets the install
        // intent resolve in the package manager.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apk);
        checkForUpdate();
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals("2.2.0", text(upgrade, R.id.new_version));
        // The back press must not close the prompt.
        upgrade.onBackPressed();
        assertFalse(upgrade.isFinishing());

        click(upgrade, R.id.confirm_update_version_btn);
        // The prompt finishes once the download is done and hands over a view intent with the APK
        // type and a content URI.
        await(upgrade::isFinishing);
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void upgradeWithABadMd5OffersARetryAndCancelCloses() throws Exception {
        checkForUpdate();
        VersionInfo profile = SyncManager.getInstance().getVersionInfo();
        // With the expected MD5 replaced, the downloaded file fails the check: the retry view
        // shows download_fail and no installer intent is started.
        profile.setMd5("00000000000000000000000000000000");
        profile.setLastVersion(22);
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        click(upgrade, R.id.confirm_update_version_btn);
        await(() -> upgrade.findViewById(R.id.retry_view).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.download_fail), text(upgrade, R.id.progress_tv));
        assertTrue(shadowOf(upgrade).getNextStartedActivity() == null);

        // Cancelling the retry closes the prompt.
        click(upgrade, R.id.cancel_retry);
        assertTrue(upgrade.isFinishing());
    }
}
