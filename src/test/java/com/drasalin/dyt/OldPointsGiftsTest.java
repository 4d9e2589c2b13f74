/*
 * Drives the older points and gifts screens under Robolectric against a fresh local PortalServer,
 * and compares what they show with its store's users, gifts and exchanges tables. Each test logs
 * out in setUp, logs in a seeded account where needed, opens the sign-in centre or another screen,
 * and polls with runUntil until loads settle. Gift pages are WebViews: pageSendsItsMessage fetches
 * the loaded page and replays its gift_message over the bridge, and only then does exchange tap
 * the button and confirm the points dialog. Row and dialog text is read by walking view trees with
 * shownIn, so assertions match text anywhere inside them.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.pullUp;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's points and gifts: the sign-in centre, a gift's page and exchange, my exchanges, past gifts, tasks, the guide. */
@RunWith(RobolectricTestRunner.class)
public class OldPointsGiftsTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    private int points(String uid) {
        // Reads the user's point field as a string and parses it; this throws if the uid is absent
        // or the value is not an integer.
        return Integer.parseInt(server.store.find("users", "uid", uid).get("point").getAsString());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /** The sign-in centre as the old home's entry opens it, with its gift list loaded. */
    private SginMain signInCentre() throws Exception {
        // Waits until at least one gift row exists, so callers can index the adapter at once.
        SginMain centre = open(new Intent(RuntimeEnvironment.getApplication(), SginMain.class));
        runUntil("the gifts are listed", () -> centre.sginadt.getCount() > 0);
        return centre;
    }

    /** What the host's script engine does: the gift page the view loaded sends its bridge message when the app asks it. */
    private static void pageSendsItsMessage(WebView view) throws Exception {
        String page;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Takes the first gift_message="..." value; the page must carry one or the assertion fails
        // before anything is sent.
        Matcher m = Pattern.compile("gift_message=\"([^\"]*)\"").matcher(page);
        assertTrue("the gift page carries its bridge message", m.find());
        bridgeSends(view, "wvjbscheme", m.group(1));
    }

