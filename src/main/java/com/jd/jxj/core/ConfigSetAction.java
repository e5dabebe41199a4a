/*
 * Captures one key and value and, when called with AppConfig's developer-override map, puts the
 * pair into it; updateDevValue runs it before ConfigLoadAction saves the map.
 */
package com.jd.jxj.core;

import java.util.HashMap;

import rx.functions.Action1;

final class ConfigSetAction implements Action1 {

    private final String key;
    private final String value;

    private ConfigSetAction(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Action1 create(String key, String value) {
        return new ConfigSetAction(key, value);
    }

    @Override
    public void call(Object map) {
        ((HashMap<String, String>) map).put(key, value);
    }
}
