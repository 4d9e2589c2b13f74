/*
 * Opens the main screen's convenience tab against a fresh PortalServer, with the user logged out.
 * It checks that tapping a service's grid cell opens a web page at the URL the store gives that
 * service, and that the road-video cell opens the city video index instead. The source helper
 * reads a service's source from the store, and tap finds a cell by its name and clicks it.
 */
package com.drasalin.dyt.fragment;

import android.content.Intent;
import android.widget.GridView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.CityVideoIndexActivity;
import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.convenience.domain.ConvenienceModel;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshStickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceServicesTest {

    private PortalServer server;
    /**
     * Set by the test before tap is called, since tap looks the grid up through it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    /** The source the store gives the service of that name. */
    private String source(String name) {
        // The services table holds sections, and each section has a "cat" array of services; the
        // first service whose name matches wins.
        for (JsonElement section : server.store.table("services"))
            for (JsonElement e : section.getAsJsonObject().getAsJsonArray("cat"))
                if (e.getAsJsonObject().get("name").getAsString().equals(name))
                    return e.getAsJsonObject().get("source").getAsString();
        throw new AssertionError("no service " + name);
    }

    /** Taps the grid cell of the service of that name, as a finger would. */
    private void tap(String name) {
        GridView grid = ((PullToRefreshStickyGridHeadersGridView) main.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // Checks every adapter position and skips those whose item is null; every other item is
        // cast to CatBean.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Object item = grid.getAdapter().getItem(p);
            if (item != null && ((ConvenienceModel.ListBean.CatBean) item).getName().equals(name)) {
                // Clicks with no view and with the position as the id, which the grid's item-click
                // listener receives as the chosen cell.
                grid.performItemClick(null, p, p);
                return;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    @Test
    public void aServiceOpensItsPageAndTheCamerasTheirScreen() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_easy_person).performClick();
        runUntil("the grid shows the services", () -> shownText(main).contains("水电缴费"));

        tap("水电缴费");
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The greedy pattern drops everything up to the last "params=", and decoding what is left
        // gives JSON, e.g. %7B%22url%22%3A... becomes {"url":...}; its url must match the page's
        // jump model.
        String params = URLDecoder.decode(source("水电缴费").replaceAll(".*params=", ""), "UTF-8");
        String url = com.google.gson.JsonParser.parseString(params).getAsJsonObject().get("url").getAsString();
        assertEquals(url, ((JumpCenterModel) page.getSerializableExtra("jump_center_model")).getUrl());
        // The opened page shows the service's name.
        assertTrue(shownText(open(page)).contains("水电缴费"));

        tap("路况直播");
        // This service opens its own screen and not a web page.
        assertEquals(CityVideoIndexActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
