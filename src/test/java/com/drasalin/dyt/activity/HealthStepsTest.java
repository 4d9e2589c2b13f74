/*
 * Tests the step screens under Robolectric against a PortalServer started for each test:
 * authorising a step app, today's count and ranking, exchanging steps for points, the ranking
 * pages, and a user's days and walks. Expected numbers are computed from the server's
 * step_counter, steps and users tables and from its "health" rules, so the assertions follow what
 * the server stores. setUp logs out after starting the server, and each test that needs a user
 * logs in itself. Screens are opened from the intents that clicks start, and runUntil waits on
 * asynchronous answers, dialogs and toasts.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthStepsTest {

    /**
     * Assigned anew in setUp; reading its store after an action, as points() does, shows what the
     * server saved.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    /** The host starts the steps screen by explicit intent. */
    private HealthIndexActivity openSteps() throws Exception {
        return open(HealthIndexActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    /** Today's steps of a user on the step counter (its first record). */
    private String counted(String openId) {
        // Takes the first comma-separated entry of the row's history field; e.g. a history of
        // "8000,7500" gives "8000".
        return server.store.find("step_counter", "openid", openId).get("history").getAsString().split(",")[0];
    }

    /**
     * Reads the user's point field from the store as an int, so the value reflects what the server
     * saved after an exchange.
     */
    private int points(String uid) {
        return Integer.parseInt(server.store.find("users", "uid", uid).get("point").getAsString());
    }

    /**
     * Returns "" when there is no dialog or no R.id.dialog_message view, so callers can call
     * contains while waiting without null checks.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void aNewWalkerAuthorisesTheStepCounterAndSeesTodaysRanking() throws Exception {
        login("13600001201", "walk1201");
        // Registers the step app's package with the shadow package manager, so the screen finds it
        // installed and asks for authorisation.
        PackageInfo stepApp = new PackageInfo();
        stepApp.packageName = "com.yuedong.sport";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(stepApp);
        HealthIndexActivity steps = openSteps();
        runUntil("authorisation is asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The positive button starts the authorisation page for a result rather than as a plain
        // screen, hence getNextStartedActivityForResult.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

        Intent auth = shadowOf(steps).getNextStartedActivityForResult().intent;
        UrlWebViewActivity page = open(auth);
        BridgeWebView view = (BridgeWebView) page.findViewById(R.id.html);
        // Pulls the href of the agreement link out of the served page, which is fetched separately
        // because the WebView shadow renders nothing.
        Matcher agree = Pattern.compile("href=\"([^\"]+)\">同意授权").matcher(HttpHelper.get(shadowOf(view).getLastLoadedUrl(), null));
        assertTrue(agree.find());
        // The href is resolved against the loaded page URL, so a relative link works. Redirects
        // are turned off so that the 302's Location can be handed to the web client as if the
        // WebView were being redirected.
        HttpURLConnection grant = (HttpURLConnection) new URL(new URL(shadowOf(view).getLastLoadedUrl()),
                agree.group(1).replace("&amp;", "&")).openConnection();
        grant.setInstanceFollowRedirects(false);
        assertEquals(302, grant.getResponseCode());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, grant.getHeaderField("Location"));
        page.findViewById(R.id.btn_back_new_web).performClick();
        ShadowActivity done = shadowOf(page);
        // Robolectric does not pass results between activities by itself, so the page's result
        // code and intent are delivered to the steps screen by hand.
        shadowOf(steps).receiveResult(auth, done.getResultCode(), done.getResultIntent());

        runUntil("today's steps show", () -> shownText(steps).contains(counted("yd1201")));
        String date = LocalDate.now().toString();
        JsonObject best = null;
        // Today's rows are those whose date equals LocalDate.now() in yyyy-MM-dd form. The user's
        // own uid 1201 is skipped, and a tie keeps the first row.
        for (JsonElement e : server.store.table("steps")) {
            JsonObject day = e.getAsJsonObject();
            if (day.get("date").getAsString().equals(date) && !day.get("uid").getAsString().equals("1201")
                    && (best == null || day.get("steps").getAsInt() > best.get("steps").getAsInt()))
                best = day;
        }
        // best stays null if no one else has a row for today, and this line would then throw.
        assertTrue("the best walker of today heads the ranking", shownText(steps).contains(best.get("steps").getAsString()));
    }

    @Test
    public void stepsExchangeForPointsOnceADayAndThePointsShowOnMine() throws Exception {
        login("13800000000", "123456");
        HealthIndexActivity steps = openSteps();
        runUntil("today's steps show", () -> shownText(steps).contains(counted("yd1001")));
        int before = points("1001");
        steps.findViewById(R.id.btn_exchange).performClick();
        StepExchangeActivity exchange = open(nextScreen());
        JsonObject rule = server.store.data.getAsJsonObject("health");
        // Points are floor(min(today's steps, max_steps) × point); e.g. 12000 steps with max_steps
        // 10000 and point 0.01 give 100.
        int expected = (int) Math.floor(Math.min(Integer.parseInt(counted("yd1001")), rule.get("max_steps").getAsInt())
                * rule.get("point").getAsDouble());
        TextView score = (TextView) exchange.findViewById(R.id.tv_score);
        runUntil("the points to get show", () -> String.valueOf(expected).equals(score.getText().toString()));

        exchange.findViewById(R.id.btn_exchange).performClick();
        // Both the stored points and the dialog text are checked, so the wait ends only once the
        // server has saved the exchange and the app has shown the amount.
        runUntil("the result is told", () -> before + expected == points("1001")
                && dialogMessage().contains(String.valueOf(expected)));
        exchange.findViewById(R.id.btn_exchange).performClick();
        // String.valueOf turns a missing toast into "null", which avoids a NullPointerException
        // before any toast appears.
        runUntil("a second exchange is refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("今日已兑换"));
        // The refused exchange must leave the stored points as they were after the first exchange.
        assertEquals(before + expected, points("1001"));

        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.id_tab_bottom_account).performClick();
        // The wait compares the point string of the user that UserManager holds, which the mine
        // tab is expected to refresh, with the new stored total.
        runUntil("the mine tab has the new points", () -> String.valueOf(before + expected).equals(UserManager.getInstance().getUserInfo().getPoint()));
        main.findViewById(R.id.rl_score).performClick();
        Activity mineScore = open(nextScreen());
        assertTrue(shownText(mineScore).contains(String.valueOf(before + expected)));
    }

    @Test
    public void theRankingPagesAndMyDaysAndWalksShow() throws Exception {
        login("13800000000", "123456");
        HealthIndexActivity steps = openSteps();
        runUntil("today's steps show", () -> shownText(steps).contains(counted("yd1001")));
        steps.findViewById(R.id.tv_go_range_list).performClick();
        HealthRangeListActivity ranking = open(nextScreen());
        me.maxwin.view.XListView rows = (me.maxwin.view.XListView) ranking.findViewById(R.id.range_list);
        // The test subtracts 2 non-entry rows from the count, so a count of 22 means a first page
        // of 20 entries.
        runUntil("the first page shows", () -> rows.getAdapter().getCount() - 2 == 20);
        rows.startLoadMore();
        runUntil("the next page is added", () -> rows.getAdapter().getCount() - 2 > 20);

        steps.findViewById(R.id.btn_right).performClick();
        MyHealthActivity mine = open(nextScreen());
        // Days and the total are summed over every steps row of uid 1001, whatever its date; e.g.
        // rows of 3000 and 5000 give 2 days and 8000. The total is a long, so a large sum does not
        // overflow.
        int days = 0;
        long total = 0;
        for (JsonElement e : server.store.table("steps"))
            if (e.getAsJsonObject().get("uid").getAsString().equals("1001")) {
                days++;
                total += e.getAsJsonObject().get("steps").getAsInt();
            }
        String shownDays = String.valueOf(days);
        runUntil("my days show", () -> shownDays.equals(((TextView) mine.findViewById(R.id.tv_days)).getText().toString()));
        mine.findViewById(R.id.tv_walk_log).performClick();
        HealthWalkRecordActivity walks = open(nextScreen());
        String shownTotal = "您目前已行走" + total + "步";
        runUntil("my walks' total shows", () -> shownText(walks).contains(shownTotal));
    }

    @Test
    public void withoutLoginTheLoginOpensAndAFailingServerClosesTheScreen() throws Exception {
        // The returned screen is not needed, because without a user it starts LoginActivity
        // straight away.
        openSteps();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        login("13800000000", "123456");
        withServerDown(() -> {
            HealthIndexActivity steps = openSteps();
            runUntil("the error is toasted", () -> ServerCode.NET_IO_ERROR.toString().equals(ShadowToast.getTextOfLatestToast()));
            // After the error toast the screen is expected to finish itself; isFinishing is polled
            // as a method reference.
            runUntil("the screen closes", steps::isFinishing);
        });
    }
}
