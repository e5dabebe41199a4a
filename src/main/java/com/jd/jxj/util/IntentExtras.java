/*
 * Holds the string keys shared by code that puts Intent extras and code that reads them, so both
 * sides must use these constants. Changing a value breaks any intent built with the old key.
 */
package com.jd.jxj.util;

/**
 * intent.putExtra
 */
public class IntentExtras{
    public static final String URL = "url";

    public static final String CLASS = "class";

    public static final String APP_UPGRADE_DATA = "app_upgrade_data";

    /**
     * NEED_CUSTOM_TITLE uses camel case while the other keys use snake case; the values are stored
     * as written.
     */
    public static final String SHARE_BEAN = "share_bean";
    public static final String NEED_CUSTOM_TITLE = "needCustomTitle";

    public static final String ORIGINAL_INTENT = "original_intent";

    public static final String TAB_POSITION="tab_position";
    //电话号extra
    public static final String PHONE_NUM = "phone_num";
    public static final String REDIRECT_URL = "redirect_url";

    public static final String NEED_REFRESH = "need_refresh";
    public static final String NEED_REFRESH_ALL = "need_refresh_all";

    public static final String BUNDLE = "bundle";

    public static final String FROM_PUSH = "from_push";
    /**
     * 显示分享按钮extra
     */
    public static final String SHOW_SHARE_BTN = "show_share_btn";

}
