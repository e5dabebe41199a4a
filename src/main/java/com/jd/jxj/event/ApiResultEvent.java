/*
 * Outcome of a login attempt, built with chained setters. success() gives an event of type
 * NO_ERROR and ofType() gives one with the given error type. message, replyCode and picDataInfo
 * then add detail to either.
 */
package com.jd.jxj.event;

import jd.wjlogin_sdk.model.PicDataInfo;

/**
 * Result of a login request, posted on the EventBus. Fields start at their unset values: errorCode
 * is Integer.MIN_VALUE and errorType is NO_ERROR. The setters return this so they can be chained
 * after ofType().
 */
public class ApiResultEvent {

    private int errorCode = Integer.MIN_VALUE;
    private LoginErrorType errorType = LoginErrorType.NO_ERROR;
    private String message;
    private String url;
    private PicDataInfo picDataInfo;

    public static ApiResultEvent ofType(LoginErrorType errorType) {
        return new ApiResultEvent().errorType(errorType);
    }

    public static ApiResultEvent success() {
        return new ApiResultEvent();
    }

    public ApiResultEvent message(String message) {
        this.message = message;
        return this;
    }

    /**
     * The byte is sign-extended, so a reply byte of 0xFF reads back from getErrorCode as -1, not
     * 255.
     */
    public ApiResultEvent replyCode(byte replyCode) {
        this.errorCode = replyCode;
        return this;
    }

    public ApiResultEvent picDataInfo(PicDataInfo picDataInfo) {
        this.picDataInfo = picDataInfo;
        return this;
    }

    public ApiResultEvent errorType(LoginErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public LoginErrorType getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public PicDataInfo getPicDataInfo() {
        return picDataInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * NO_ERROR also serves as the success type.
     */
    public enum LoginErrorType {
        NO_ERROR,
        NEED_VER_CODE,
        NEED_FENGKONG,
        OTHER_ERROR
    }
}
