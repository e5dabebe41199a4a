/*
 * Callback through which a login call reports its state, a data object and an error text.
 */
package com.jd.jxj.ui.activity;

/**
 * Answer of the older login API. State 0 is success; tag carries the data, errMsg the message.
 */
public interface ApiCallback {

    void onResult(int state, Object tag, String errMsg);
}
