/*
 * Exercises the discount screens under Robolectric against a PortalServer started for each test:
 * the shop list with its paging, one shop with its header and offers, and the web page an offer
 * opens. Expected values come from the server's "shops" and "offers" tables through
 * mostVisitedWithOffers, hits and offersOf, so the assertions follow the served data. The entry
 * screen is reached by handing a jumptype=discount link to DefaultBridgeHandler. From there each
 * click's intent is opened with nextScreen and open, and runUntil waits for the asynchronous
 * answers.
 */
package com.drasalin.dyt.activity;

import android.content.Intent;
import android.widget.ListView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.DiscountIndexInfo;
import com.drasalin.dyt.domain.DiscountShopInfo;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import standin.PortalServer;

import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Discounts: the shops with offers, one shop's header, banner and offers, an offer's page. */
@RunWith(RobolectricTestRunner.class)
public class DiscountShopsTest {

    /**
     * None of these tests log in, so setUp only starts the server.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
    }

    @Test
    public void theDiscountEntryLeadsThroughAShopToItsOffersPage() throws Exception {
        // The test relies on the handler starting DiscountIndexActivity for this link; the second
        // argument is passed as null.
        new DefaultBridgeHandler().handle("newsapp://app.example/?jumptype=discount", null);
        DiscountIndexActivity index = open(nextScreen());
        JsonObject top = mostVisitedWithOffers();
        ListView shops = index.findViewById(R.id.discount_list);
        // Positions below getHeaderViewsCount() are header rows, so the first shop sits at that
        // index. The instanceof check comes before the cast, so a list that is still filling keeps
        // the wait going instead of throwing.
        runUntil("the most visited shop is listed first", () -> shops.getAdapter().getCount() > shops.getHeaderViewsCount()
                && shops.getAdapter().getItem(shops.getHeaderViewsCount()) instanceof DiscountIndexInfo.ListEntity
                && top.get("name").getAsString().equals(((DiscountIndexInfo.ListEntity) shops.getAdapter()
                .getItem(shops.getHeaderViewsCount())).getName()));
        // the second page follows the first
        int shopsWithOffers = 0;
        // Counts the shops whose discount field is "1", which both pages together should list;
        // e.g. 13 such shops with 10 on the first page leave 3 for the second.
        for (JsonElement e : server.store.table("shops"))
            shopsWithOffers += "1".equals(e.getAsJsonObject().get("discount").getAsString()) ? 1 : 0;
        // The copy is effectively final because the lambda below cannot capture the counter that
        // the loop reassigns.
        int all = shopsWithOffers;
        ((XListView) shops).startLoadMore();
        runUntil("the second page is added", () -> shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount() == all);
        shops.performItemClick(null, shops.getHeaderViewsCount(), 0);

        DiscountShopActivity shop = open(nextScreen());
        List<JsonObject> offers = offersOf(top.get("id").getAsString());
        ListView list = shop.findViewById(R.id.discount_list);
        // The tels field appears in the shop's header, and 10 rows left after subtracting headers
        // and footers make the first page, so this shop must have at least 10 offers.
        runUntil("the shop's header and first page of offers show", () -> shownText(shop).contains(top.get("tels").getAsString())
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        // The first offer row must match the first row of offersOf, so the served order has to
        // equal the table order.
        DiscountShopInfo.ListEntity first = (DiscountShopInfo.ListEntity) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(offers.get(0).get("title").getAsString(), first.getTitle());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = nextScreen();
        assertEquals(NewsWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is searched for in the extras' string form, so the assertion does not depend on
        // the key of the extra.
        assertTrue(page.getExtras().toString().contains(offers.get(0).get("url").getAsString()));
    }

    @Test
    public void everyShopTheListNamesShowsItsOffers() throws Exception {
        new DefaultBridgeHandler().handle("newsapp://app.example/?jumptype=discount", null);
        DiscountIndexActivity index = open(nextScreen());
        XListView shops = index.findViewById(R.id.discount_list);
        runUntil("the first page is listed", () -> shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount() == 10);
        shops.startLoadMore();
        runUntil("the second page is added", () -> shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount() > 10);
        // Walks every shop row between the headers and footers, and opens each shop's screen from
        // the intent that its click starts.
        for (int i = shops.getHeaderViewsCount(); i < shops.getAdapter().getCount() - shops.getFooterViewsCount(); i++) {
            DiscountIndexInfo.ListEntity listed = (DiscountIndexInfo.ListEntity) shops.getAdapter().getItem(i);
            shops.performItemClick(null, i, 0);
            DiscountShopActivity shop = open(nextScreen());
            ListView offers = shop.findViewById(R.id.discount_list);
            // The expected phone text is looked up in the store by the id of the listed row.
            String tels = server.store.find("shops", "id", listed.getId()).get("tels").getAsString();
            // Either text ends the wait, so a shop that answers without its phone or its rows
            // fails the assertion below rather than timing out.
            runUntil(listed.getName() + "'s page is answered", () -> shownText(shop).contains(tels) || shownText(shop).contains("暂无数据"));
            assertTrue(listed.getName() + " shows its offers", shownText(shop).contains(tels)
                    && offers.getAdapter().getCount() > offers.getHeaderViewsCount() + offers.getFooterViewsCount());
        }
    }

    @Test
    public void anUnknownShopAndAFailedServerAreTold() throws Exception {
        // Opens a shop by id "0", for which the test expects the server's refusal text to appear
        // as the toast.
        open(DiscountShopActivity.createIntent(RuntimeEnvironment.getApplication(), "0", "无此商家"));
        runUntil("the server's answer is told", () -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
        withServerDown(() -> {
            open(DiscountIndexActivity.createIntent(RuntimeEnvironment.getApplication()));
            // With the server unreachable, the list request fails and the network-error text is
            // expected as the toast.
            runUntil("the network error is told", () -> "网络通讯出错！".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    /**
     * Returns the shop with discount "1" and the highest hits; because the comparison is strict, a
     * tie keeps the earlier row (hits 5 then 5 keeps the first). It returns null when no shop has
     * offers, and the first test would then throw.
     */
    private JsonObject mostVisitedWithOffers() {
        JsonObject top = null;
        for (JsonElement e : server.store.table("shops")) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(o.get("discount").getAsString()) && (top == null || hits(o) > hits(top)))
                top = o;
        }
        return top;
    }

    /**
     * A missing hits field counts as 0; a value that is present must parse as an int, or parseInt
     * throws.
     */
    private static int hits(JsonObject shop) {
        return shop.has("hits") ? Integer.parseInt(shop.get("hits").getAsString()) : 0;
    }

    /**
     * Returns the offers whose shop_id equals the given id, in table order, and an empty list if
     * there are none.
     */
    private List<JsonObject> offersOf(String shopId) {
        List<JsonObject> offers = new ArrayList<>();
        for (JsonElement e : server.store.table("offers"))
            if (shopId.equals(e.getAsJsonObject().get("shop_id").getAsString()))
                offers.add(e.getAsJsonObject());
        return offers;
    }
}
