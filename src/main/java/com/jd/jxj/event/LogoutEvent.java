package com.jd.jxj.event;

/**
 * Carries no data. It is sent after the user has been logged out.
 */
public class LogoutEvent {

}
