package com.soldania.tv.eluniversaltv.ui;

import com.soldania.tv.eluniversaltv.Backend;

import com.soldania.tv.eluniversaltv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void launchReachesMainWithHome() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Backend.waitUntil(() -> splash.isFinishing());
        MainActivity main = Backend.follow(splash, MainActivity.class);
        Backend.idle(3000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
