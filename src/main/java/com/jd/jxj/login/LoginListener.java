/*
 * Callback contract for a login attempt: success, error with a message, or cancel.
 */
package com.jd.jxj.login;

public interface LoginListener {

    void onSuccess();

    void onError(String s);

    void onCancel();

}
