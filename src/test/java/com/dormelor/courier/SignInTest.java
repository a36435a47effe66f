package com.dormelor.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormelor.courier.activity.MainActivity;
import com.dormelor.courier.manager.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppHarness {

    @Test
    public void signsInAndFetchesProfile() {
        MainActivity home = signIn();
        assertTrue(UserManager.getInstance().isUserSignIn());
        assertEquals(PHONE, UserManager.getInstance().getUserPhone());
        assertTrue(home != null);
    }
}
