// Stand-in for the QQ SDK's Tencent. No QQ service is reached. shareToQQ hands the share on as an
// Intent (ACTION_SEND, the params as extras) to the QQ package, and the listener is answered at once:
// onComplete (a JSONObject with ret 0) once it is handed on, onError when no QQ activity takes it.
// onActivityResult: nothing waits for a result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The listener is answered before QQ shows anything, whereas the QQ SDK answers it only after
     * QQ returns, through onActivityResult.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtras(params).putExtra("appid", appId);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", QQ_PACKAGE));
            return;
        }
        activity.startActivity(intent);
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException ignored) {
        }
        listener.onComplete(response);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
