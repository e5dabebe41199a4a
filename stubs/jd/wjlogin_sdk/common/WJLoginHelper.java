// Stand-in for the login SDK's WJLoginHelper. No login service is reached: each call is answered on
// the main thread through the callback passed in. Well-formed input succeeds; a refused call gets
// onFail with a FailResult (reply code, message), and a new image code (PicDataInfo) where the
// callback takes one. pin is the account signed in (the phone a password was set for, the account of
// a password login, the account a token stands for) and A2 the ticket issued for it.
// The platform app counts as installed when an activity handles PLATFORM_APP_URI.
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import jd.wjlogin_sdk.api.LoginHelper;
import jd.wjlogin_sdk.common.listener.CheckAppSignCallback;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.LoginWithTokenCallback;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public class WJLoginHelper extends LoginHelper {

    /** The platform app's entry; the app returns to the url given to checkAppSign. */
    public static final String PLATFORM_APP_URI = "openApp.exampleMobile://virtual";

    // reply codes of this stand-in
    private static final byte REPLY_WRONG_PASSWORD = 6;
    private static final byte REPLY_BAD_INPUT = 7;
    private static final byte REPLY_NOT_SIGNED_IN = 12;
    private static final byte REPLY_WRONG_IMAGE_CODE = 15;
    private static final byte REPLY_IMAGE_CODE_EXPIRED = 17;
    private static final byte REPLY_PHONE_REGISTERED = 22;

    private final ClientInfo clientInfo;

    public WJLoginHelper(Context context, ClientInfo clientInfo) {
        super(context);
        this.clientInfo = clientInfo;
    }

    public String createGuid() {
        if (TextUtils.isEmpty(guid)) {
            guid = !TextUtils.isEmpty(clientInfo.getUuid()) ? clientInfo.getUuid() : UUID.randomUUID().toString();
            Log.i(TAG, "client " + clientInfo + " guid=" + guid);
        }
        return guid;
    }

    public String getPin() {
        return pin;
    }

    public String getA2() {
        return a2;
    }

    public void JDLoginWithPassword(String account, String passwordMd5, PicDataInfo picDataInfo,
            boolean unused, final OnLoginCallback callback) {
        if (TextUtils.isEmpty(account) || passwordMd5 == null || !passwordMd5.matches("[0-9a-fA-F]{32}")) {
            fail(callback, new FailResult(REPLY_BAD_INPUT, "账号或密码格式错误"), null);
        } else if (picDataInfo != null && !hasAuthCode(picDataInfo.getAuthCode())) {
            fail(callback, new FailResult(REPLY_WRONG_IMAGE_CODE, "请输入验证码"), newPicDataInfo());
        } else if (accounts.containsKey(account) && !accounts.get(account).equalsIgnoreCase(passwordMd5)) {
            // a wrong password asks for an image code on the next try
            fail(callback, new FailResult(REPLY_WRONG_PASSWORD, "账号或密码不正确"), newPicDataInfo());
        } else {
            signIn(account, passwordMd5);
            answer(callback::onSuccess);
        }
    }

    private void fail(final OnLoginCallback callback, final FailResult failResult, final PicDataInfo picDataInfo) {
        answer(() -> callback.onFail(failResult, picDataInfo));
    }

    public void loginWithToken(final String token, final LoginWithTokenCallback callback) {
        if (TextUtils.isEmpty(token)) {
            answer(() -> callback.onFail(new FailResult(REPLY_BAD_INPUT, "token无效")));
            return;
        }
        // the token stands for the account it was issued to
        signIn(token, token);
        answer(callback::onSuccess);
    }

    public void h5BackToApp(String token, final OnCommonCallback callback) {
        if (TextUtils.isEmpty(token)) {
            answer(() -> callback.onFail(new FailResult(REPLY_BAD_INPUT, "token无效")));
        } else {
            answer(callback::onSuccess);
        }
    }

    /** Gives back the "to" url of the request and a token for it; needs a signed-in account. */
    public void reqJumpToken(String request, final OnReqJumpTokenCallback callback) {
        if (TextUtils.isEmpty(a2)) {
            answer(() -> callback.onFail(new FailResult(REPLY_NOT_SIGNED_IN, "请先登录")));
            return;
        }
        try {
            final String to = new JSONObject(request).optString("to");
            final String token = jd.wjlogin_sdk.util.MD5.encrypt32(a2 + to + System.nanoTime());
            answer(() -> callback.onSuccess(to, token));
        } catch (final JSONException e) {
            answer(() -> callback.onError(e.getMessage()));
        }
    }

    public boolean isJdAppInstalled(Context context) {
        return !context.getPackageManager().queryIntentActivities(platformAppIntent(null), 0).isEmpty();
    }

    public boolean isJdAppSupportAPI(Context context) {
        return isJdAppInstalled(context);
    }

    /** Hands over to the platform app, which comes back to returnUrl with a token. */
    public void checkAppSign(String returnUrl, final CheckAppSignCallback callback) {
        if (!isJdAppInstalled(context)) {
            answer(() -> callback.onError("未安装客户端"));
            return;
        }
        context.startActivity(platformAppIntent(returnUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        answer(callback::onSuccess);
    }

    private static Intent platformAppIntent(String returnUrl) {
        Uri uri = Uri.parse(PLATFORM_APP_URI);
        if (returnUrl != null) {
            uri = uri.buildUpon().appendQueryParameter("returnurl", returnUrl).build();
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /** An image code is asked for on every registration. */
    public void isNeedImageCode(final OnNeedImageCodeCallBack callback) {
        final PicDataInfo picDataInfo = newPicDataInfo();
        answer(() -> callback.onSuccess(picDataInfo));
    }

    /** Puts a new picture into the PicDataInfo given and answers with it. */
    public void refreshImageCode(final PicDataInfo picDataInfo, final OnRefreshCheckCodeCallback callback) {
        if (picDataInfo == null) {
            answer(() -> callback.onFail(new FailResult(REPLY_IMAGE_CODE_EXPIRED, "验证码已失效")));
            return;
        }
        picDataInfo.setsPicData(newCaptchaBytes());
        answer(() -> callback.onSuccess(picDataInfo));
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, boolean needImageCode,
            final CheckImageCodeAndPhoneNumCallBack callback) {
        if (!isPhoneNumber(phone)) {
            answer(() -> callback.onFail(new FailResult(REPLY_BAD_INPUT, "手机号格式错误"), null));
        } else if (needImageCode && (picDataInfo == null || !hasAuthCode(picDataInfo.getAuthCode()))) {
            final PicDataInfo next = newPicDataInfo();
            answer(() -> callback.onFail(new FailResult(REPLY_WRONG_IMAGE_CODE, "验证码错误"), next));
        } else if (accounts.containsKey(phone)) {
            answer(() -> callback.onFail(new FailResult(REPLY_PHONE_REGISTERED, "该手机号已被注册"), null, new BindResult()));
        } else {
            answer(callback::onSuccess);
        }
    }

    public void getMessageCode(String phone, final OnGetMessageCodeCallback callback) {
        if (sendSmsCode(phone)) {
            answer(() -> callback.onSuccess(0));
        } else {
            answer(() -> callback.onFail(new FailResult(REPLY_BAD_INPUT, "手机号格式错误")));
        }
    }

    public void checkMessageCode(String phone, String code, final OnCommonCallback callback) {
        if (isSmsCode(phone, code)) {
            answer(callback::onSuccess);
        } else {
            answer(() -> callback.onFail(new FailResult(REPLY_BAD_INPUT, "短信验证码错误")));
        }
    }

    public void setLoginPassword(String phone, String password, final OnCommonCallback callback) {
        if (register(phone, password)) {
            answer(callback::onSuccess);
        } else {
            answer(() -> callback.onFail(new FailResult(REPLY_BAD_INPUT, "密码不能少于6位")));
        }
    }

    private PicDataInfo newPicDataInfo() {
        PicDataInfo picDataInfo = new PicDataInfo();
        picDataInfo.setsPicData(newCaptchaBytes());
        picDataInfo.setAuthCode("");
        picDataInfo.setStEncryptKey(UUID.randomUUID().toString());
        return picDataInfo;
    }
}
