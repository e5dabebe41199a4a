/*
 * Sends one startup report through ApiClient's collectStartupInfo call and holds string constants
 * used as tags and keys elsewhere. buildParams gathers device, build, channel and first-open data,
 * plus the signed-in user's pin and shop id when a UserInfo exists, and reportStartup posts it
 * asynchronously. Only a received response (Retrofit calls onResponse for any HTTP status) marks
 * the first open as done in Prefs, so after a network failure the next report sends fopen=1 again.
 */
package com.jd.jxj.util;

import okhttp3.ResponseBody;

import android.os.Build;

import com.jd.jxj.data.UserInfo;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.core.AppConfig;
import com.jd.jxj.manager.DeviceHelper;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.UserSession;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动信息收集
 */

public class StartupReporter {
    public static void reportStartup() {
        Call<ResponseBody> call = ApiClient.getInstance().getService().collectStartupInfo(buildParams());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                timber.log.Timber.d("collectStartupInfo onResponse ");
                Prefs.setFirstOpenDone();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are only logged, and no retry is scheduled here.
                timber.log.Timber.d(t, "onErrorResponse");
            }
        });
    }

    /**
     * Every value must be a String, which is why shopId is concatenated with "" to convert it.
     */
    static Map<String, String> buildParams() {
        Map<String, String> map = new HashMap<>();
        map.put("devnum", DeviceHelper.getDeviceId());
        map.put("ptype", Build.MODEL);
        map.put("brand", Build.BRAND);
        map.put("OS", "1");
        map.put("version", "20");
        map.put("channel", AppConfig.getInstance().getEnv());
        map.put("release", "2.1.3");
        //是否第一次启动
        map.put("fopen", getOpenFlag());
        map.put("ie", "UTF-8");
        // Without a signed-in user the pin and shopid keys are left out entirely rather than sent
        // empty.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();

        if (userInfo != null) {
            map.put("pin", userInfo.getPin());
            map.put("shopid", userInfo.getShopId() + "");
        }
        timber.log.Timber.d("getParams %s", MapFormatter.mapToString(map));
        return map;
    }

    /**
     * Gives "1" until a report has received a response and Prefs records the first open as done.
     */
    private static String getOpenFlag() {
        // 是否初次启动
        return Prefs.isFirstOpen() ? "1" : "0";
    }

    /**
     * Constant tag and key strings follow; nothing in this class reads them.
     */
    public final static String tinkerTag = "tinker";

    public final static String appKey = "JA2015_311270";
    public final static String statKey1= "jxj_201509173|1";
    public final static String statKey8= "jxj_201509173|8";
    public final static String statKey9= "jxj_201509173|9";
    public final static String statKey10= "jxj_201509173|10";
    public final static String statKey11 = "jxj_201509173|11";
    public final static String statKey12= "jxj_201509173|12";
    public static final String statKey13 = "jxj_201509173|13";
    public static final String statKey14 = "jxj_201509173|14";
    public static final String statKey15 = "jxj_201509173|15";
    public static final String statKey16 = "jxj_201509173|16";

    public static final String pageClickKey = "pageclick|keycount|qitem_201710311|2";

    /**
     * Page identifier strings, with the page's name in the trailing comment where one is given.
     */
    public final static String tabMainPage = "app_tab_main_page";//首页
    public final static String tabFindProducts = "app_tab_find_products";//发现好物
    public final static String productsManager = "products_manager";//商品管理
    public final static String tabMe = "app_tab_me";//我
    public final static String hipsterLearning = "app_hipster_learning";
    public final static String accountManager = "app_account_manager";
    public final static String faqPage = "app_faq";
    public final static String settingsPage = "app_settings";
    public final static String qrSharePage = "app_qr_share";
    public final static String aboutPage = "app_about_jxj";
    public final static String msgCenter = "msg_center";
    public final static String fromPush = "from_push";
    public final static String bankInfo = "bank_info";
    public final static String feedback = "feedback";
    public final static String newPush = "new_push";
    public final static String shareButton = "share_btn";
    public final static String tabMyShop = "app_tab_my_shop";//我的店铺
    public final static String tabMyCommission = "app_tab_my_commission";//我的佣金
    public final static String shopData = "shop_data";//我的店铺数据
    public final static String newbieHelp = "newbie_help";//新手培训
}
