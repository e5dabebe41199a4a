/*
 * Holds app-wide settings built once in the singleton constructor from stored preferences: the
 * env, developer overrides, the cache and push switches, and whitelisted remote config, from which
 * it decides whether URLs use https. Remote config arrives through saveRemoteConfig, is filtered
 * to whitelisted keys and stored, and the constructor reloads that stored copy on the next start.
 * Developer overrides change through updateDevValue, which runs ConfigSetAction then
 * ConfigLoadAction. Constructor order matters: initHttps reads devHttpsMode and remoteValues, so
 * it must run after initDevOverrides and loadRemoteConfig.
 */
package com.jd.jxj.core;

import android.text.TextUtils;

import com.jd.jxj.JdApp;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.util.ChannelUtil;

import com.jd.jxj.util.UrlUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;

public class AppConfig {

    public static String CACHE_OPEN_KEY = "cacheOpen";
    public static String PUSH_OPEN_KEY = "pushOpen";
    public static String REMOTE_CONFIG_KEY = "remoteConfig";
    public static String DEV_CONFIG_KEY = "devConifg";
    public static String DEV_HTTPS_KEY = "devHttps";
    public static String MALL_SHARE_BTN_KEY = "mallShareBtn";
    public static String TINKER_OPEN_KEY = "tinkerOpen";
    /**
     * Only these keys survive filterRemoteConfig; any other key is dropped from both the stored
     * JSON and remoteValues.
     */
    private static List<String> whiteListKeys = Arrays.asList(
            "https",
            "webViewCanBack",
            MALL_SHARE_BTN_KEY,
            TINKER_OPEN_KEY);
    /**
     * Keys stored on save but put into remoteValues only when read back from the cache, so a new
     * https value takes effect on the next launch rather than mid-session.
     */
    private static List<String> cacheOnlyKeys = Collections.singletonList("https");
    private static AppConfig instance;
    private boolean cacheEnabled;
    private boolean pushEnabled;
    private HashMap<String, String> remoteValues = new HashMap<String, String>();
    private HashMap<String, String> devValues = new HashMap<String, String>();
    private String env = "Dev";
    private boolean httpsEnabled = true;
    /**
     * -1 means no developer https override; 0 and 1 force http or https in initHttps.
     */
    private int devHttpsMode = -1;

