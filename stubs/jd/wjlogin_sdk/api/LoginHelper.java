// Stand-in for the older login SDK API (api.LoginHelper) that the ui/activity Register* screens call,
// and the base of WJLoginHelper. No login service is reached: each call is answered on the main
// thread through the callback passed in; well-formed input succeeds, the rest gets a state and message.
// The accounts registered here (phone -> md5 of the password) are the ones a password login checks;
// an SMS code "sent" is written to the log (tag "WJLogin"), as a phone would show it. The account
// signed in (pin, A2) is kept across starts in the shared preferences "wjlogin".
package jd.wjlogin_sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jxj.ui.activity.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jd.wjlogin_sdk.model.LoginParam;
import jd.wjlogin_sdk.util.MD5;

public class LoginHelper {

    protected static final String TAG = "WJLogin";

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /** phone -> md5 of its password */
    protected final Map<String, String> accounts = new HashMap<>();
    /** phone -> last SMS code sent to it */
    private final Map<String, String> smsCodes = new HashMap<>();
    protected String pin;
    protected String a2;
    protected String guid = "";

    public LoginHelper(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("wjlogin", Context.MODE_PRIVATE);
        pin = prefs.getString("pin", null);
        a2 = prefs.getString("a2", null);
    }

    public void loadCaptcha(final ApiCallback callback) {
        final Bitmap captcha = newCaptcha();
        answer(() -> callback.onResult(0, captcha, null));
    }

    public void refreshCaptcha(LoginParam loginParam, final ApiCallback callback) {
        final Bitmap captcha = newCaptcha();
        answer(() -> callback.onResult(0, captcha, null));
    }

    public void checkPhoneNumber(LoginParam loginParam, String phone, boolean needCode, final ApiCallback callback) {
        final String error;
        if (!isPhoneNumber(phone)) {
            error = "手机号格式错误";
        } else if (needCode && (loginParam == null || !hasAuthCode(loginParam.getAuthCode()))) {
            error = "验证码错误";
        } else if (accounts.containsKey(phone)) {
            error = "该手机号已被注册";
        } else {
            error = null;
        }
        answer(() -> callback.onResult(error == null ? 0 : 1, null, error));
    }

    public void sendMessageCode(String phone, final ApiCallback callback) {
        final boolean sent = sendSmsCode(phone);
        answer(() -> callback.onResult(sent ? 0 : 1, null, sent ? null : "手机号格式错误"));
    }

    public void checkMessageCode(String phone, String code, final ApiCallback callback) {
        final boolean right = isSmsCode(phone, code);
        answer(() -> callback.onResult(right ? 0 : 1, null, right ? null : "短信验证码错误"));
    }

    public void setPassword(String phone, String password, final ApiCallback callback) {
        final boolean done = register(phone, password);
        answer(() -> callback.onResult(done ? 0 : 1, null, done ? null : "密码不能少于6位"));
    }

    /** Answers come back on the main thread after the call returns, as from a service. */
    protected void answer(Runnable answer) {
        mainHandler.post(answer);
    }

    protected static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("\\d{11}");
    }

    /** "0" is what the screens set when no code was typed. */
    protected static boolean hasAuthCode(String authCode) {
        return !TextUtils.isEmpty(authCode) && !"0".equals(authCode);
    }

    protected boolean sendSmsCode(String phone) {
        if (!isPhoneNumber(phone)) {
            return false;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        Log.i(TAG, "SMS code " + code + " sent to " + phone);
        return true;
    }

    protected boolean isSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    /** Registers the phone as an account with this password and signs it in. */
    protected boolean register(String phone, String password) {
        if (!isPhoneNumber(phone) || password == null || password.length() < 6) {
            return false;
        }
        String passwordMd5 = MD5.encrypt32(password);
        accounts.put(phone, passwordMd5);
        signIn(phone, passwordMd5);
        return true;
    }

    /** pin is the account; A2 is the ticket issued for it. */
    protected void signIn(String account, String secret) {
        pin = account;
        a2 = MD5.encrypt32(account + ":" + secret + ":" + guid);
        context.getSharedPreferences("wjlogin", Context.MODE_PRIVATE).edit()
                .putString("pin", pin).putString("a2", a2).apply();
        Log.i(TAG, "signed in " + account);
    }

    /** A plain one-colour picture, as PNG bytes in PicDataInfo or as a Bitmap for the older API. */
    protected Bitmap newCaptcha() {
        Bitmap bitmap = Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        return bitmap;
    }

    protected byte[] newCaptchaBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        newCaptcha().compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
