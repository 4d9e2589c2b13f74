/*
 * Robolectric tests of the mine tab's lists, the daily sign-in and gift exchange, and the
 * merchant's shop screens, run against a PortalServer started fresh for each test with the user
 * logged out. The tests drive real activities with taps and bridge messages, then poll with
 * runUntil until a screen or a toast shows text computed from the server's store. Store records
 * are read before and after an action, so several assertions compare the points, stock or state
 * the server changed. Helpers find the expected records, collect the text on screen and replay the
 * gift page's bridge handshake.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.manager.CommodityHistoryRequester;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab's lists, the daily sign-in and gifts, and the merchant's screens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    // ---- helpers

    private JsonObject user(String uid) {
        return server.store.find("users", "uid", uid);
    }

    private int points(String uid) {
        // The store holds points as a string, so the value is parsed here for the before-and-after
        // arithmetic in the tests.
        return Integer.parseInt(user(uid).get("point").getAsString());
    }

    /** The records of a store table that match, newest first (by "times" when they have it). */
    private List<JsonObject> rows(String table, Predicate<JsonObject> which) {
        // Each match is put at the front, which reverses the store's order, so records without
        // "times" come out with the last-stored first.
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store.table(table))
            if (which.test(e.getAsJsonObject()))
                list.add(0, e.getAsJsonObject());
        // List.sort is stable, so records with equal times keep the reversed order. Example:
        // records stored as A, B, C with times 1, 3, 2 are inserted as C, B, A and sorted to B, C,
        // A, so get(0) is the newest.
        list.sort((a, b) -> a.has("times") ? b.get("times").getAsString().compareTo(a.get("times").getAsString()) : 0);
        return list;
    }

    private static Predicate<JsonObject> of(String field, String value) {
        // A record that lacks the field simply does not match instead of throwing. Predicates
        // combine with and(), as in the exchange lookup by uid and giftId.
        return o -> o.has(field) && o.get(field).getAsString().equals(value);
    }

    /** The "mine" tab of the main screen. */
    private MainActivity mineTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_account).performClick();
        // The wait passes only when the collect tile exists and is shown, so the tiles can be
        // looked up and tapped after this returns.
        runUntil("the mine tab is shown", () -> main.findViewById(R.id.rl_collect) != null && main.findViewById(R.id.rl_collect).isShown());
        return main;
    }

    /** Taps a tile of the mine tab and opens the screen it starts. */
    private <T extends Activity> T openTile(int tile) throws Exception {
        // Each call builds a new MainActivity. nextScreen supplies the intent the tile started,
        // and open builds that activity with the type the caller assigns it to.
        mineTab().findViewById(tile).performClick();
        return open(nextScreen());
    }

    /** Taps the list row (past the list's header) that shows the text. */
    private static void tapRow(ListView list, String text) {
        // Only the laid-out children are searched, so the row must be in the list's visible area.
        // getPositionForView returns the adapter position, which counts header views, and the
        // first row whose text contains the string is the one clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (shownIn(list.getChildAt(i)).contains(text)) {
                View row = list.getChildAt(i);
                list.performItemClick(row, list.getPositionForView(row), 0);
                return;
            }
        throw new AssertionError("no row shows " + text);
    }

    private static int rows(ListView list) {
        // Counts data rows only. For example, an adapter count of 23 with one header and no footer
        // gives 22, the figure the paging waits compare against.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String shownIn(View view) {
        // A TextView adds its text and a line break and is not searched further. A group joins its
        // children's text depth-first, and any other view adds nothing.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(shownIn(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    private static void waitForText(Activity screen, String text) throws InterruptedException {
        // The screen's class name goes into the wait's description, so a timeout names the screen
        // that lacked the text.
        runUntil(screen.getClass().getSimpleName() + " shows " + text, () -> shownText(screen).contains(text));
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so the wait fails if an older matching toast has been
        // followed by another one.
        runUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The message a gift page sends when the app calls its user_info(). */
    private static String giftPageMessage(BridgeWebView view) throws Exception {
        // Reads the page the gift WebView last loaded directly from its URL. The \A delimiter
        // makes next() return the whole body as a single token.
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The message is the value of the gift_message attribute; a page without that
            // attribute fails the assertion instead of returning null.
            Matcher m = Pattern.compile("gift_message=\"([^\"]*)\"").matcher(page);
            assertTrue("the gift page carries its bridge message", m.find());
            return m.group(1);
        }
    }

    /** Opens a gift's page as the sign-in screen does, lets its page tell the button, taps it and confirms. */
    private HuoDongWebViewActivity exchangeOnGiftPage(String giftId) throws Exception {
        JsonObject gift = server.store.find("gifts", "id", giftId);
        // The title, page URL and image come from the gift's store record, together with the
        // "gift" type.
        HuoDongWebViewActivity page = open(HuoDongWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), giftId,
                gift.get("title").getAsString(), gift.get("url").getAsString(), gift.get("img").getAsString(), "gift", null));
        BridgeWebView web = (BridgeWebView) page.findViewById(R.id.html);
        // Replays the message the page would send over the dytbridge channel; this is what enables
        // the exchange button.
        bridgeSends(web, "dytbridge", giftPageMessage(web));
        TextView button = (TextView) page.findViewById(R.id.btn_exchange);
        runUntil("the exchange button is enabled", button::isEnabled);
        button.performClick();
        // Tapping the button opens a confirmation dialog, and its positive button sends the
        // exchange. The reply is not awaited here, so callers wait for the toast that answers it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_positive).performClick();
        return page;
    }

    // ---- my lists

    @Test
    public void theMineTilesListWhatTheServerHoldsForTheUser() throws Exception {
        login("13800000000", "123456");
        // The enrolment's activity_id is resolved to that activity's title, because the activities
        // tile lists titles rather than enrolment records.
        JsonObject enrol = rows("enrols", of("uid", "1001")).get(0);
        // Each pair holds a tile's view id as text and the shown field of the newest matching
        // record for user 1001, the account logged in above.
        String[][] tiles = {
                {String.valueOf(R.id.rl_collect), rows("favorites", of("uid", "1001")).get(0).get("title").getAsString()},
                {String.valueOf(R.id.rl_mine_msg_parent), rows("messages", of("uid", "1001")).get(0).get("content").getAsString()},
                {String.valueOf(R.id.rl_activity), server.store.find("activities", "id", enrol.get("activity_id").getAsString()).get("title").getAsString()},
                {String.valueOf(R.id.rl_score), rows("point_log", of("uid", "1001")).get(0).get("title").getAsString()},
                {String.valueOf(R.id.rl_exchange), rows("exchanges", of("uid", "1001")).get(0).get("sn").getAsString()}};
        // Each tile is opened from a new main screen, and the test waits until the opened screen
        // shows the expected text.
        for (String[] tile : tiles)
            waitForText(openTile(Integer.parseInt(tile[0])), tile[1]);
        // the messages come 20 a page; scrolling to the end loads the next
        MineMessageActivity messages = openTile(R.id.rl_mine_msg_parent);
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        // The first page stops at 20 rows, so the user needs more than 20 messages in the store
        // for the second page to add any rows.
        runUntil("the first page", () -> rows(list) == 20);
        // Called directly instead of scrolling to the end; afterwards the list must hold every
        // message the store has for the user.
        messages.onLoadMore(0);
        int all = rows("messages", of("uid", "1001")).size();
        runUntil("the second page", () -> rows(list) == all);
        // The expected sentence contains the user's current points as read from the store.
        waitForText(openTile(R.id.rl_score), "您目前已有" + points("1001") + "积分");
    }

    @Test
    public void aFavouriteAddedOnAnArticleShowsInMyFavouritesAndGoesWhenRemoved() throws Exception {
        login("13800000000", "123456");
        JsonObject news = server.store.find("news", "id", "112");
        // nanoTime makes the title unique, so the favourites screen can show it only if this
        // test's add reached the server.
        String title = "收藏的文章 " + System.nanoTime();
        // The "newsdetail" jump type opens the article screen for news 112 at its stored URL.
        JumpCenterHelper.getInstance().jump(RuntimeEnvironment.getApplication(), new JumpCenterModel("112", "112",
                "", news.get("title").getAsString(), "newsdetail", news.get("url").getAsString()));
        NewsWebViewActivity article = open(nextScreen());
        BridgeWebView web = (BridgeWebView) article.findViewById(R.id.html);
        // In the bridge params, fav_state 0 asks for the favourite to be added. The params JSON is
        // URL-encoded into the newsapp link that the bridge parses.
        bridgeSends(web, "dytbridge", "newsapp://app.example/?jumptype=newsdetail&op=collect&params="
                + URLEncoder.encode("{\"attr\":\"112\",\"types\":\"news\",\"fav_state\":\"0\",\"title\":\"" + title + "\"}", "UTF-8"));
        waitForToast("收藏成功");

        MineCollectionActivity favourites = openTile(R.id.rl_collect);
        waitForText(favourites, title);
        tapRow((ListView) favourites.findViewById(R.id.collection_list), title);
        // Tapping the favourite must start NewsWebViewActivity with a JumpCenterModel extra whose
        // URL is the article's stored URL.
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(news.get("url").getAsString(), ((JumpCenterModel) opened.getSerializableExtra("jump_center_model")).getUrl());

        // The article screen opened earlier now sends fav_state 1, which removes the favourite.
        bridgeSends(web, "dytbridge", "newsapp://app.example/?jumptype=newsdetail&op=collect&params="
                + URLEncoder.encode("{\"attr\":\"112\",\"types\":\"news\",\"fav_state\":\"1\",\"title\":\"" + title + "\"}", "UTF-8"));
        waitForToast("取消收藏成功");
        // The refresh reloads the list from the server before the test waits for the title to
        // disappear.
        favourites.onRefresh(0);
        runUntil("the removed favourite is off the list", () -> !shownText(favourites).contains(title));
    }

    // ---- daily sign-in and gifts

    @Test
    public void signingInAndExchangingAGiftFromTheNewsTab() throws Exception {
        login("13700000000", "abc123");
        // The store may already show a sign-in today for user 1003. sign_date is compared with
        // today's ISO date, and the reward checks run only when this is the first sign-in of the
        // day.
        boolean signedBefore = LocalDate.now().toString().equals(user("1003").get("sign_date").getAsString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The sign-in entry appears only after the news tab's views are built, so the test waits
        // for it before tapping.
        runUntil("the news tab's sign-in entry", () -> main.findViewById(R.id.rl_right_btn) != null);
        main.findViewById(R.id.rl_right_btn).performClick();
        SignActivity sign = open(nextScreen());
        JsonObject gift = server.store.find("gifts", "id", "801");
        waitForText(sign, gift.get("title").getAsString());
        // The remaining count on screen comes from the gift's stock field.
        waitForText(sign, "剩余" + gift.get("stock").getAsString() + "件");
        int before = points("1003");
        sign.findViewById(R.id.iv_sign_status).performClick();
        // A first sign-in of the day earns 5 points, shown in a toast and in the screen's points
        // text. For example, 120 points before the tap becomes 125.
        if (!signedBefore) {
            waitForToast("签到成功，获得5积分");
            assertEquals(before + 5, points("1003"));
            waitForText(sign, String.valueOf(before + 5));
        }
        // The sign button ends up disabled in both cases, because a second sign-in on the same day
        // is refused.
        assertFalse(sign.findViewById(R.id.iv_sign_status).isEnabled());

        tapRow((ListView) sign.findViewById(R.id.commodity_list), gift.get("title").getAsString());
        Intent giftPage = shadowOf(sign).getNextStartedActivity();
        assertEquals(HuoDongWebViewActivity.class.getName(), giftPage.getComponent().getClassName());
        // Stock and points are read just before the exchange so they can be compared with their
        // values afterwards.
        int stock = Integer.parseInt(gift.get("stock").getAsString());
        int pointsBefore = points("1003");
        HuoDongWebViewActivity page = exchangeOnGiftPage("801");
        // The toast begins with the success text and then gives the serial. The serial is known
        // only once the server has written the exchange record.
        runUntil("the exchange is answered", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("兑换成功"));
        // The newest exchange of user 1003 for gift 801 holds the serial that was just issued.
        JsonObject exchange = rows("exchanges", of("uid", "1003").and(of("giftId", "801"))).get(0);
        assertEquals("兑换成功，兑换码：" + exchange.get("sn").getAsString(), ShadowToast.getTextOfLatestToast());
        // Points fall by the gift's point price and stock falls by one. gift is the record read
        // earlier, so these lines expect the server's change to show in that same object.
        assertEquals(pointsBefore - Integer.parseInt(gift.get("point").getAsString()), points("1003"));
        assertEquals(stock - 1, Integer.parseInt(gift.get("stock").getAsString()));
        // Once the exchange succeeds, the page's button changes to its exchanged label.
        assertEquals("已兑换", ((TextView) page.findViewById(R.id.btn_exchange)).getText().toString());

        // The title bar's right label opens the user's exchanges, where the new serial is listed
        // as unused and the points match the store.
        sign.findViewById(R.id.right_label).performClick();
        MineScoreCommodityActivity mine = open(shadowOf(sign).getNextStartedActivity());
        waitForText(mine, "兑换码：" + exchange.get("sn").getAsString() + "（未使用）");
        waitForText(mine, String.valueOf(points("1003")));
    }

    @Test
    public void theGiftHistoryListsTheGiftsOfThePast() throws Exception {
        // Runs logged out, so the gift list has to load without a session.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The banner header is added once the gifts have loaded, so the test waits for its view
        // first.
        runUntil("the banner is added", () -> sign.findViewById(R.id.all_tag) != null);
        // a tap on the banner's head row opens no gift
        ListView list = (ListView) sign.findViewById(R.id.commodity_list);
        // Position getHeaderViewsCount() - 1 is the last header, the banner's head row. Clicking
        // it must start no activity.
        list.performItemClick(sign.findViewById(R.id.all_tag), list.getHeaderViewsCount() - 1, 0);
        assertEquals(null, shadowOf(sign).getNextStartedActivity());
        sign.findViewById(R.id.all_tag).performClick();
        HistoryCommodityActivity history = open(shadowOf(sign).getNextStartedActivity());
        // Every gift with state "1" must appear in the history screen, so the check covers the
        // whole list of past gifts rather than a single row.
        for (JsonObject gift : rows("gifts", of("state", "1")))
            waitForText(history, gift.get("title").getAsString());
    }

    // ---- the merchant

    /** The merchant's shop of the id, opened as the mine tab's "my shops" row leads to it. */
    private MineBusinessDetailActivity merchantShop(String shopId) throws Exception {
        // A merchant account, whose mine tab has a row for its shops; the row's label is read from
        // the string resource.
        login("13900000000", "654321");
        MainActivity main = mineTab();
        String myShops = main.getString(R.string.str_mine_label_business_manager_mine_shop);
        runUntil("the merchant's row is shown", () -> shownText(main).contains(myShops));
        tapRow((ListView) main.findViewById(R.id.items), myShops);
        MineBusinessActivity shops = open(nextScreen());
        String name = server.store.find("shops", "id", shopId).get("name").getAsString();
        waitForText(shops, name);
        tapRow((ListView) shops.findViewById(R.id.shop_list), name);
        // The shop's row starts its detail screen, which is built from the started intent.
        return open(shadowOf(shops).getNextStartedActivity());
    }

    @Test
    public void theMerchantRedeemsATypedSerialOnce() throws Exception {
        // The serial is at most the last eight digits of nanoTime, so each run inserts a fresh
        // exchange record with state 0, meaning unused.
        String sn = String.valueOf(System.nanoTime() % 100000000);
        JsonObject exchange = new JsonObject();
        exchange.addProperty("id", "t" + sn);
        exchange.addProperty("uid", "1001");
        exchange.addProperty("giftId", "801");
        exchange.addProperty("sn", sn);
        exchange.addProperty("state", "0");
        exchange.addProperty("times", "2024-05-21 10:00:00");
        // The record goes into the live table before the merchant looks it up. The later assertion
        // on state reads this same object after the server has updated it.
        server.store.table("exchanges").add(exchange);

        MineBusinessDetailActivity shop = merchantShop("404");
        shop.findViewById(R.id.rl_score_parent).performClick();
        ScoreExchangeVerifyActivity verify = open(shadowOf(shop).getNextStartedActivity());
        ((EditText) verify.findViewById(R.id.et_number)).setText(sn);
        verify.findViewById(R.id.next_button).performClick();
        // The wait needs a dialog that is showing and whose whole view tree contains the success
        // message.
        runUntil("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shownIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证成功"));
        // State "1" marks the serial as used.
        assertEquals("1", exchange.get("state").getAsString());

        // a used serial, and one no user holds, are refused as the server says
        ((EditText) verify.findViewById(R.id.et_number)).setText(sn);
        verify.findViewById(R.id.next_button).performClick();
        // The refusal states when the serial was used, so only its fixed opening is matched.
        runUntil("the used serial is refused", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该兑换码已于"));
        ((EditText) verify.findViewById(R.id.et_number)).setText("x" + sn);
        verify.findViewById(R.id.next_button).performClick();
        // A serial that no exchange holds gets the server's not-found message.
        waitForToast("兑换码不存在");

        // the scan button opens the scanner, which has no camera here
        verify.findViewById(R.id.iv_scan).performClick();
        CaptureActivity capture = open(shadowOf(verify).getNextStartedActivity());
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        // surfaceCreated is called by hand with the preview's holder, which starts the camera.
        // With no camera available, the screen shows an alert, and its message is checked.
        capture.surfaceCreated(preview.getHolder());
        assertEquals("Camera error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theMerchantSwitchesACheckInActivityAndSeesWhoCheckedIn() throws Exception {
        MineBusinessDetailActivity shop = merchantShop("404");
        shop.findViewById(R.id.rl_sign_parent).performClick();
        MineBusinessSignManagerActivity signs = open(shadowOf(shop).getNextStartedActivity());
        JsonObject activity = server.store.find("shop_signs", "id", "901");
        waitForText(signs, activity.get("title").getAsString());
        // A new sign activity for shop 404 is added directly to the store. The refresh must fetch
        // it, which shows that the list reloads from the server.
        JsonObject added = new JsonObject();
        added.addProperty("id", "t" + System.nanoTime());
        added.addProperty("shop_id", "404");
        added.addProperty("title", "新的签到活动 " + added.get("id").getAsString());
        server.store.table("shop_signs").add(added);
        signs.onRefresh(0);
        waitForText(signs, added.get("title").getAsString());
        tapRow((ListView) signs.findViewById(R.id.sign_list), activity.get("title").getAsString());
        BusinessSignDetailActivity detail = open(shadowOf(signs).getNextStartedActivity());
        // The header counts every sign-up for activity 901. The nick checked next belongs to the
        // first record in the rows ordering.
        int count = rows("shop_sign_users", of("sign_id", "901")).size();
        waitForText(detail, "签到列表(共计" + count + "人)");
        String nick = user(rows("shop_sign_users", of("sign_id", "901")).get(0).get("uid").getAsString()).get("nick").getAsString();
        waitForText(detail, nick);
        // The expected label follows the stored state: "1" shows as switched on, and any other
        // value shows as switched off.
        String state = activity.get("state").getAsString();
        waitForText(detail, "1".equals(state) ? "已开启" : "已关闭");

        // Tapping the status icon flips the state both on screen and in the store record read
        // above.
        detail.findViewById(R.id.iv_status).performClick();
        waitForText(detail, "1".equals(state) ? "已关闭" : "已开启");
        assertEquals("1".equals(state) ? "0" : "1", activity.get("state").getAsString());
    }

    // ---- the rules the jobs rest on

    @Test
    public void oneSignInADay() throws Exception {
        login("13800000000", "123456");
        // Whether user 1001 has already signed in today decides whether the first request earns
        // points.
        boolean signedBefore = LocalDate.now().toString().equals(user("1001").get("sign_date").getAsString());
        int before = points("1001");
        CommodityHistoryRequester requester = CommodityHistoryRequester.getInstance();
        // The sign screen is built first so that its button reflects the sign responses requested
        // below.
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // requestSign is called directly twice. The first call signs in if that has not happened
        // today, and the second must be refused.
        requester.requestSign();
        if (!signedBefore)
            waitForToast("签到成功，获得5积分");
        requester.requestSign();
        waitForToast("今天已经签到过了，明天再来吧");
        // Points rise by 5 at most once: for example from 40 to 45 on a first sign-in, or not at
        // all if the user had already signed in.
        assertEquals(before + (signedBefore ? 0 : 5), points("1001"));
        assertFalse(sign.findViewById(R.id.iv_sign_status).isEnabled());
    }

    @Test
    public void tooFewPointsAreRefusedWithTheServersMessage() throws Exception {
        login("13800000000", "123456");
        int before = points("1001");
        // The refusal message quotes the gift's point price and the user's points, both taken from
        // the store.
        JsonObject gift = server.store.find("gifts", "id", "804");
        String stock = gift.get("stock").getAsString();
        exchangeOnGiftPage("804");
        waitForToast("您的积分不足，兑换需要" + gift.get("point").getAsString() + "积分，您现有" + before + "积分");
        // A refused exchange changes neither the user's points nor the gift's stock.
        assertEquals(before, points("1001"));
        assertEquals(stock, gift.get("stock").getAsString());
    }

    @Test
    public void loggedOutTheTilesAndTheSignButtonOpenTheLogin() throws Exception {
        // While logged out, the exchanges tile starts the login screen instead of its list.
        mineTab().findViewById(R.id.rl_exchange).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The sign button is tapped only after the gifts are shown, so the screen has finished
        // loading.
        waitForText(sign, server.store.find("gifts", "id", "801").get("title").getAsString());
        sign.findViewById(R.id.iv_sign_status).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        MineScoreCommodityActivity exchanges = Robolectric.buildActivity(MineScoreCommodityActivity.class).setup().get();
        // Opened without a session, the exchanges screen finishes itself straight away.
        assertTrue(exchanges.isFinishing());
        // a session the server no longer knows is refused
        UserManager users = login("13800000000", "123456");
        // Replacing the access token with a value the server does not know makes the next request
        // come back with the re-login message.
        users.getUserInfo().setAcctoken("stale");
        Robolectric.buildActivity(MineMessageActivity.class).setup();
        waitForToast("请重新登录");
    }

    @Test
    public void aServerFailureShowsTheNetworkError() throws Exception {
        login("13800000000", "123456");
        // withServerDown runs the block while the server cannot be reached, so the favourites
        // screen's first request fails.
        withServerDown(() -> {
            Robolectric.buildActivity(MineCollectionActivity.class).setup();
            waitForToast(ServerCode.NET_IO_ERROR.toString());
        });
    }
}
