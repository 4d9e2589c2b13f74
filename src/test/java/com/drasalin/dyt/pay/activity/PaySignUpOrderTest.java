package com.drasalin.dyt.pay.activity;

import android.app.Application;
import android.content.Intent;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.GiftNotifyInfo;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.util.JsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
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

/** A paid sign-up: the order from the page's pay data, the pay screen, Alipay's "not paid" and the failure paths. */
@RunWith(RobolectricTestRunner.class)
public class PaySignUpOrderTest {

    private PortalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    @Test
    public void alipayCreatesTheOrderAndTheUnpaidAnswerLeavesItUnpaid() throws Exception {
        UserManager users = login("13800000000", "123456");
        String points = users.getUserInfo().getPoint();
        JsonObject event = paidEvent();
        PayOrderActivity pay = payScreen(event, users.getUid());
        assertTrue(shownText(pay).contains(event.get("title").getAsString()));
        assertTrue(shownText(pay).contains(event.get("fee").getAsString() + "元"));

        pay.findViewById(R.id.pay_zfb_container).performClick();
        pay.findViewById(R.id.submit).performClick();
        runUntil("the screen tells it was not paid", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = lastOrder(users.getUid());
        assertEquals("ali", order.get("paytype").getAsString());
        assertTrue(!order.get("orderid").getAsString().isEmpty());
        assertEquals("0", order.get("state").getAsString());
        assertEquals(points, users.getUserInfo().getPoint());
        assertTrue(pay.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void weChatNotLoggedInAndAFailedServerEndInTheScreensFailurePaths() throws Exception {
        UserManager users = login("13800000000", "123456");
        JsonObject event = paidEvent();
        PayOrderActivity pay = payScreen(event, users.getUid());
        pay.findViewById(R.id.pay_we_chat_container).performClick();
        pay.findViewById(R.id.submit).performClick();
        // no WeChat: no pay order is made and the button is back
        assertTrue(pay.findViewById(R.id.submit).isEnabled());
        assertEquals("", lastOrder(users.getUid()).get("paytype").getAsString());

        GiftNotifyInfo info = payData(event, users.getUid());
        users.logout();
        SubmitOrderActivity submit = open(SubmitOrderActivity.newIntent(app, info.getGiftpay()));
        submit.findViewById(R.id.submit).performClick();
        runUntil("the order is refused", () -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        withServerDown(() -> {
            SubmitOrderActivity offline = open(SubmitOrderActivity.newIntent(app, info.getGiftpay()));
            offline.findViewById(R.id.submit).performClick();
            runUntil("the network error is told", () -> "网络通讯出错！".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    // ---- helpers

    /** Submits the order of the event's pay data and opens the pay screen it leads to. */
    private PayOrderActivity payScreen(JsonObject event, String uid) throws Exception {
        GiftNotifyInfo info = payData(event, uid);
        assertTrue(info.needPay());
        SubmitOrderActivity submit = open(SubmitOrderActivity.newIntent(app, info.getGiftpay()));
        assertTrue(shownText(submit).contains(event.get("title").getAsString()));
        submit.findViewById(R.id.submit).performClick();
        Intent next = nextScreen();
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The pay data the paid event's page gives the logged-in user. */
    private static GiftNotifyInfo payData(JsonObject event, String uid) throws Exception {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = new URL(event.get("url").getAsString() + "&uid=" + uid).openStream()) {
            in.transferTo(page);
        }
        Matcher m = Pattern.compile("var user=(\\{.*?\\});</script>").matcher(page.toString("UTF-8"));
        assertTrue(m.find());
        return JsonUtil.fromJson(m.group(1), GiftNotifyInfo.class);
    }

    private JsonObject paidEvent() {
        for (JsonElement e : server.store.table("activities"))
            if (e.getAsJsonObject().has("fee"))
                return e.getAsJsonObject();
        throw new AssertionError("no paid event");
    }

    private JsonObject lastOrder(String uid) {
        JsonObject last = null;
        for (JsonElement e : server.store.table("orders"))
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString()))
                last = e.getAsJsonObject();
        return last;
    }
}
