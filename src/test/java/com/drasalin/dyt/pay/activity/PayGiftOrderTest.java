/*
 * Drives the points-and-cash gift flow through the app's screens against the PortalServer.
 * giftPage walks from MainActivity's news-tab entry to SignActivity's gift list and then to the
 * gift's web page; submitScreen starts the order screen, and payScreen submits it to reach
 * PayOrderActivity. The first test pays with Alipay and checks the unpaid order stored on the
 * server and the unchanged points. The second checks a network error, a WeChat choice that makes
 * no pay order, and a logged-out submit. Orders are read back from the server's orders table
 * through lastOrder.
 */
package com.drasalin.dyt.pay.activity;

import android.content.Intent;
import android.widget.ListView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.HuoDongWebViewActivity;
import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.activity.SignActivity;
import com.drasalin.dyt.domain.ScoreCommodityModel;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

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

/** A gift that costs points and cash: its order, the pay screen, Alipay's "not paid" and the failure paths, reached from the news tab's sign-in entry. */
@RunWith(RobolectricTestRunner.class)
public class PayGiftOrderTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Each test then logs in by itself through login, starting from no session.
        UserManager.getInstance().logout();
    }

    @Test
    public void alipayCreatesTheOrderAndTheUnpaidAnswerLeavesItUnpaid() throws Exception {
        UserManager users = login("13900000000", "654321");
        // The points are read before the order so the last check can show that an unpaid order
        // leaves them unchanged.
        String points = users.getUserInfo().getPoint();
        JsonObject gift = server.store.find("gifts", "id", "803");
        SubmitOrderActivity submit = submitScreen(giftPage(gift));
        assertTrue(shownText(submit).contains(gift.get("title").getAsString()));
        PayOrderActivity pay = payScreen(submit);
        assertTrue(shownText(pay).contains(gift.get("title").getAsString()));
        // The price is the gift's ext field formatted to two decimals with 元 after it; an ext of
        // "12.5" gives "12.50元".
        assertTrue(shownText(pay).contains(String.format("%.2f", Double.parseDouble(gift.get("ext").getAsString())) + "元"));

        // The Alipay container is clicked before submit so that the payment type is ali, as the
        // stored order then shows.
        pay.findViewById(R.id.pay_zfb_container).performClick();
        pay.findViewById(R.id.submit).performClick();
        // The test waits on the toast rather than on a screen change, because an unpaid answer
        // leaves the pay screen open.
        runUntil("the screen tells it was not paid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = lastOrder(users.getUid());
        assertEquals("ali", order.get("paytype").getAsString());
        // A non-empty orderid together with state "0" shows the order exists on the server but is
        // still unpaid, and the re-enabled submit button lets the user try again.
        assertTrue(!order.get("orderid").getAsString().isEmpty());
        assertEquals("0", order.get("state").getAsString());
        assertEquals(points, users.getUserInfo().getPoint());
        assertTrue(pay.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void weChatNotLoggedInAndAFailedServerEndInTheScreensFailurePaths() throws Exception {
        UserManager users = login("13900000000", "654321");
        HuoDongWebViewActivity page = giftPage(server.store.find("gifts", "id", "803"));
        SubmitOrderActivity submit = submitScreen(page);
        // Only this click runs with the server down; payScreen below expects the server to answer
        // again.
        withServerDown(() -> {
            submit.findViewById(R.id.submit).performClick();
            runUntil("the network error is told", () -> "网络通讯出错！".equals(ShadowToast.getTextOfLatestToast()));
        });

        PayOrderActivity pay = payScreen(submit);
        pay.findViewById(R.id.pay_we_chat_container).performClick();
        pay.findViewById(R.id.submit).performClick();
        // no WeChat: no pay order is made and the button is back
        assertTrue(pay.findViewById(R.id.submit).isEnabled());
        // The user's last order is the one created by payScreen's submit, and its paytype stays
        // empty because no payment request went out.
        assertEquals("", lastOrder(users.getUid()).get("paytype").getAsString());

        SubmitOrderActivity again = submitScreen(page);
        // Logging out after the order screen is open makes its submit run without a session, and
        // the refusal is shown as 请重新登录.
        users.logout();
        again.findViewById(R.id.submit).performClick();
        runUntil("the order is refused", () -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    /** The gift's page as the news tab's sign-in entry leads to it, its page having told the button. */
    private static HuoDongWebViewActivity giftPage(JsonObject gift) throws Exception {
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The entry view may not exist right after the screen opens, so the test waits for it
        // before clicking.
        runUntil("the news tab's sign-in entry", () -> main.findViewById(R.id.rl_right_btn) != null);
        main.findViewById(R.id.rl_right_btn).performClick();
        SignActivity sign = open(nextScreen());
        ListView gifts = sign.findViewById(R.id.commodity_list);
        // A one-element array lets the lambda record the row, since a lambda cannot assign to a
        // local variable.
        int[] row = {-1};
        runUntil("the gift is listed", () -> {
            // The loop keeps the last matching row, and the instanceof check skips any list item
            // that is not a ScoreCommodityModel.
            for (int i = 0; i < gifts.getCount(); i++)
                if (gifts.getItemAtPosition(i) instanceof ScoreCommodityModel
                        && gift.get("id").getAsString().equals(((ScoreCommodityModel) gifts.getItemAtPosition(i)).getId()))
                    row[0] = i;
            return row[0] >= 0;
        });
        gifts.performItemClick(null, row[0], 0);
        HuoDongWebViewActivity page = open(nextScreen());
        BridgeWebView web = page.findViewById(R.id.html);
        // The page's HTML is fetched again from its last loaded URL, and the gift_message value is
        // pulled out with a regex; for gift_message="abc", group 1 is abc.
        Matcher m = Pattern.compile("gift_message=\"([^\"]*)\"").matcher(fetch(shadowOf(web).getLastLoadedUrl(), null));
        assertTrue("the gift page carries its bridge message", m.find());
        // Sending that message over the "dytbridge" handler plays the page's own call, and the
        // exchange button is expected to become enabled only after it.
        bridgeSends(web, "dytbridge", m.group(1));
        runUntil("the exchange button is enabled", () -> page.findViewById(R.id.btn_exchange).isEnabled());
        return page;
    }

    /** Taps 立即兑换 on the gift page and opens the order screen it starts. */
    private static SubmitOrderActivity submitScreen(HuoDongWebViewActivity page) throws Exception {
        page.findViewById(R.id.btn_exchange).performClick();
        Intent next = nextScreen();
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** Submits the order and opens the pay screen it leads to. */
    private static PayOrderActivity payScreen(SubmitOrderActivity submit) throws Exception {
        submit.findViewById(R.id.submit).performClick();
        Intent next = nextScreen();
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /**
     * Scans the whole orders table and keeps the last row whose uid matches, so the row stored
     * last wins; with no match it returns null.
     */
    private JsonObject lastOrder(String uid) {
        JsonObject last = null;
        for (JsonElement e : server.store.table("orders"))
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString()))
                last = e.getAsJsonObject();
        return last;
    }
}
