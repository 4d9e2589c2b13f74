/*
 * Tests the event screens under Robolectric against a PortalServer started for each test: the list
 * and its paging, an event's web page and its bridge messages, signing up through the form, the
 * user's own events, past events, and the behaviour when logged out or with the server down.
 * Expected titles come from the server's activities and enrols tables through eventsOfState and
 * firstPageEventWithout, sorted newest first. Pages are fetched with fetch because the WebView
 * renders nothing. Their bridge links are pulled out with bridgeLink and handed to the app through
 * pageSends, and the form is sent to the server directly, as the page would send it.
 */
package com.drasalin.dyt.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.ActivityModel;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.maxwin.view.XListView;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeLink;
import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.fetch;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: the list, the event page, signing up through the page, my events; the rules of signing up. */
@RunWith(RobolectricTestRunner.class)
public class HuoDongSignUpTest {

    private PortalServer server;
    /**
     * Serves as the Context for the screens' intent factories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Clears any user left over from an earlier test; the third test depends on starting
        // logged out.
        UserManager.getInstance().logout();
    }

    @Test
    public void signingUpOnTheEventPageAddsTheEventToMyEvents() throws Exception {
        // the location stand-in's place; the app's start (MainActivity) locates
        System.setProperty("standin.lat", "35.0");
        System.setProperty("standin.lng", "115.0");
        // The returned user's uid is used to pick an event that user has not joined and to check
        // the page URL.
        String uid = login("13700000000", "abc123").getUid();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The event is chosen from the table before the list opens, as one of the ten events the
        // first page should show.
        JsonObject event = firstPageEventWithout(uid);
        String title = event.get("title").getAsString();

        HuoDongActivity list = open(HuoDongActivity.getStartIntent(app));
        XListView rows = list.findViewById(R.id.activities_list);
        runUntil("the first page of 10 shows", () -> events(rows) == 10);
        // at the last event, pulling up asks the next page; an empty one leaves the list as it was
        rows.setSelection(rows.getCount() - 2);
        rows.startLoadMore();
        // The wait ends when the list is hidden or the end-of-list text appears. The assertion
        // then requires the list to still be shown with exactly as many events as there are with
        // state "1".
        runUntil("the next page is answered", () -> !rows.isShown() || shownText(list).contains("没有更多了"));
        // Combined with the wait for 10 above, this requires exactly ten events of state "1"; an
        // eleventh would fail it.
        assertTrue(rows.isShown() && events(rows) == eventsOfState("1").size());
        tapRow(rows, title);
        HuoDongWebViewActivity page = open(nextScreen());
        String pageUrl = loadedUrl(page);
        // The page URL must begin with the event's url field and carry uid=<uid> for the logged-in
        // user.
        assertTrue(pageUrl, pageUrl.startsWith(event.get("url").getAsString()) && pageUrl.contains("uid=" + uid));
        // The HTML is fetched directly because the WebView shadow does not render it; the bridge
        // links used below are taken from this text.
        String html = fetch(pageUrl, null);
        assertTrue(html.contains(title));
        // the page hands over its share data: the share button is enabled
        pageSends(page, bridgeLink(html, "share"));
        runUntil("the share button is enabled", () -> page.findViewById(R.id.btn_right).isEnabled());

        // its sign-up button opens the sign-up page, which the page's form sends for the user
        pageSends(page, bridgeLink(html, "signup"));
        HuoDongWebViewActivity signup = open(nextScreen());
        assertTrue(shownText(signup).contains("活动报名"));
        String form = fetch(loadedUrl(signup), null);
        // the loaded sign-up page asks for the user: the app answers with the user's details
        WebView signupView = signup.findViewById(R.id.html);
        // The page-finished callback is invoked by hand before the page's user request, as a real
        // load would invoke it first.
        shadowOf(signupView).getWebViewClient().onPageFinished(signupView, loadedUrl(signup));
        pageSends(signup, bridgeLink(form, "user"));
        // The app's reply reaches the page as evaluated JavaScript, so the wait checks that the
        // last script contains the user's mobile.
        runUntil("the user's details go to the page",
                () -> String.valueOf(shadowOf(signupView).getLastEvaluatedJavascript()).contains("13700000000"));
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        assertTrue(form, action.find());
        // The form's action is a path, so the API host is prefixed and &amp; is unescaped as in
        // the HTML; the name and mobile fields are then sent as the form would send them.
        String target = "http://api.portal.example" + action.group(1).replace("&amp;", "&");
        JsonObject done = JsonParser.parseString(fetch(target, "name=Zhou&mobile=13700000000")).getAsJsonObject();
        // done.toString() is the failure message, so a failing run shows the whole answer.
        assertEquals(done.toString(), 1, done.get("status").getAsInt());

        MineHuoDongActivity mine = open(MineHuoDongActivity.newIntent(app));
        runUntil("my events show " + title, () -> shownText(mine).contains(title));

        // a second sign-up is refused, as the server says; the event page now tells it
        JsonObject again = JsonParser.parseString(fetch(target, "name=Zhou&mobile=13700000000")).getAsJsonObject();
        assertEquals(0, again.get("status").getAsInt());
        assertTrue(again.get("msg").getAsString().contains("已报名"));
        assertTrue(fetch(pageUrl, null).contains("您已报名"));
    }

    @Test
    public void pastEventsAreListedApart() throws Exception {
        HuoDongActivity list = open(HuoDongActivity.getStartIntent(app));
        list.findViewById(R.id.right_label).performClick();
        Intent next = nextScreen();
        // The list's right label starts HuoDongHistoryActivity.
        assertEquals(HuoDongHistoryActivity.class.getName(), next.getComponent().getClassName());
        HuoDongHistoryActivity history = open(next);
        String ended = eventsOfState("2").get(0).get("title").getAsString();
        runUntil("the past events show " + ended, () -> shownText(history).contains(ended));
        // The newest current event's title must not appear among the past events.
        assertTrue(!shownText(history).contains(eventsOfState("1").get(0).get("title").getAsString()));
    }

    @Test
    public void loggedOutTheSignUpWaitsForALoginAndAFailedServerIsTold() throws Exception {
        // logged out: my events open the login first; the sign-up page asks for one and no sign-up is taken
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_account).performClick();
        // The tile is polled until it exists, because the tab's content may not be built yet when
        // the click returns.
        runUntil("the mine tab shows its tiles", () -> main.findViewById(R.id.rl_activity) != null);
        main.findViewById(R.id.rl_activity).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        JsonObject event = eventsOfState("1").get(0);
        // The page is fetched with no user logged in, so the server answers with the login prompt
        // in place of the form.
        String signupPage = fetch("http://api.portal.example/activity/signup.php?id=" + event.get("id").getAsString(), null);
        assertTrue(signupPage.contains("请先登录") && !signupPage.contains("<form"));
        JsonObject refused = JsonParser.parseString(fetch("http://api.portal.example/activity/enrol.php?id="
                + event.get("id").getAsString(), "name=x&mobile=1")).getAsJsonObject();
        assertEquals("请先登录", refused.get("msg").getAsString());

        withServerDown(() -> {
            open(HuoDongActivity.getStartIntent(app));
            runUntil("the network error is told", () -> "网络通讯出错！".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    // ---- helpers

    private List<JsonObject> eventsOfState(String state) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : server.store.table("activities"))
            if (state.equals(e.getAsJsonObject().get("state").getAsString()))
                events.add(e.getAsJsonObject());
        // Sorts by start_time as strings, newest first; string order matches time order only when
        // every time shares one zero-padded, fixed-width format.
        events.sort(Comparator.comparing((JsonObject o) -> o.get("start_time").getAsString()).reversed());
        return events;
    }

    /** An event of the list's first page that the user has not signed up for. */
    private JsonObject firstPageEventWithout(String uid) {
        // subList(0, 10) throws if fewer than ten events have state "1"; the method returns the
        // first of them that has no enrols row for this uid.
        for (JsonObject event : eventsOfState("1").subList(0, 10)) {
            boolean joined = false;
            // The |= keeps joined true once any enrols row matches both the uid and the event's
            // id.
            for (JsonElement e : server.store.table("enrols"))
                joined |= uid.equals(e.getAsJsonObject().get("uid").getAsString())
                        && event.get("id").getAsString().equals(e.getAsJsonObject().get("activity_id").getAsString());
            if (!joined)
                return event;
        }
        throw new AssertionError("no event left to sign up for");
    }

