/*
 * Opens when a push notification is tapped. On resume it reads the push click result and opens the
 * URL from its custom JSON, either in the message center or in a web page, then always finishes.
 * Push lifecycle is reported through onActivityStarted here and onActivityStoped in onPause.
 */
package com.jd.jxj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import timber.log.Timber;

import com.jd.jxj.base.BaseActivity;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.util.IntentFactory;
import com.jd.jxj.util.UrlUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

public class JdPushActivity extends BaseActivity {
    @Override
    public void onResume(){
        super.onResume();

        try{

            if(null == getIntent()){
                return;
            }

            // Reports the start to the push SDK and returns the click data, which is null when
            // there is none.
            XGPushClickedResult result = XGPushManager.onActivityStarted(this);

            // 有推送点击结果时，按其中的url跳转
            if(null != result){
                final String customContent = result.getCustomContent();

                if(TextUtils.isEmpty(customContent)){
                    return;
                }

                // Malformed JSON throws here and ends in the catch, which only logs.
                JSONObject object = new JSONObject(customContent);

                String url = object.optString("url");
                // Only URLs starting with http are opened; any other value, including an empty
                // string when the url key is missing, launches nothing.
                if(!TextUtils.isEmpty(url) && url.startsWith("http")){
                    Intent intent;

                    // A contains match, so any URL that includes the message-center address goes
                    // to that screen and all others go to CommonWebActivity.
                    if(url.contains(UrlUtils.portalTab13Url)){
                        intent = IntentFactory.newMsgCenterIntent(this);

                    }else {
                        intent = new Intent(this, CommonWebActivity.class);
                    }

                    // 先埋一个标记再说
                    intent.putExtra("url", url);
                    intent.putExtra("from_push", true);
                    startActivity(intent);

                    Analytics.getInstance().sendPageView("msg_center", "from_push");
                }
            }
        }catch (Throwable e) {
            Timber.e(e, "getPushError");

        }finally {
            try{
                // Runs on every path, including early returns and errors, and is guarded so a
                // failing finish is only logged.
                finish();
            }catch (Throwable e) {
                Timber.e(e, "finish JdPushActivity error");
            }
        }
    }

    @Override
    protected void init(Bundle bundle) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

}
