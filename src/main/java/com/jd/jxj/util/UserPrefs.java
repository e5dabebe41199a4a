/*
 * A lazily created singleton over the application's private "UserInfo" SharedPreferences, storing
 * long values per key and one string under a fixed key. Writes use commit, so they are synchronous
 * and done by the time the method returns.
 */
package com.jd.jxj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.jd.jxj.JdApp;

public class UserPrefs {

    public static final String PREF_NAME = "UserInfo";
    public static final String CLEAR_CACHE_TIME_KEY = "clearimg_cache_time";
    public static final String DEFAULT_KEY = "";

    public static final UserPrefs getInstance() {
        // The holder class loads on the first call, so class initialization creates INSTANCE once
        // and thread-safely.
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final UserPrefs INSTANCE = new UserPrefs();
    }

    private UserPrefs() {
    }

    private synchronized SharedPreferences getPrefs() {
        return JdApp.getApplicatin().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    //保存long型的值
    public void saveLong(String key, long value) {
        // A null or empty key is ignored on save and reads back as 0, the same default as a
        // missing key.
        if (!TextUtils.isEmpty(key)) {
            Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }
    public long getLong(String key) {
        long result = 0;
        if (!TextUtils.isEmpty(key)) {
            result = getPrefs().getLong(key, 0);
        }
        return result;
    }

    /**
     * Save the union id.
     *
     * @param value the value
     */
    public void saveUnionId(String value) {
        Editor editor = getPrefs().edit();
        editor.putString(DEFAULT_KEY, value);
        editor.commit();
    }

    /**
     * Get the union id.
     *
     * @return the union id
     */
    public String getUnionId() {
        // Returns null until saveUnionId has been called.
        return getPrefs().getString(DEFAULT_KEY, null);
    }
}
