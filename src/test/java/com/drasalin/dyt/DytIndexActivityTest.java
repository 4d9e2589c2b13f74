package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;

import com.drasalin.dyt.activity.CaptureActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.config.NewsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DytIndexActivityTest {

    private PortalServer server;
    private final Intent home = new Intent().setClassName(RuntimeEnvironment.getApplication(), DytIndexActivity.class.getName());

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // a new process: nothing loaded yet, the kept copy in this run's files
        DytIndexActivity.dytindex = new NewsData();
        // A static reset before each test, so one test's token cannot carry into the next.
        AppConstants.userToken = "";
    }

    @Test
    public void withTheServerDownTheHomeOpensEmptyThenShowsItsKeptCopy() throws Exception {
        // The expected weather is read from the server's own data, so the test depends on no fixed
        // text.
        String weather = server.store.data.getAsJsonObject("weather").get("weather").getAsString();
        withServerDown(() -> {
            Activity empty = open(home);
            runUntil("the home has tried the server", () -> true);
            assertFalse(shownText(empty).contains(weather));
        });

        Activity loaded = open(home);
        runUntil("the home shows the server's weather", () -> shownText(loaded).contains(weather));

        // Drops the in-memory data, so the next home can only get the weather from the kept copy.
        DytIndexActivity.dytindex = new NewsData();
        withServerDown(() -> {
            Activity kept = open(home);
            runUntil("the home shows the kept weather", () -> shownText(kept).contains(weather));
        });
    }

    @Test
    public void aScannedAppCodeOpensItsScreenAndNoBrowser() throws Exception {
        DytIndexActivity index = open(home);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The click handler is called directly, with a null view.
        index.OnImgQRcodeClick(null);
        assertEquals(CaptureActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Answers the scanner's start-for-result with RESULT_OK and the scanned link in the result
        // extra.
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "drasalin://jump?params={\"types\":\"news\",\"url\":\"http://www.portal.example/a.html\"}"));
        assertEquals(DytMain.class.getName(), nextScreen().getComponent().getClassName());
        // Nothing is started after DytMain, so the link is not also handed to a browser.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
