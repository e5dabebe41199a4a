package com.jd.jxj.event;

/**
 * Carries no data. It is sent when the server reports a newer version than this one.
 */
public class LoginEvent {

}