    /**
     * Counts only ActivityModel items, so header, footer and any other rows stay out of the total.
     */
    private static int events(ListView list) {
        int n = 0;
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            n += list.getAdapter().getItem(p) instanceof ActivityModel ? 1 : 0;
        return n;
    }

    private void tapRow(View view, String title) throws InterruptedException {
        ListView list = (ListView) view;
        // The one-element array lets the lambda store the position it finds; if titles repeat, the
        // last matching position wins.
        int[] row = {-1};
        runUntil("the list shows " + title, () -> {
            for (int p = 0; p < list.getAdapter().getCount(); p++)
                if (list.getAdapter().getItem(p) instanceof ActivityModel
                        && title.equals(((ActivityModel) list.getAdapter().getItem(p)).getTitle()))
                    row[0] = p;
            return row[0] >= 0;
        });
        // With a null view, performItemClick only hands the position to the list's item-click
        // listener.
        list.performItemClick(null, row[0], 0);
    }

    private static String loadedUrl(HuoDongWebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.html)).getLastLoadedUrl();
    }

    /** The page sends a link through its bridge, as the bridge script would signal it. */
    private static void pageSends(HuoDongWebViewActivity page, String link) throws Exception {
        WebView web = page.findViewById(R.id.html);
        // Sends the link under the bridge name "dytbridge", the same name used for the camera
        // page's video link.
        bridgeSends(web, "dytbridge", link);
    }

}
