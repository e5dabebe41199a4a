/*
 * Immutable event holding one tab position, fixed at construction and read through getPosition.
 */
package com.jd.jxj.event;

/**
 * Asks the main screen to reload one tab; -1 reloads every tab.
 */
public class RefreshTabEvent {

    private final int position;

    public RefreshTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
