/*
 * Tests for the main screen's bottom tabs, run against a PortalServer that is started before each
 * test while the user is logged out. Each tab test builds a fresh MainActivity, taps one tab and
 * polls until the screen's text contains a value read from the server's store, so the expected
 * text follows the data rather than being written into the test. The last test runs with the
 * server down and expects the network error toast.
 */
package com.drasalin.dyt.activity;

import com.drasalin.dyt.R;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private PortalServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Logging out keeps a session from an earlier test out of this one; only the mine-tab test
        // logs in again.
        UserManager.getInstance().logout();
    }

    /** The newest record of a store table that matches field=value (null field: any), by "times". */
    private String newest(String table, String field, String value, String shown) {
        // Keeps the record whose "times" string is greatest. A string comparison gives time order
        // only when every value has the same fixed-width, year-first layout. If no record matches,
        // best stays null and the return line throws.
        JsonObject best = null;
        for (JsonElement e : server.store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if ((field == null || o.get(field).getAsString().equals(value))
                    && (best == null || o.get("times").getAsString().compareTo(best.get("times").getAsString()) > 0))
                best = o;
        }
        return best.get(shown).getAsString();
    }

    private void openTab(int tabId, String expected) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the screen's first
        // requests are already under way when the tab is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        runUntil("the tab shows " + expected, () -> shownText(main).contains(expected));
    }

    @Test
    public void theNewsTabShowsTheNewestHeadline() throws Exception {
        openTab(R.id.id_tab_bottom_news, newest("news", "t", "choice", "title"));
    }

    @Test
    public void thePeoplesVoiceTabShowsTheNewestReport() throws Exception {
        openTab(R.id.id_tab_bottom_bbs, newest("brokes", null, null, "content"));
    }

    @Test
    public void theConvenienceTabShowsTheServices() throws Exception {
        JsonObject first = server.store.table("services").get(0).getAsJsonObject().getAsJsonArray("cat").get(0).getAsJsonObject();
        openTab(R.id.id_tab_bottom_easy_person, first.get("name").getAsString());
    }

    @Test
    public void theStreetPhotosTabShowsTheNewestPhoto() throws Exception {
        openTab(R.id.id_tab_bottom_ssp, newest("photos", null, null, "address"));
    }

    @Test
    public void theMineTabShowsTheLoggedInUser() throws Exception {
        UserManager users = login("13800000000", "123456");
        openTab(R.id.id_tab_bottom_account, users.getUserInfo().getNick());
    }

    @Test
    public void aFailingRequestShowsTheNetworkError() throws Exception {
        withServerDown(() -> {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // runUntil repeats the check because the toast appears only after the request has
            // failed; the toast must equal the text of NET_IO_ERROR exactly.
            runUntil("the error is toasted", () -> ServerCode.NET_IO_ERROR.toString().equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
