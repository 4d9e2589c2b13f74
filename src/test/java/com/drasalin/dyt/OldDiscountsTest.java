/*
 * Robolectric tests drive the older discount screens: the shops with offers opened from home with
 * "discount", one shop's offers, and the pages an offer or a shop opens. The expected order comes
 * from the server's store: shops whose discount is "1", sorted by hits from most to fewest, and
 * offers matched by shop_id in table order. A local pullUp reaches the pull-to-refresh view's
 * listener by reflection and calls its pull-up method directly. The last test loads a shop's
 * offers with the server down and expects the failure toast and an empty list.
 */
package com.drasalin.dyt;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.fromHome;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;

/** The older discounts: the shops with offers (paging), a shop's offers (paging), an offer's page. */
@RunWith(RobolectricTestRunner.class)
public class OldDiscountsTest {

    private PortalServer server;
    /**
     * Used to build intents for screens opened directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
    }

    @Test
    public void theShopsWithOffersPageAndAShopsOffersOpenTheirPages() throws Exception {
        ScMain main = open(fromHome("discount"));
        // The first page of shops holds 10.
        runUntil("the first page of shops shows", () -> main.scadt != null && main.scList.size() == 10);
        pullUp(main.sc_ptr);
        List<JsonObject> shops = discountShops();
        // The wait ends only when the full list of discount shops is shown, so the store must hold
        // no more shops than two pages.
        runUntil("the second page is added", () -> main.scList.size() == shops.size());
        assertEquals(shops.get(0).get("name").getAsString(), ((Map<?, ?>) main.scList.get(0)).get("name"));

        // the shop with the most offers
        JsonObject shop = shops.get(0);
        // Offers keep table order, so the last offer here must also be the last row on screen.
        List<JsonObject> offers = offersOf(shop.get("id").getAsString());
        main.scadt.getView(0, null, main.sc_ptr.getRefreshableView()).performClick();
        ScInfo info = open(nextScreen());
        runUntil("the shop's first offers show", () -> info.scadt != null && info.scList.size() == 10);
        // The shop's phone number is shown from its stored "tels".
        assertEquals(shop.get("tels").getAsString(), ((TextView) info.findViewById(R.id.sc_info_sctel)).getText().toString());
        pullUp(info.sc_info_ptrList);
        runUntil("all its offers show", () -> info.scList.size() == offers.size());

        // an offer opens its page; "shop" opens the shop's page
        JsonObject offer = offers.get(offers.size() - 1);
        info.scadt.getView(offers.size() - 1, null, info.sc_info_ptrList.getRefreshableView()).performClick();
        Intent page = nextScreen();
        assertEquals(NewsCount.class.getName(), page.getComponent().getClassName());
        assertEquals(offer.get("url").getAsString(), page.getStringExtra("newsUrl"));
        // The offer's "iid" is passed as the page's "id" extra, together with its url.
        assertEquals(offer.get("iid").getAsString(), page.getStringExtra("id"));
        // The shop's page opens as NearShopInfo with the stored url.
        info.findViewById(R.id.sc_info_show).performClick();
        Intent shopPage = nextScreen();
        assertEquals(NearShopInfo.class.getName(), shopPage.getComponent().getClassName());
        assertEquals(shop.get("url").getAsString(), shopPage.getStringExtra("url"));
    }

    @Test
    public void aShopsOffersThatFailToLoadAreTold() throws Exception {
        withServerDown(() -> {
            // discountShops reads only the local store, so it still works while the server is
            // down.
            ScInfo info = open(new Intent(app, ScInfo.class).putExtra("scID", discountShops().get(0).get("id").getAsString()));
            // The failure toast uses a custom view, so its text is read from the toast_msg child.
            runUntil("the failure is told", () -> ShadowToast.getLatestToast() != null
                    && "加载失败 ！".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString()));
            assertEquals(0, info.scList.size());
        });
    }

    // ---- helpers

    /** The end of a pull up the list: the list's listener is told, as the pull-to-refresh view tells it. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshBase<?> view) throws Exception {
        // Reads the private listener field of the library view, then calls its pull-up method
        // without any scroll or animation.
        Field listener = PullToRefreshBase.class.getDeclaredField("refreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<View>) listener.get(view)).onPullUpToRefresh((PullToRefreshBase<View>) view);
    }

    /** The shops with offers, most visited first. */
    private List<JsonObject> discountShops() {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : server.store.table("shops"))
            if ("1".equals(e.getAsJsonObject().get("discount").getAsString()))
                shops.add(e.getAsJsonObject());
        // b is compared before a, so the order is descending: hits 30 come before hits 5, and
        // List.sort keeps ties in table order.
        shops.sort((a, b) -> Integer.compare(hits(b), hits(a)));
        return shops;
    }

    private static int hits(JsonObject shop) {
        // A missing or empty "hits" counts as 0; a value that is not a number would throw from
        // getAsInt.
        return shop.has("hits") && !shop.get("hits").getAsString().isEmpty() ? shop.get("hits").getAsInt() : 0;
    }

    private List<JsonObject> offersOf(String shopId) {
        List<JsonObject> offers = new ArrayList<>();
        for (JsonElement e : server.store.table("offers"))
            if (shopId.equals(e.getAsJsonObject().get("shop_id").getAsString()))
                offers.add(e.getAsJsonObject());
        return offers;
    }
}
