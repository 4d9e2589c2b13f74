/*
 * Drives the app's start-up under Robolectric against the portal server started before each test,
 * checking which screen follows the splash. Each test logs the user out first, so the tests start
 * without a logged-in user. The first-run test walks splash, guide and main, checking on the way
 * what the splash fetched. The later-run test marks the guide as seen and logs a user in before
 * the splash starts. nextScreen carries each test from one screen to the next, and runUntil waits
 * for work that finishes later.
 */
package com.drasalin.dyt.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.preference.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    @Test
    public void theFirstRunGoesFromTheSplashThroughTheGuideToMain() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent guide = nextScreen();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // the splash has fetched the news categories and the share targets meanwhile
        assertTrue(PreferenceHelper.getString("news_cate_content").contains("choice"));
        // The splash's share targets must match the server's share table in count, so a target
        // dropped or doubled while loading fails here.
        assertEquals(server.store.table("share").size(), ShareConfigManager.getInstance().getShareConfigs().size());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.guide_viewPager);
        // Setting the item only asks the pager to move; the view tagged 2 may not be attached
        // until the pager lays it out, so the test waits for it before tapping it.
        pager.setCurrentItem(2);
        runUntil("the last guide page is shown", () -> pager.findViewWithTag(2) != null);
        View lastPage = pager.findViewWithTag(2);
        lastPage.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aLaterRunLogsTheStoredUserInAgainAndGoesToMain() throws Exception {
        // With the guide flag set, the splash skips the guide, which is what sends this run
        // straight to main.
        PreferenceHelper.put("has_show_guide_page", Boolean.TRUE);
        UserManager users = UserManager.getInstance();
        users.login(0, "13800000000", "123456");
        runUntil("the user is logged in", users::isLogin);
        // This first login's token is kept so that the splash's own login can be told apart: a
        // different token shows that the stored user was logged in again.
        String firstToken = users.getUserInfo().getAcctoken();

        Robolectric.buildActivity(SplashActivity.class).setup();
        runUntil("the stored user is logged in again", () -> !firstToken.equals(users.getUserInfo().getAcctoken()));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void skipLeavesTheSplashAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no guide flag set, tapping the skip label finishes the splash at once and starts
        // the guide without waiting for its fetches.
        splash.findViewById(R.id.tv_jump).performClick();
        assertTrue(splash.isFinishing());
        Intent next = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
