package com.jd.jxj.core;

import java.util.HashMap;

import org.json.JSONObject;

import rx.d.c_2;

final class ConfigLoadAction implements c_2 {

    private static final ConfigLoadAction INSTANCE = new ConfigLoadAction();

    private ConfigLoadAction() {

    }

    public static c_2 get() {
        return INSTANCE;
    }

    /**
     * Serializes the whole map, replacing the stored dev config. On failure the error is printed
     * and the previously stored value is kept.
     */
    @Override
    public void call(Object map) {
        try {
            AppPrefs.putString2(AppConfig.DEV_CONFIG_KEY,
                    new JSONObject((HashMap<String, String>) map).toString());
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

}
