package com.zalretia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalretia.Device;
import com.zalretia.data.db.Db;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.user.screenslider.ScreenSlidePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Device device;

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    @Test
    public void launcherRoutesLoggedOutUserToIntroSlides() {
        device.launch();
        device.settle();
        assertEquals(ScreenSlidePagerActivity.class, device.current().getClass());
    }

    @Test
    public void signUpReachesMainScreenThroughSetup() {
        device.launch();
        device.tap("btnGetStarted");
        device.tap("btnSignUp");
        device.type("et_username", "alice");
        device.type("et_email", "alice@example.com");
        device.type("et_password", "secret123");
        device.type("et_confirm_password", "secret123");
        device.waitIdle();
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(MainActivity.class, device.current().getClass());
        assertNotNull(Db.getAuthToken());
        assertEquals(3, ((android.support.design.widget.TabLayout) device.current().findViewById(device.id("tabs"))).getTabCount());
    }
}
