/*
 * Stateless subscriber for AppConfig.updateDevValue: it serializes the developer-override map it
 * receives to JSON, stores it under DEV_CONFIG_KEY, and prints and drops any failure.
 */
package com.jd.jxj.core;

import com.jd.jxj.manager.Prefs;

import java.util.HashMap;

import org.json.JSONObject;

import rx.functions.Action1;

final class ConfigLoadAction implements Action1 {

    /**
     * A single shared instance is enough because it holds no state.
     */
    private static final ConfigLoadAction INSTANCE = new ConfigLoadAction();

    private ConfigLoadAction() {

    }

    public static Action1 get() {
        return INSTANCE;
    }

    @Override
    public void call(Object map) {
        try {
            Prefs.putString(AppConfig.DEV_CONFIG_KEY,
                    new JSONObject((HashMap<String, String>) map).toString());
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

}
