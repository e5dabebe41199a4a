/*
 * Robolectric tests that walk the registration screens and the partner sign-up against StubServer,
 * which records the logins it receives. Each screen is built from the Intent the previous one
 * started, so the tests follow the same path and extras a user's taps would. Replies arrive off
 * the main thread, so every step waits on a FreshApp.await condition before it reads the next
 * activity, toast or preference. The SMS code is never returned to the app's screens, so the test
 * recovers it from the log lines Robolectric captures.
 */
package com.jd.jxj.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.jxj.R;
import com.jd.jxj.client.FreshApp;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.manager.Prefs;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.stubserver.StubServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Response;

/**
 * Registering an account (phone, SMS code, password, then the login) and becoming a partner.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    @Before
    public void setUp() throws Exception {
        FreshApp.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Scans every captured log line and keeps the six digits of the last line matching "SMS code
     * <digits> sent to <phone>". It returns null if no line matches. Example: a log "SMS code
     * 482913 sent to 13800000001" gives "482913". A later request for the same phone replaces an
     * earlier code because the loop does not stop at the first match.
     */
    private static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = Pattern.compile("SMS code (\\d{6}) sent to " + phone).matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    @Test
    public void newAccountGoesThroughPhoneCodeAndPasswordToBecomeAPartner() throws Exception {
        String phone = "13800000001";
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The phone and auto code are typed only once that layout is shown, so the fields are
        // filled in on the screen's ready state.
        FreshApp.await(() -> first.findViewById(R.id.regist_autoCodeLayout).isShown());
        ((EditText) first.findViewById(R.id.regist_phone)).setText(phone);
        ((EditText) first.findViewById(R.id.regist_autoCode)).setText("ab12");
        first.findViewById(R.id.btn_next).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        FreshApp.await(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent toCode = shadowOf(first).getNextStartedActivity();
        assertEquals(phone, toCode.getStringExtra("phone_num"));

        RegisterMsgCodeActivity second = Robolectric.buildActivity(RegisterMsgCodeActivity.class, toCode).setup().get();
        TextView getCode = second.findViewById(R.id.btn_getcode);
        getCode.performClick();
        FreshApp.await(() -> smsCode(phone) != null);
        // Once a code has been requested, the get-code button must stay disabled.
        assertFalse(getCode.isEnabled());
        EditText code = second.findViewById(R.id.et_msgcode);
        // Types a code that surely differs from the real one: 111111 if the real code is 000000,
        // else 000000. For a real code of 482913 this types 000000, and the expected toast is the
        // wrong-code message.
        code.setText(smsCode(phone).equals("000000") ? "111111" : "000000");
        second.findViewById(R.id.btn_next).performClick();
        FreshApp.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        // The same screen accepts the real code afterwards, so one wrong entry does not lock the
        // flow.
        code.setText(smsCode(phone));
        second.findViewById(R.id.btn_next).performClick();
        FreshApp.await(() -> shadowOf(second).peekNextStartedActivity() != null);

        RegisterSetpwdActivity third = Robolectric.buildActivity(RegisterSetpwdActivity.class,
                shadowOf(second).getNextStartedActivity()).setup().get();
        ((EditText) third.findViewById(R.id.et_pwd)).setText("secret1");
        third.findViewById(R.id.btn_finish).performClick();
        FreshApp.await(() -> shadowOf(third).peekNextStartedActivity() != null);

        assertEquals(RegisterJxJActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        // The password step leads to a login, and StubServer's first recorded login must use the
        // phone number as the pin.
        assertEquals(phone, StubServer.get().logins.get(0).get("pin"));
    }

    @Test
    public void partnerRegistrationNeedsTheTermsThenOpensTheTabs() throws Exception {
        UserInfo user = new UserInfo();
        user.setPin("jxj_new");
        user.setA2("a2");
        UserSession.getInstance().setUserInfo(user);
        RegisterJxJActivity screen = Robolectric.buildActivity(RegisterJxJActivity.class).setup().get();

        screen.findViewById(R.id.jxj_register).performClick();
        // Without the terms checked no reply is waited for, so idling once is enough to see the
        // refusal toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.jxj_terms_cb)).setChecked(true);
        screen.findViewById(R.id.jxj_register).performClick();
        // The next activity and the Prefs registered flag may be set at different moments, so the
        // wait covers both.
        FreshApp.await(() -> shadowOf(screen).peekNextStartedActivity() != null && Prefs.getInstance().isRegistered());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlidingTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("need_refresh_all", false));
        assertEquals(10003, user.getShopId());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("成功"));
    }

    @Test
    public void registrationReplyWithoutDataOrWithoutJsonClosesTheSpinner() {
        UserInfo user = new UserInfo();
        user.setPin("jxj_new");
        user.setA2("a2");
        UserSession.getInstance().setUserInfo(user);
        RegisterJxJActivity screen = Robolectric.buildActivity(RegisterJxJActivity.class).setup().get();

        // replies the stand-in never gives: success without "data", and an error status without a body
        screen.showLoadingRes(R.string.plz_watting);
        screen.registerCallback.onResponse(null, Response.success(ResponseBody.create(null, "{\"error\":0}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());

        screen.showLoadingRes(R.string.plz_watting);
        // A 502 with an empty body gives the failure toast, and the screen stays open so the user
        // can try again.
        screen.registerCallback.onResponse(null, Response.error(502, ResponseBody.create(null, "")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("注册京享街失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