    /** Opens the gift's page from the centre's list, lets its page tell the button, taps it and confirms. */
    private SginInfoActivity exchange(SginMain centre, String giftId) throws Exception {
        // Finds the gift's row by id; if the id is absent the loop runs past the adapter's end and
        // getItem throws.
        int row = 0;
        while (!giftId.equals(((Map<?, ?>) centre.sginadt.getItem(row)).get("id")))
            row++;
        ListView list = centre.sgin_main_ptrList.getRefreshableView();
        centre.sginadt.getView(row, null, list).performClick();
        Intent giftIntent = nextScreen();
        assertEquals(SginInfoActivity.class.getName(), giftIntent.getComponent().getClassName());
        SginInfoActivity gift = open(giftIntent);
        pageSendsItsMessage(gift.SignWebView);
        gift.sgin_info_exchange.performClick();
        // The confirm dialog must ask for the gift's point cost from the store, for example 80 for
        // gift 802, before its positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String asked = "确定用" + server.store.find("gifts", "id", giftId).get("point").getAsString() + "积分";
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith(asked));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return gift;
    }

    /** Waits for the old screens' alert view (DytDialog) with the text. */
    private static void alerted(String text) throws InterruptedException {
        runUntil("the alert " + text, () -> {
            // Matches only the latest dialog, only while showing, and finds the text anywhere in
            // its view tree.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shownIn(d.getWindow().getDecorView()).contains(text);
        });
    }

    /**
     * Collects the text of every TextView under the view, depth first, each followed by a newline;
     * views that are neither TextViews nor groups add nothing.
     */
    private static String shownIn(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(shownIn(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    @Test
    public void theSignInCentreShowsPointsAndGiftsAndSignsInOnceADay() throws Exception {
        login("13600001181", "old1181");
        int before = points("1181");
        SginMain centre = signInCentre();
        // Rows are rendered through the adapter with the list as parent, and each stored gift must
        // appear exactly when its state is 0, so state 1 gifts stay off the centre.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < centre.sginadt.getCount(); i++)
            rows.append(shownIn(centre.sginadt.getView(i, null, centre.sgin_main_ptrList.getRefreshableView())));
        for (JsonElement e : server.store.table("gifts"))
            assertEquals("0".equals(((JsonObject) e).get("state").getAsString()), rows.toString().contains(((JsonObject) e).get("title").getAsString()));
        assertEquals(String.valueOf(before), text(centre, R.id.sgin_btn_jifen));
        assertTrue(centre.sgin_btn_sgin.isEnabled());
        // A second centre opened before signing in keeps an enabled button, used below to check
        // that the server refuses a repeat sign-in.
        SginMain stale = signInCentre();

        centre.sgin_btn_sgin.performClick();
        // The reward comes from the store's present.sign_point, so the toast and the new balance
        // follow the seeded data: 100 points before and a reward of 5 should give 105.
        int signPoint = server.store.data.getAsJsonObject("present").get("sign_point").getAsInt();
        runUntil("the sign-in is answered", () -> ("签到成功，获得" + signPoint + "积分").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + signPoint, points("1181"));
        assertEquals(String.valueOf(before + signPoint), text(centre, R.id.sgin_btn_jifen));
        assertFalse(centre.sgin_btn_sgin.isEnabled());

        // the same day the centre opens signed in, and a centre opened before is refused by the server
        assertFalse(signInCentre().sgin_btn_sgin.isEnabled());
        stale.sgin_btn_sgin.performClick();
        runUntil("the second sign-in is refused", () -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + signPoint, points("1181"));
    }

    @Test
    public void aGiftIsExchangedForPointsAndShowsInMyExchangesWithItsSerial() throws Exception {
        login("13600001181", "old1181");
        int before = points("1181");
        SginMain centre = signInCentre();
        // Gift 802 costs 80 points, so the balance drops by 80; the exchange record for uid 1181
        // and gift 802 supplies the serial looked for later.
        SginInfoActivity gift = exchange(centre, "802");
        alerted("兑换成功！");
        runUntil("the button says exchanged", () -> "您已兑换".equals(gift.sgin_info_exchange.getText().toString()));
        assertEquals(before - 80, points("1181"));
        JsonObject record = null;
        for (JsonElement e : server.store.table("exchanges"))
            if ("1181".equals(((JsonObject) e).get("uid").getAsString()) && "802".equals(((JsonObject) e).get("giftId").getAsString()))
                record = (JsonObject) e;
        String sn = record.get("sn").getAsString();

        // my exchanges, from the centre's button; a row opens the exchange's page
        centre.sginmain_my.performClick();
        // The exchanges screen must show that serial and the lowered balance; its first row opens
        // a page whose HTML carries the serial after the code label.
        Intent mineIntent = nextScreen();
        assertEquals(SginMYSginActivity.class.getName(), mineIntent.getComponent().getClassName());
        SginMYSginActivity mine = open(mineIntent);
        runUntil("my exchanges show the serial", () -> shownText(mine).contains(sn));
        assertEquals(String.valueOf(before - 80), text(mine, R.id.sgin_btn_jifen));
        mine.sginMyadt.getView(0, null, mine.sgin_main_ptrList.getRefreshableView()).performClick();
        SginExchange page = open(nextScreen());
        String url = shadowOf((WebView) page.findViewById(R.id.info_web)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("兑换码：" + sn));
        }
    }

    @Test
    public void tooFewPointsAreRefusedAndNothingIsTaken() throws Exception {
        // User 1182 holds 10 points, fewer than gift 803 asks, so the alert must show and the
        // balance must stay at 10.
        login("13600001182", "old1182");
        exchange(signInCentre(), "803");
        alerted("您的积分不足");
        assertEquals(10, points("1182"));
    }

    @Test
    public void pastGiftsPointTasksAndTheGuide() throws Exception {
        login("13600001183", "old1183");
        SginMain centre = signInCentre();
        centre.sgin_btn_history.performClick();
        SginHistoryActivity history = open(nextScreen());
        // The history lists exactly the gifts whose state is 1, the complement of the centre's
        // list.
        runUntil("the past gifts are listed", () -> history.sginadt.getCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < history.sginadt.getCount(); i++)
            rows.append(shownIn(history.sginadt.getView(i, null, history.sgin_main_ptrList.getRefreshableView())));
        for (JsonElement e : server.store.table("gifts"))
            assertEquals("1".equals(((JsonObject) e).get("state").getAsString()), rows.toString().contains(((JsonObject) e).get("title").getAsString()));

        // the mine page's points tile opens the tasks with today's progress
        SginTaskActivity tasks = open(new Intent(RuntimeEnvironment.getApplication(), SginTaskActivity.class));
        runUntil("the tasks are listed", () -> shownText(tasks).contains("每日签到") && shownText(tasks).contains("0/1"));
        assertEquals(String.valueOf(points("1183")), text(tasks, R.id.sgin_btn_jifen));

        // The guide button opens a WebView page whose HTML must mention signing in.
        centre.sgin_btn_jifengl.performClick();
        SginAgree guide = open(nextScreen());
        String url = shadowOf((WebView) guide.findViewById(R.id.mywebview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("签到"));
        }
    }

    @Test
    public void myExchangesPageOnWithoutRepeatingTheFirstPage() throws Exception {
        login("13600001183", "old1183");
        // Adds 25 exchanges for uid 1183, ids 9310 to 9334 and serials 31830710 to 31830734; the
        // exact count of 25 below assumes the user has no other exchanges.
        for (int i = 10; i < 35; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("id", "93" + i);
            e.addProperty("uid", "1183");
            e.addProperty("giftId", "801");
            e.addProperty("sn", "318307" + i);
            e.addProperty("state", "0");
            e.addProperty("times", "2024-07-01 10:" + i + ":00");
            server.store.table("exchanges").add(e);
        }
        SginMYSginActivity mine = open(new Intent(RuntimeEnvironment.getApplication(), SginMYSginActivity.class));
        runUntil("the first page of my exchanges", () -> mine.sginMyadt.getCount() == 20);
        ListView list = mine.sgin_main_ptrList.getRefreshableView();
        // Selecting row 19 puts the list at its end, and pull-up is retried until at least 25 rows
        // arrive; then the count must be exactly 25 with every serial present, so no first-page
        // row repeats.
        list.setSelection(19);
        runUntil("the second page is added", () -> {
            pullUp(mine.sgin_main_ptrList);
            return mine.sginMyadt.getCount() >= 25;
        });
        assertEquals(25, mine.sginMyadt.getCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < mine.sginMyadt.getCount(); i++)
            rows.append(shownIn(mine.sginMyadt.getView(i, null, list)));
        for (int i = 10; i < 35; i++)
            assertTrue(rows.toString().contains("318307" + i));
    }

    @Test
    public void loggedOutTheCentreSendsToTheLoginAndWithTheServerDownItShowsNoGifts() throws Exception {
        // Logged out, the centre shows 0 points, and both the sign-in button and my exchanges must
        // start the login screen.
        SginMain centre = signInCentre();
        assertEquals("0", text(centre, R.id.sgin_btn_jifen));
        centre.sgin_btn_sgin.performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        centre.sginmain_my.performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        withServerDown(() -> {
            SginHistoryActivity history = open(new Intent(RuntimeEnvironment.getApplication(), SginHistoryActivity.class));
            // Opened with the server down, the history's adapter must be created yet stay empty.
            runUntil("the history has tried the server", () -> history.sginadt != null);
            assertEquals(0, history.sginadt.getCount());
        });
    }
}
