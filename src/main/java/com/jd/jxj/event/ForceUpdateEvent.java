package com.jd.jxj.event;

/**
 * Carries no data. It is sent when the server asks for a forced update.
 */
public class ForceUpdateEvent {

}
