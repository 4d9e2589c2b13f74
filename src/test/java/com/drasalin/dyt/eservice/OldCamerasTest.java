/*
 * Drives the camera screens against a PortalServer that is started before each test, with the user
 * logged out, and checks both what the screens show and what the server's store tables hold
 * afterwards. The main path goes from the services tab's web page through the guide, the category
 * index, the paged camera list and the player. Along the way it follows and unfollows a camera and
 * tries a play that fails. Three helpers serve the tests: one feeds a page's link over the web
 * bridge, one fires the list's pull-up listener by reflection, and one counts store rows that
 * match a predicate. Other tests cover a failed pull-down reload, the logged-out guide, the
 * category sort order and a server that is down.
 */
package com.drasalin.dyt.eservice;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.ServiceMain;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.closeOpened;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.toastText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldCamerasTest {

    /**
     * Started afresh in setUp; tests read its store tables and edit rows in place to steer the
     * server's replies.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // UserManager is a shared singleton, so logging out here makes each test begin without a
        // session whatever ran before.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, whether it passes or fails.
        closeOpened();
    }

    /** The services tab's page sends its link to the cameras over the bridge, as a tap on it does. */
    private static void serviceHallSends(WebView web, String what) throws Exception {
        // Takes the URL the WebView last loaded and calls onPageFinished on its client, so the
        // page's finish-time setup runs as though loading had completed.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String html;
        // Robolectric's WebView renders nothing, so the page's HTML is fetched straight from the
        // same URL to find its links.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Splitting at each data-link, data-bridge or href opening leaves every part after the
        // first starting with an attribute value; the text before the next quote is that value,
        // e.g. href="a&amp;b" x gives a&b.
        for (String part : html.split("(data-link|data-bridge|href)=\"")) {
            String link = part.split("\"")[0].replace("&quot;", "\"").replace("&amp;", "&");
            if (link.contains(what)) {
                // Only the first value containing what is sent, with the wvjbscheme scheme, and
                // the method stops there.
                bridgeSends(web, "wvjbscheme", link);
                return;
            }
        }
        // Reached when no attribute value on the page contains what.
        throw new AssertionError("the page has no " + what);
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) throws Exception {
        // The pull-to-refresh library keeps the listener in a private field, so the test reads it
        // by reflection and calls onPullUpToRefresh directly, as a finished upward pull would,
        // without any touch events.
        Field f = PullToRefreshBase.class.getDeclaredField("refreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    /**
     * Counts the rows of the named store table for which the predicate holds, reading each row as
     * a JsonObject; an empty table gives 0.
     */
    private int count(String table, java.util.function.Predicate<JsonObject> which) {
        int n = 0;
        for (JsonElement e : server.store.table(table))
            if (which.test(e.getAsJsonObject()))
                n++;
        return n;
    }

    @Test
    public void fromTheServicesTabACameraIsFoundFollowedAndTriedWithItsPlayLogged() throws Exception {
        // The uid is kept so that favorites rows can be matched to this user.
        String uid = login("13800000000", "123456").getUid();
        ServiceMain services = open(new Intent(RuntimeEnvironment.getApplication(), ServiceMain.class));
        serviceHallSends((WebView) services.findViewById(R.id.WebMainWebView), "service_dygavideo");
        // The link sent over the bridge has to start the guide screen.
        Intent guideIntent = nextScreen();
        assertEquals(SDygaGuide.class.getName(), guideIntent.getComponent().getClassName());

        SDygaGuide guide = open(guideIntent);
        // For a logged-in user the guide shows the account's phone number.
        assertTrue(shownText(guide).contains("13800000000"));
        ((CheckBox) guide.findViewById(R.id.agree_btn)).setChecked(true);
        guide.findViewById(R.id.start).performClick();
        SDygaIndex index = open(nextScreen());
        // The categories arrive asynchronously, so the test waits until two known category names
        // are shown.
        runUntil("the categories show", () -> shownText(index).contains("城区路口") && shownText(index).contains("港口码头"));

        GridView grid = (GridView) index.findViewById(R.id.dyga_index_gridview);
        // Clicks the view the adapter builds for the first cell, which has to open that category's
        // camera list.
        grid.getAdapter().getView(0, null, grid).performClick();
        SDygaCameraList cameras = open(nextScreen());
        PullToRefreshListView list = (PullToRefreshListView) cameras.findViewById(R.id.camera_list);
        // The first page holds 10 cameras; the pull-up must add the category's remaining 2, giving
        // 12.
        runUntil("the first page of cameras shows", () -> cameras.items.size() == 10);
        pullUp(list);
        runUntil("the second page is added", () -> cameras.items.size() == 12);

        ListView rows = list.getRefreshableView();
        // The list's header views come before the items, so this position is the adapter position
        // of the first camera, which is items.get(0).
        int row = rows.getHeaderViewsCount();
        String id = (String) ((Map<?, ?>) cameras.items.get(0)).get("id");
        // The camera's store record supplies the name and content the player must show.
        JsonObject camera = server.store.find("cameras", "id", id);
        rows.getAdapter().getView(row, null, rows).performClick();
        Intent next = nextScreen();
        assertEquals(SDygaPlay.class.getName(), next.getComponent().getClassName());
        // The player is built with a controller instead of open so the test can later pause, stop
        // and destroy it itself.
        ActivityController<SDygaPlay> playing = Robolectric.buildActivity(SDygaPlay.class, next).setup();
        SDygaPlay play = playing.get();
        runUntil("the camera's details show", () -> shownText(play).contains(camera.get("name").getAsString())
                && shownText(play).contains(camera.get("content").getAsString()));

        assertEquals(camera.get("name").getAsString(), ((TextView) play.findViewById(R.id.dyga_play_title_text)).getText().toString());
        // The first tap must add exactly one favorites row for this user and camera; the second
        // tap must remove it, bringing the count back to 0.
        play.findViewById(R.id.dyga_play_fav_button).performClick();
        runUntil("the camera is followed", () -> "关注成功".equals(toastText()));
        assertEquals(1, count("favorites", o -> uid.equals(o.get("uid").getAsString()) && id.equals(o.get("id").getAsString())));
        play.findViewById(R.id.dyga_play_fav_button).performClick();
        runUntil("the camera is no longer followed", () -> "取消关注成功".equals(toastText()));
        assertEquals(0, count("favorites", o -> uid.equals(o.get("uid").getAsString()) && id.equals(o.get("id").getAsString())));

        // No RTSP stream can be opened here, so a play attempt must end with the
        // connection-failure toast.
        play.findViewById(R.id.dyga_play_play_button).performClick();
        runUntil("no stream opens", () -> "RTSP链接失败".equals(toastText()));
        // Counts this camera's type "2" play_log rows before teardown; once the player is
        // destroyed there must be exactly one more, e.g. 3 before and 4 after.
        int logs = count("play_log", o -> id.equals(o.get("sid").getAsString()) && "2".equals(o.get("types").getAsString()));
        playing.pause().stop().destroy();
        runUntil("the failed play is logged", () -> count("play_log",
                o -> id.equals(o.get("sid").getAsString()) && "2".equals(o.get("types").getAsString())) == logs + 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPullDownTakesTheOldCamerasOffAtOnceAndAFailedReloadLeavesThemOff() throws Exception {
        // Opens the list directly for category id "1", skipping the index.
        SDygaCameraList cameras = open(new Intent(RuntimeEnvironment.getApplication(), SDygaCameraList.class).putExtra("id", "1"));
        // Takes the name of a category-1 camera from the store, to tell when the old list is on
        // screen.
        String first = server.store.find("cameras", "cate", "1").get("name").getAsString();
        runUntil("the cameras show", () -> shownText(cameras).contains(first));
        // the reload waits on the network while the list is looked at
        PausedExecutorService network = new PausedExecutorService();
        // The paused executor holds AsyncTask background work until runAll, so the test can look
        // at the list between the pull and the reply to the reload.
        ShadowPausedAsyncTask.overrideExecutor(network);
        Field f = PullToRefreshBase.class.getDeclaredField("refreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(cameras.listView)).onPullDownToRefresh(cameras.listView);
        // The old cameras have to leave the screen as soon as the pull starts, before any reply
        // arrives.
        runUntil("the old cameras are gone", () -> !shownText(cameras).contains(first));
        withServerDown(() -> {
            // The held reload runs only while the server is down, so it fails; the failure toast
            // must appear and the old cameras must stay off.
            network.runAll();
            runUntil("the failure is told", () -> "加载失败，请稍后重试".equals(toastText()));
        });
        assertFalse(shownText(cameras).contains(first));
    }

    @Test
    public void loggedOutTheGuideOpensTheLoginAndItsAgreementLink() throws Exception {
        // Opens the guide while logged out, with a title extra.
        SDygaGuide guide = open(new Intent(RuntimeEnvironment.getApplication(), SDygaGuide.class).putExtra("title", "路况直播"));
        // the agreement and the start button open in agreeing states: ticked and enabled
        assertTrue(((CheckBox) guide.findViewById(R.id.agree_btn)).isChecked());
        assertTrue(guide.findViewById(R.id.start).isEnabled());
        // While logged out, the start button leads to the login screen and not to the index.
        guide.findViewById(R.id.start).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The skip control opens the registration agreement screen.
        guide.findViewById(R.id.skip).performClick();
        assertEquals(com.drasalin.dyt.RegistrationAgreement.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void theCategoriesShowInTheServersSortOrder() throws Exception {
        JsonObject first = server.store.find("camera_cates", "id", "1");
        JsonObject last = server.store.find("camera_cates", "id", "3");
        // Swaps the sort values of categories 1 and 3 in the store, so the server's sorted reply
        // reverses their order; the finally block puts them back whatever the outcome.
        first.addProperty("sort", 3);
        last.addProperty("sort", 1);
        try {
            SDygaIndex index = open(new Intent(RuntimeEnvironment.getApplication(), SDygaIndex.class));
            runUntil("the categories show", () -> shownText(index).contains("港口码头"));
            // With category 3 now sorted 1, 港口码头 comes first, and category 1, now sorted 3, is
            // third as 城区路口.
            assertEquals("港口码头", ((Map<?, ?>) index.items.get(0)).get("classname"));
            assertEquals("城区路口", ((Map<?, ?>) index.items.get(2)).get("classname"));
        } finally {
            first.addProperty("sort", 1);
            last.addProperty("sort", 3);
        }
    }

    @Test
    public void withTheServerDownTheCategoriesSaySo() throws Exception {
        // The index, opened while the server is unreachable, has to show the connection-failure
        // toast.
        withServerDown(() -> {
            open(new Intent(RuntimeEnvironment.getApplication(), SDygaIndex.class));
            runUntil("the screen says the server can't be reached", () -> "网络连接失败，请稍后再试".equals(toastText()));
        });
    }
}
