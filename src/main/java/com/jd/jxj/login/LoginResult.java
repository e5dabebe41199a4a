/*
 * Carries the outcome of a login attempt: a numeric code, a LoginError kind, a message, a
 * verification code and picture data. create gives a blank result, and withError gives one with
 * its error set. setCode, setVerifyCode and setPicData return this so calls chain, while setError
 * and setMessage do not.
 */
package com.jd.jxj.login;

import jd.wjlogin_sdk.model.PicDataInfo;

public class LoginResult {

    /**
     * Integer.MIN_VALUE marks a code never set; code, error and message are package-private, so
     * classes in this package can write them directly.
     */
    int code = Integer.MIN_VALUE;
    LoginError error = LoginError.NO_ERROR;
    String message;
    private String verifyCode = "";
    private PicDataInfo picData;

    public int getCode() {
        return code;
    }

    public LoginResult setCode(int code) {
        this.code = code;
        return this;
    }

    public static LoginResult create() {
        return new LoginResult();
    }

    public static LoginResult withError(LoginError error) {
        LoginResult loginResult = new LoginResult();
        loginResult.setError(error);
        return loginResult;
    }

    public LoginError getError() {
        return error;
    }

    public void setError(LoginError error) {
        this.error = error;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public LoginResult setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    public PicDataInfo getPicData() {
        return picData;
    }

    public LoginResult setPicData(PicDataInfo picData) {
        this.picData = picData;
        return this;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public enum LoginError{
        NEED_VER_CODE,
        OTHER_ERROR,
        NO_ERROR,
        NEED_FENGKONG
    }

    public String getMessage() {
        return message;
    }
}
