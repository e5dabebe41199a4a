/*
 * Immutable pair: both parts are set once in the constructor and only read afterwards, so
 * instances can be shared.
 */
package com.jd.jxj.bean;

/**
 * 一个url参数的名和值
 */
public class NameValuePair {

    private final String name;
    // null when the parameter has no "=value" part
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
