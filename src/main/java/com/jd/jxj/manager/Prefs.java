/*
 * Reads and writes app flags and settings in one private SharedPreferences file named by
 * prefsName, mostly through static helpers that fetch the file on each call. The singleton
 * instance adds two cached version numbers that decide whether a freeze check or a freeze dialog
 * is due, by comparing the latest version from SyncManager with the last one stored. Writes use
 * apply(), so the in-memory preferences update at once while the disk write happens in the
 * background.
 */
package com.jd.jxj.manager;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;

import com.jd.jxj.JdApp;
import com.jd.jxj.core.SyncManager;
import com.jd.jxj.version.VersionInfo;

public class Prefs {

    private static final String prefsName = "jxj";
    private static Prefs instance;
    /**
     * -1 means not yet read from storage; the first read replaces it with the stored value or 20.
     */
    private long freezeVersion = -1;
    private long freezeDialogVersion = -1;
    public static final String registerKey = "isRegister";

    public static Prefs getInstance() {
        if (instance == null) {
            synchronized (Prefs.class) {
                if (instance == null) {
                    instance = new Prefs();
                }
            }
        }
        return instance;
    }

    public static SharedPreferences getPrefs() {
        return JdApp.getApplicatin().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void setLogin(String login) {
        getPrefs().edit().putString("login", login).apply();
    }

    public static String getLogin() {
        return getString("login");
    }
    public static String getString(String key) {
        // A missing key reads as an empty string, never null.
        return getPrefs().getString(key, "");
    }
    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static boolean isFirstOpen() {
        // Defaults to true, so a fresh install counts as a first open until setFirstOpenDone()
        // runs.
        return getPrefs().getBoolean("firstOpen", true);
    }

    public static void setFirstOpenDone() {
        getPrefs().edit().putBoolean("firstOpen", false).apply();
    }

    public static boolean isIntroShown() {
        return getPrefs().getBoolean("introHasShow", false);
    }

    public static void setIntroShown() {
        getPrefs().edit().putBoolean("introHasShow", true).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isTourGuideShown() {
        // Only the exact value 7 counts as shown; an absent key or any other stored int reads as
        // not shown.
        return (getPrefs().getInt("tourGuideHasShow", 0) == 7);
    }

    public static void setTourGuideShown() {
        getPrefs().edit().putInt("tourGuideHasShow", 7).apply();
    }

    /**
     * Each of these three methods only delegates to the next, ending in isFreezeVersionChanged().
     */
    public boolean isFreezeNeeded() {
        return isFreezeCheckNeeded();
    }

    public boolean isFreezeCheckNeeded() {
        return isFreezeNeededCheck();
    }

    public boolean isFreezeNeededCheck() {
        return isFreezeVersionChanged();
    }

    public boolean isFreezeVersionChanged() {
        VersionInfo versionInfo = SyncManager.getInstance().getVersionInfo();
        if (versionInfo == null) return false;

        long lastVersion = SyncManager.getInstance().getVersionInfo().getLastVersion();
        // Due when the latest version exceeds 20 and differs from the stored freeze version: with
        // latest 25 and nothing stored, 25 != 20 gives true, and after setFreezeVersion(25) it
        // gives false until the latest version changes.
        return lastVersion > 20 && lastVersion != getFreezeVersion();
    }

    public boolean isFreezeDialogNeeded() {
        VersionInfo versionInfo = SyncManager.getInstance().getVersionInfo();
        if (versionInfo == null) return false;
        long lastVersion = SyncManager.getInstance().getVersionInfo().getLastVersion();
        Timber.d("nV:%d, freezeDialgoVersion:%d", lastVersion, getFreezeDialogVersion());
        // Same rule as isFreezeVersionChanged(), but compared against the dialog version saved by
        // saveFreezeDialogVersion().
        return lastVersion > 20 && lastVersion != getFreezeDialogVersion();
    }

    private long getFreezeVersion() {
        if (freezeVersion == -1) {
            loadFreezeVersion();
        }

        return freezeVersion;
    }

    public void setFreezeVersion( long freezeVersion){
        // Updates the cache as well as storage, so later checks skip the reload.
        this.freezeVersion=freezeVersion;
        getPrefs().edit().putLong("freeze_version", freezeVersion).apply();
    }

    private long getFreezeDialogVersion() {
        if (freezeDialogVersion == -1) {
            loadFreezeDialogVersion();
        }
        return freezeDialogVersion;
    }

    public void saveFreezeDialogVersion() {
        VersionInfo versionInfo = SyncManager.getInstance().getVersionInfo();
        if (versionInfo == null) return;
        // Records the current latest version, so isFreezeDialogNeeded() stays false until
        // SyncManager reports a different one.
        freezeDialogVersion = versionInfo.getLastVersion();
        Timber.d("to freeze dialog " +freezeDialogVersion);
        getPrefs().edit().putLong("freeze_dialog_version", freezeDialogVersion).apply();
    }

    public void loadFreezeVersion() {
        // 20 is the fallback when nothing is stored, and the freeze checks require a version above
        // it.
        freezeVersion = getLong("freeze_version", 20);
    }

    public void loadFreezeDialogVersion() {
        freezeDialogVersion = getLong("freeze_dialog_version", 20);
    }

    public void setRegistered(boolean registered){
        // Stored under registerKey; UserSession.logout() resets it to false.
        getPrefs().edit().putBoolean(registerKey, registered).apply();
    }

    public boolean isRegistered() {
        return getPrefs().getBoolean(registerKey, false);
    }
}
