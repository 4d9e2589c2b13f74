/*
 * Robolectric tests that drive the app's event screens against a PortalServer started before each
 * test, and check what the screens show against its "activities" and "enrols" tables. Each test
 * starts logged out and moves from screen to screen: open() starts an activity for an intent,
 * nextScreen() takes the intent the last screen started, and runUntil waits for a condition. Page
 * HTML is fetched straight from the server. Links found in it are handed to the screen's WebView
 * through its bridge, as the page's script would send them. The helpers read the server's store to
 * choose the event and title each step uses.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeLink;
import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.fetch;
import static com.drasalin.dyt.Screens.fromHome;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older events: the list, the past events, the event page and its sign-up page, my events. */
@RunWith(RobolectricTestRunner.class)
public class OldEventsTest {

    /**
     * Assigned in setUp before each test; every store lookup in the helpers reads this server's
     * tables.
     */
    private PortalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // The logged-out test relies on this, since MyAct and the sign-up page act on the current
        // login.
        UserManager.getInstance().logout();
    }

    @Test
    public void signingUpOnTheOldEventPageShowsInMyEvents() throws Exception {
        // The returned uid is what the event page's URL and the enrolment lookup are keyed on.
        String uid = login("13700000000", "abc123").getUid();
        // The event must be on the list's first page and not yet joined by this user, so the row
        // can be found and the sign-up ends in "my events".
        JsonObject event = eventWithout(uid);
        String title = event.get("title").getAsString();

        // the home's "activity" entry jumps to the list
        ActMainActivity list = open(fromHome("activity"));
        runUntil("the list shows " + title, () -> rowOf(list.actList, title) >= 0);
        // Only one page of 10 is loaded here, matching the 10 newest current events that
        // eventWithout picks from.
        assertEquals(10, list.actList.size());

        // the past events are listed apart
        list.findViewById(R.id.act_history).performClick();
        ActHistoryActivity history = open(nextScreen());
        // The newest event of state "2" must appear in the history list, while the state "1" event
        // chosen above must not.
        String ended = firstOfState("2");
        runUntil("the past events show " + ended, () -> rowOf(history.actList, ended) >= 0);
        assertTrue(rowOf(history.actList, title) < 0);

        // a row opens the event page for the user
        list.actadapter.getView(rowOf(list.actList, title), null, list.actPullToRefreshListView.getRefreshableView()).performClick();
        ActInfoActivity page = open(nextScreen());
        String pageUrl = loadedUrl(page);
        // The screen appends the user's uid, so an event url ending in "?id=5" and uid 42 load as
        // "?id=5&uid=42".
        assertEquals(event.get("url").getAsString() + "&uid=" + uid, pageUrl);
        // The shadow WebView only records the URL, so the HTML is fetched here to find the sign-up
        // link in it.
        String html = fetch(pageUrl, null);

        // its sign-up link opens the sign-up page, whose form the page's browser sends
        pageSends(page, bridgeLink(html, "signup"));
        ActInfoActivity signup = open(nextScreen());
        assertEquals("活动报名", ((TextView) signup.findViewById(R.id.act_header_text)).getText().toString());
        String form = fetch(loadedUrl(signup), null);
        // Takes the first action attribute in the form HTML; the assert prints the whole form if
        // there is none.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        assertTrue(form, action.find());
        // The action is a path on the API host, and its "&amp;" entities are turned back into "&"
        // before the form is posted; a status of 1 means the server took the enrolment.
        JsonObject done = com.google.gson.JsonParser.parseString(fetch("http://api.portal.example"
                + action.group(1).replace("&amp;", "&"), "name=Zhou&mobile=13700000000")).getAsJsonObject();
        assertEquals(done.toString(), 1, done.get("status").getAsInt());
        // The page's close message, with "destory" spelled as the screen expects it, must finish
        // the sign-up screen.
        pageSends(signup, "newsapp://app.example/?jumptype=activity_signup&op=destory");
        assertTrue(signup.isFinishing());

        // "mine" -> my events
        MyAct mine = open(new Intent(app, MyAct.class));
        // Either check is enough, because the title may show in the screen's text before or
        // without a row in actList.
        runUntil("my events show " + title, () -> shownText(mine).contains(title) || rowOf(mine.actList, title) >= 0);
    }

    @Test
    public void loggedOutMyEventsAskForALoginAndTheSignUpPageForOne() throws Exception {
        // Without a login, MyAct sends the user to LoginActivity and finishes itself.
        Activity mine = open(new Intent(app, MyAct.class));
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(mine.isFinishing());

        // The newest current event's url is opened directly, with no list in between.
        String url = event(firstOfState("1")).get("url").getAsString();
        ActInfoActivity page = open(new Intent(app, ActInfoActivity.class).putExtra("url", url));
        // With nobody logged in, the page URL carries uid 0.
        assertTrue(loadedUrl(page).endsWith("&uid=0"));
        pageSends(page, bridgeLink(fetch(loadedUrl(page), null), "signup"));
        ActInfoActivity signup = open(nextScreen());
        String form = fetch(loadedUrl(signup), null);
        // The logged-out sign-up page must ask for a login and must contain no form at all.
        assertTrue(form, form.contains("请先登录") && !form.contains("<form"));
    }

    // ---- helpers


    private static int rowOf(List<?> rows, String title) {
        // Linear search of the list's map rows by their "title" value; it returns the first match,
        // or -1 when no row has that title.
        for (int i = 0; i < rows.size(); i++)
            if (title.equals(((Map<?, ?>) rows.get(i)).get("title")))
                return i;
        return -1;
    }

    /**
     * Throws an AssertionError naming the title when no event has it, so a bad title fails the
     * test at this point.
     */
    private JsonObject event(String title) {
        for (JsonElement e : server.store.table("activities"))
            if (title.equals(e.getAsJsonObject().get("title").getAsString()))
                return e.getAsJsonObject();
        throw new AssertionError(title);
    }

    /** The title of the latest event of a state. */
    private String firstOfState(String state) {
        JsonObject first = null;
        for (JsonElement e : server.store.table("activities")) {
            JsonObject a = e.getAsJsonObject();
            // start_time is compared as text, so "latest" means the greatest string, which matches
            // time order for equal-width timestamps.
            if (state.equals(a.get("state").getAsString())
                    && (first == null || a.get("start_time").getAsString().compareTo(first.get("start_time").getAsString()) > 0))
                first = a;
        }
        return first.get("title").getAsString();
    }

    /** A current event of the list's first page (10, latest first) the user has not signed up for. */
    private JsonObject eventWithout(String uid) {
        List<JsonObject> current = new ArrayList<>();
        for (JsonElement e : server.store.table("activities"))
            if ("1".equals(e.getAsJsonObject().get("state").getAsString()))
                current.add(e.getAsJsonObject());
        // Newest first by the same text comparison of start_time that the list's order is checked
        // against.
        current.sort(Comparator.comparing((JsonObject o) -> o.get("start_time").getAsString()).reversed());
        // Needs at least 10 current events in the store; otherwise subList throws.
        for (JsonObject a : current.subList(0, 10)) {
            boolean joined = false;
            for (JsonElement n : server.store.table("enrols"))
                joined |= uid.equals(n.getAsJsonObject().get("uid").getAsString())
                        && a.get("id").getAsString().equals(n.getAsJsonObject().get("activity_id").getAsString());
            if (!joined)
                return a;
        }
        // Reached only when the user has joined all 10 first-page events.
        throw new AssertionError("no event left to sign up for");
    }

    private static String loadedUrl(ActInfoActivity page) {
        // The URL the screen last asked its WebView to load, as the shadow records it.
        return shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** The page sends a link through its bridge, as the bridge script hands the queue over. */
    private static void pageSends(ActInfoActivity page, String link) throws Exception {
        WebView web = page.findViewById(R.id.webView1);
        // The bridge carries links under the "wvjbscheme" scheme, the same one the news and shop
        // pages use.
        bridgeSends(web, "wvjbscheme", link);
    }

}
