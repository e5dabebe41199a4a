/*
 * Holds one integer error value, which is -2 unless set through the constructor or setter.
 */
package com.jd.jxj.login;

public class ErrorCode {

    public ErrorCode() {
    }

    public ErrorCode(int _value) {
        this.value = _value;
    }

    private int value = -2;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