    private AppConfig() {
        initEnv();
        initDevOverrides();
        loadSwitches();
        loadRemoteConfig();
        initHttps();
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public static String getFlavor() {
        return "jxjdev";
    }

    /**
     * getFlavor returns the constant "jxjdev", so this is true and initEnv leaves env at "Dev".
     */
    public static boolean isDebug() {
        return !"release".equals(getFlavor());
    }

    private void initEnv() {
        if (!isDebug()) {
            this.env = ChannelUtil.getChannel(JdApp.getApplicatin(), "Dev");
        }
    }

    /**
     * Runs only when isDebug() is true and a dev config is stored. A DEV_HTTPS_KEY value other
     * than "0" or "1" leaves devHttpsMode at -1.
     */
    private void initDevOverrides() {
        if (isDebug()) {
            String devConfigsInCache = Prefs.getString(DEV_CONFIG_KEY);
            if (!TextUtils.isEmpty(devConfigsInCache)) {
                parseDevOverrides(devConfigsInCache);
                if ("0".equals(this.devValues.get(DEV_HTTPS_KEY))) {
                    this.devHttpsMode = 0;
                } else if ("1".equals(this.devValues.get(DEV_HTTPS_KEY))) {
                    this.devHttpsMode = 1;
                }
            }
        }
    }

    private void loadSwitches() {
        // Both switches default to on when nothing is stored.
        this.cacheEnabled = Prefs.getBoolean(CACHE_OPEN_KEY, true);
        this.pushEnabled = Prefs.getBoolean(PUSH_OPEN_KEY, true);
    }

    public String getEnv() {
        return env;
    }

    public String getDevOverride(String key) {
        return this.devValues.get(key);
    }

    public String getRemoteValue(String key) {
        return this.remoteValues.get(key);
    }

    private void loadRemoteConfig() {
        String remoteOptionFromCache = Prefs.getString(REMOTE_CONFIG_KEY);
        if (!TextUtils.isEmpty(remoteOptionFromCache)) {
            // Passing fromCache=true is what lets cache-only keys such as https reach remoteValues
            // here.
            filterRemoteConfig(remoteOptionFromCache, true);
        }
    }

    public void saveRemoteConfig(String configStr) {
        timber.log.Timber.d("syncConfig %s", configStr);
        // What gets stored is the filtered JSON, so non-whitelisted keys never reach the
        // preference; input that is not JSON is stored as given.
        Prefs.putString(REMOTE_CONFIG_KEY, filterRemoteConfig(configStr, false));
    }

    public void updateDevValue(String key, String value) {
        // Runs synchronously: ConfigSetAction puts the pair into devValues, then ConfigLoadAction
        // saves the whole map as JSON under DEV_CONFIG_KEY. devHttpsMode is computed only in the
        // constructor, so an https override written here applies from the next launch.
        Observable.just(devValues).doOnNext(ConfigSetAction.create(key, value)).subscribe(ConfigLoadAction.get());
    }

    private void parseDevOverrides(String jsonConfig) {
        JSONObject buffer;
        try {
            buffer = new JSONObject(jsonConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Iterator<String> iterator = buffer.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // optString turns numbers and booleans into their string form, so a stored 1 and "1"
            // both match the "1" check in initDevOverrides.
            this.devValues.put(key, buffer.optString(key));
        }
    }

    /**
     * fromCache is true when reading the cache and false when saving. Input that is not JSON is
     * returned unchanged and adds nothing to remoteValues. For example, saving
     * {"https":"0","foo":"1"} stores {"https":"0"} and adds no "https" to remoteValues.
     */
    private String filterRemoteConfig(String rawConfig, boolean fromCache) {
        JSONObject buffer;
        try {
            buffer = new JSONObject(rawConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return rawConfig;
        }
        Iterator<String> iterator = buffer.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!whiteListKeys.contains(key)) {
                // Removing through the key iterator deletes the entry from buffer itself, which is
                // what makes the returned JSON filtered.
                iterator.remove();
            } else {
                if (!fromCache && cacheOnlyKeys.contains(key)) {
                    continue;
                }
                this.remoteValues.put(key, buffer.optString(key));
            }

        }
        return buffer.toString();
    }

    public boolean webViewCanBack() {
        // Only the exact string "1" enables this; a missing key gives false.
        return "1".equals(this.remoteValues.get("webViewCanBack"));
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isPushEnabled() {
        return this.pushEnabled;
    }

    /**
     * Each toggle writes the preference and the in-memory flag together, so the value is visible
     * at once and survives a restart.
     */
    public void closeCache() {
        timber.log.Timber.d("closeCache");
        Prefs.putBoolean(CACHE_OPEN_KEY, false);
        this.cacheEnabled = false;
    }

    public void openCache() {
        timber.log.Timber.d("openCache");
        Prefs.putBoolean(CACHE_OPEN_KEY, true);
        this.cacheEnabled = true;
    }

    public void openPush() {
        Prefs.putBoolean(PUSH_OPEN_KEY, true);
        this.pushEnabled = true;
    }

    public void closePush() {
        Prefs.putBoolean(PUSH_OPEN_KEY, false);
        this.pushEnabled = false;
    }

    public void initHttps() {
        // A developer override wins over remote config. Mode 1 sets https without calling
        // applyHttpMode, which acts only when https is off.
        if (this.devHttpsMode != -1) {
            if (this.devHttpsMode == 1) {
                this.httpsEnabled = true;
            } else if (this.devHttpsMode == 0) {
                this.httpsEnabled = false;
                applyHttpMode();
            }
        } else {
            // Remote "0" is the only value that turns https off; a missing key or any other value
            // keeps it on. Example: cached {"https":"0"} with no override sets httpsEnabled false
            // and switches UrlUtils to http.
            this.httpsEnabled = "0".equals(getRemoteValue("https")) ? false : true;
            applyHttpMode();
        }
    }

    /**
     * Only switches UrlUtils to http. It never sets the schemes back to https.
     */
    private void applyHttpMode() {
        if (!this.httpsEnabled) {
            UrlUtils.scheme = "http";
            UrlUtils.secureScheme = "http";
            UrlUtils.resetUrls();
        }
    }

    public boolean isHttpsEnabled() {
        return this.httpsEnabled;
    }

}
