/*
 * Empty marker event, posted on EventBus after the unread push count rises.
 */
package com.jd.jxj.push;

public class PushEvent {

}
