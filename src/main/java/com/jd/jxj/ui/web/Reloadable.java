/*
 * Declares a single reload hook; each implementing page decides what reloading means.
 */
package com.jd.jxj.ui.web;

/**
 * A page of the main screen that can load its content again; SlidingTabPresenter calls it for
 * RefreshTabEvent and LogoutEvent.
 */
public interface Reloadable {
    void reload();
}
