package com.obvitor.storeapp.activities;

import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** J01: the launcher loads the shop's settings and groups, then routes to the home screen or login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {
    @Before
    public void seed() {
        startServer();
    }

    @Test
    public void splashAppliesSettingsCachesGroupsAndOpensHome() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        assertNotEquals(Constants.FALSE, Snippets.getSP(Constants.SP_GROUPS));
        assertTrue(AppController.order_app.size() > 0);
        MainActivity main = follow(MainActivity.class);
        System.out.println(visibleTexts(main));
    }
}
