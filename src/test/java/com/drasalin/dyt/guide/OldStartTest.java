/*
 * Walks the app's old start path end to end under Robolectric. The splash starts the guide, the
 * guide's last page offers a start button that starts DytMain, and DytMain's first tab holds
 * DytIndexActivity, whose text must show the weather and news titles held by the PortalServer. A
 * second test opens DytMain directly with a checkRadio extra and checks which tab is current. Each
 * step asserts the class of the started intent before opening it, so a wrong screen fails at that
 * step rather than later.
 */
package com.drasalin.dyt.guide;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.drasalin.dyt.DytIndexActivity;
import com.drasalin.dyt.DytMain;
import com.drasalin.dyt.R;
import com.drasalin.dyt.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldStartTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test, and the home test later reads its store to learn
        // which text to expect.
        server = PortalServer.start();
    }

    @Test
    public void theOldStartGoesThroughTheGuideToTheHomeFilledFromTheServer() throws Exception {
        Intent splash = new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        open(splash);
        Intent guide = nextScreen();
        assertEquals(MyGuideViewActivity.class.getName(), guide.getComponent().getClassName());

        Activity guideActivity = open(guide);
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.pager);
        // The start button is waited for only after moving to the last page, index count minus one
        // (2 for three pages), because the test expects the button to appear there.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        runUntil("the start button is shown", () -> guideActivity.findViewById(R.id.button_startup) != null);
        guideActivity.findViewById(R.id.button_startup).performClick();
        Intent main = nextScreen();
        assertEquals(DytMain.class.getName(), main.getComponent().getClassName());

        // the host shows the first tab's screen inside DytMain
        TabActivity tabs = open(main);
        // The current tab spec is read through Robolectric shadows to get the intent its content
        // runs, and the test then opens that intent itself.
        Intent home = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        assertEquals(DytIndexActivity.class.getName(), home.getComponent().getClassName());
        Activity homeActivity = open(home);
        // The expected text comes from the server's store rather than from literals, so the check
        // follows whatever weather and news the store holds.
        String weather = server.store.data.getAsJsonObject("weather").get("weather").getAsString();
        List<String> news = new ArrayList<>();
        for (JsonElement e : server.store.table("news"))
            news.add(((JsonObject) e).get("title").getAsString());
        // The wait ends only when exactly three stored titles appear in the shown text; if four
        // were shown, the count would be 4 and the wait would go on.
        runUntil("the home shows the weather and three news", () -> shownText(homeActivity).contains(weather)
                && news.stream().filter(shownText(homeActivity)::contains).count() == 3);
    }

    @Test
    public void aCheckRadioExtraNamingATabButtonOpensTheMainOnThatTab() throws Exception {
        // the first tab's button, checked on the way, no longer overrides the extra
        TabActivity main = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), DytMain.class.getName())
                .putExtra("checkRadio", R.id.radio_button2));
        // The extra carries a view id, not a tab index, and "broke" is the tag of the tab the test
        // expects for radio_button2.
        assertEquals("broke", main.getTabHost().getCurrentTabTag());
    }
}
