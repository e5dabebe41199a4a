package com.jd.jxj.event;

/**
 * Carries no data. Nothing posts it.
 */
public class MainResumeEvent {

}
