package scratch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.client.StubHost;
import com.jd.jxj.data.UserInfo;
import com.jd.jxj.main.SlidingTabActivity;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.register.RegisterJobsTest;
import com.jd.jxj.stubserver.StubServer;
import com.jd.jxj.ui.activity.*;

import java.time.Duration;

import okhttp3.Dispatcher;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OldRegisterScratchTest {
    @Before
    public void setUp() throws Exception {
        new RegisterJobsTest().setUp();
    }

    @After
    public void tearDown() { StubServer.stop(); }

    @Test
    public void screensOpen() throws Exception {
        Intent i = new Intent().putExtra("phone_num", "13800000009");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
        assertNotNull(a.findViewById(R.id.regist_phone));
        RegisterMsgCodeActivity b = Robolectric.buildActivity(RegisterMsgCodeActivity.class, i).setup().get();
        assertNotNull(b.findViewById(R.id.et_msgcode));
        RegisterSetpwdActivity c = Robolectric.buildActivity(RegisterSetpwdActivity.class, i).setup().get();
        assertNotNull(c.findViewById(R.id.et_pwd));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(RegisterActivity.class, i).setup().pause().stop().destroy();
        Robolectric.buildActivity(RegisterMsgCodeActivity.class, i).setup().pause().stop().destroy();
        Robolectric.buildActivity(RegisterSetpwdActivity.class, i).setup().pause().stop().destroy();
    }

    @Test
    public void oldJxjRegisterButton() throws Exception {
        UserInfo user = new UserInfo();
        user.setPin("jxj_new");
        user.setA2("a2");
        UserSession.getInstance().setUserInfo(user);
        RegisterJxJActivity screen = Robolectric.buildActivity(RegisterJxJActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.jxj_terms_cb)).setChecked(true);
        screen.findViewById(R.id.jxj_register).performClick();
        for (int k = 0; k < 200 && shadowOf(screen).peekNextStartedActivity() == null; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlidingTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }
}
