package com.jd.jxj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored session row: UserSession keeps one UserInfo, saved again as it changes, loaded at
 * start and removed at logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

    @Before
    public void setUp() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedUserIsLoadedUpdatedAndDeleted() {
        UserInfo user = new UserInfo();
        user.setPin("pin1");
        user.setA2("a2-first");
        user.setWid(42L);
        user.setTime(1000L);
        user.save();
        user.setA2("a2-second");
        user.save();

        UserInfo loaded = new Select().from(UserInfo.class).executeSingle();
        assertEquals("pin1", loaded.getPin());
        assertEquals("a2-second", loaded.getA2());
        assertEquals(42L, loaded.getWid());
        assertEquals(1000L, loaded.getTime());
        assertNull(loaded.getLoginInfo());

        new Delete().from(UserInfo.class).execute();
        assertNull(new Select().from(UserInfo.class).executeSingle());
    }
}
