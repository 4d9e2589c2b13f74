/*
 * Robolectric tests of the nearby-shop screens. They cover shop lists near a fixed location,
 * keyword search, the shop page with its favourite, claim and report links, and adding a shop with
 * a category, area and picture. Each test starts a PortalServer, logs out and sets the location to
 * LAT and LNG through system properties. Expected results are recomputed from the server's store,
 * with shops ordered by an approximate distance from the same point, and the tests poll with
 * runUntil until the screens match. Helpers look up store records, read adapter items and dialog
 * text, and replay the bridge links a page would send.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.dialog.CategoryPickerDialog;
import com.drasalin.dyt.domain.ShopModel;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.manager.FavoriteManager;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby shops: the lists near the location, the search, the shop page and what it leads to, adding a shop. */
@RunWith(RobolectricTestRunner.class)
public class NearByShopsTest {

    /**
     * The point the tests locate at. setUp passes it to the app and km measures from it, so the
     * app's ordering and the expected ordering use the same origin.
     */
    private static final double LAT = 35.0, LNG = 115.0;

    private PortalServer server;
    /**
     * The application context, used for intents built outside any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
        // the location stand-in's place; the app locates on its start (MainActivity) and on the shop screens
        System.setProperty("standin.lat", String.valueOf(LAT));
        System.setProperty("standin.lng", String.valueOf(LNG));
        System.setProperty("standin.address", "中心路");
    }

    @Test
    public void theNearbyEntryListsShopsNearestFirst() throws Exception {
        // the app's start, then the services' nearby entry
        Robolectric.buildActivity(MainActivity.class).setup();
        // The handler receives the source of the service entry that ends in jumptype=shop, the
        // value a tap on that entry would carry; the second argument is null.
        new DefaultBridgeHandler().handle(serviceSource("jumptype=shop"), null);
        Intent next = nextScreen();
        assertEquals(NeayByActivity.class.getName(), next.getComponent().getClassName());
        NeayByActivity nearby = open(next);
        // The nearest of all located shops, by km, is expected at the top of the recommended list.
        String nearest = nearestShops(null).get(0);
        ListView recommended = nearby.findViewById(R.id.shop_recommend_list);
        runUntil("the recommended shops are shown", () -> recommended.getAdapter().getCount() > 0);
        ShopModel first = (ShopModel) recommended.getAdapter().getItem(0);
        assertEquals(nearest, first.getName());
        // The distance text must be non-empty and must appear on the screen.
        assertTrue(!first.getDistance().isEmpty() && shownText(nearby).contains(first.getDistance()));

        // a category (as its tile opens it): its shops, nearest first, 20 on the first page
        NearBySearchActivity food = open(NearBySearchActivity.createIntent(nearby, FavoriteManager.getInstance().getTopItems().get(0)));
        // The first top item is expected to open category "1". Its first page holds 20 shops, so
        // that category needs at least 20 located shops, or subList throws.
        List<String> expected = nearestShops("1");
        runUntil("the category lists its shops", () -> names(food.findViewById(R.id.shop_search_list)).equals(expected.subList(0, 20)));
    }

    @Test
    public void aKeywordFindsShopsWhosePageFavouritesClaimsAndReports() throws Exception {
        String uid = login("13900000000", "654321").getUid();
        ShopSearchActivity search = open(ShopSearchActivity.createIntent(app));
        ((EditText) search.findViewById(R.id.et_key)).setText("面");
        search.findViewById(R.id.tv_search).performClick();
        ListView list = search.findViewById(R.id.shop_search_list);
        List<String> found = new ArrayList<>();
        // The expected matches keep the nearest-first order. The keyword is tested against the
        // name, operate and address fields joined together, and a missing field counts as empty.
        for (String name : nearestShops(null))
            if ((field(shop(name), "name") + field(shop(name), "operate") + field(shop(name), "address")).contains("面"))
                found.add(name);
        runUntil("the shops with the keyword are found", () -> names(list).equals(found));

        // Position getHeaderViewsCount() is the first data row, which is the nearest match; a null
        // view is enough for the click.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        HuoDongWebViewActivity page = open(nextScreen());
        JsonObject shop = shop(found.get(0));
        String id = shop.get("id").getAsString();
        assertTrue(shownText(page).contains(found.get(0)));
        // The page's HTML is fetched from the URL the WebView loaded, so that bridgeLink can take
        // the links the page carries.
        String html = fetch(shadowOf((WebView) page.findViewById(R.id.html)).getLastLoadedUrl(), null);
        // the page tells the favourite state, then the heart adds the favourite
        pageSends(page, bridgeLink(html, "fav"));
        // The fav link tells the page's favourite state, and that is what enables the heart
        // button.
        runUntil("the heart is enabled", () -> page.findViewById(R.id.btn_fav).isEnabled());
        page.findViewById(R.id.btn_fav).performClick();
        runUntil("the favourite is added", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite record links this user to the shop's id.
        assertNotNull(record("favorites", uid, "id", id));

        pageSends(page, bridgeLink(html, "claim"));
        // The claim link opens the claim form. The right label submits it, and success is reported
        // in a dialog rather than a toast.
        ShopClaimActivity claim = open(nextScreen());
        ((EditText) claim.findViewById(R.id.et_name)).setText("王店长");
        ((EditText) claim.findViewById(R.id.et_phone)).setText("13900000000");
        claim.findViewById(R.id.right_label).performClick();
        runUntil("the claim is taken", () -> dialogText().contains("认领提交成功"));
        assertEquals("王店长", record("shop_claims", uid, "shop_id", id).get("full_name").getAsString());

        pageSends(page, bridgeLink(html, "error"));
        ErrorCorrentionActivity report = open(nextScreen());
        ((EditText) report.findViewById(R.id.et_content)).setText("电话已经停用了 " + id);
        // The report text contains the shop id, so the stored record can be traced back to this
        // run.
        report.findViewById(R.id.submit).performClick();
        runUntil("the report is taken", () -> dialogText().contains("纠错信息提交成功"));
        assertEquals("电话已经停用了 " + id, record("shop_errors", uid, "shop_id", id).get("content").getAsString());
    }

    @Test
    public void anAddedShopShowsInTheSearch() throws Exception {
        String uid = login("13800000000", "123456").getUid();
        ShopSearchActivity search = open(ShopSearchActivity.createIntent(app));
        search.findViewById(R.id.right_label).performClick();
        AddShopActivity add = open(nextScreen());
        // The name ends in a number below 10000 taken from nanoTime, which makes it unlikely that
        // a rerun finds an older shop with the same name.
        String name = "新开张小店" + System.nanoTime() % 10000;
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_operate)).setText("早餐 豆浆");
        ((EditText) add.findViewById(R.id.et_phone)).setText("0000-1234567");
        // The categories come from the server, so the tap is repeated until the latest dialog is a
        // CategoryPickerDialog.
        runUntil("the categories are loaded", () -> {
            add.findViewById(R.id.tv_cate).performClick();
            return ShadowDialog.getLatestDialog() instanceof CategoryPickerDialog;
        });
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.category_second)).performItemClick(null, 0, 0);
        // Choosing the first second-level category must fill the category text.
        assertFalse(((TextView) add.findViewById(R.id.tv_cate)).getText().toString().isEmpty());
        // Areas load the same way. While no sheet is up, sheetItems returns an empty layout, so
        // the count stays 0 and the wait retries.
        runUntil("the areas are loaded", () -> {
            add.findViewById(R.id.tv_area).performClick();
            return sheetItems().getChildCount() > 0;
        });
        sheetItems().getChildAt(0).performClick();
        // the gallery (the host's part) hands back a picture
        add.findViewById(R.id.tv_choice_pic).performClick();
        // The second item of the picture sheet starts an activity for a result, which is the
        // gallery pick.
        sheetItems().getChildAt(1).performClick();
        File photo = new File(add.getFilesDir(), "shop.png");
        // Fixed image bytes are written to the app's files directory, so the result can point at a
        // real file.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        // receiveResult answers the pending request with RESULT_OK and the file's Uri, as a
        // gallery would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        add.findViewById(R.id.right_label).performClick();
        // The new shop is found by the adding user's uid together with its name.
        runUntil("the shop is added", () -> record("shops", uid, "name", name) != null);

        ((EditText) search.findViewById(R.id.et_key)).setText(name);
        search.findViewById(R.id.tv_search).performClick();
        runUntil("the new shop is found", () -> names(search.findViewById(R.id.shop_search_list)).contains(name));
        String logo = record("shops", uid, "name", name).get("logo").getAsString();
        // The stored logo URL must serve a non-empty body, which shows the picture reached the
        // server.
        assertTrue(fetchBytes(logo).length > 0);
    }

    @Test
    public void anEmptyKeywordAShortReportALoggedOutHeartAndAFailedServerAreRefused() throws Exception {
        ShopSearchActivity search = open(ShopSearchActivity.createIntent(app));
        // The search is tapped while the keyword box is empty.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("店家名称或关键词不能为空", ShadowToast.getTextOfLatestToast());

        int reports = server.store.table("shop_errors").size();
        ErrorCorrentionActivity report = open(ErrorCorrentionActivity.createIntent(app, "401"));
        ((EditText) report.findViewById(R.id.et_content)).setText("地址错");
        // Three characters is below the five-character minimum. The report is refused, and the
        // table size stays the same.
        report.findViewById(R.id.submit).performClick();
        assertEquals("纠错内容不能少于5个字", ShadowToast.getTextOfLatestToast());
        assertEquals(reports, server.store.table("shop_errors").size());

        JsonObject shop = shop(nearestShops(null).get(0));
        // The shop page is opened logged out with the "shop" type, so tapping its heart leads to
        // the login screen.
        HuoDongWebViewActivity page = open(HuoDongWebViewActivity.newIntent(app, shop.get("id").getAsString(),
                shop.get("name").getAsString(), shop.get("url").getAsString(), shop.get("logo").getAsString(), "shop", null));
        page.findViewById(R.id.btn_fav).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        withServerDown(() -> {
            // With the server down, the nearby screen's first request fails and the toast shows
            // the network error text.
            open(NeayByActivity.createIntent(app));
            runUntil("the network error is told", () -> "网络通讯出错！".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    // ---- helpers

    private String serviceSource(String jump) {
        // Searches every service section's cat entries in store order and returns the first source
        // ending with the given jump text; if none matches, the test fails.
        for (JsonElement section : server.store.table("services"))
            for (JsonElement item : section.getAsJsonObject().getAsJsonArray("cat"))
                if (item.getAsJsonObject().get("source").getAsString().endsWith(jump))
                    return item.getAsJsonObject().get("source").getAsString();
        throw new AssertionError("no entry " + jump);
    }

    /** The names of the shops (of a category, or all), nearest to the location first. */
    private List<String> nearestShops(String categ) {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : server.store.table("shops")) {
            JsonObject o = e.getAsJsonObject();
            // Only shops with a "lat" field are included. Category ids are wrapped in commas so
            // only whole ids match: "1" is found in "1,12" as ",1," but not in "11,2".
            if (o.has("lat") && (categ == null || ("," + o.get("categ_ids").getAsString() + ",").contains("," + categ + ",")))
                shops.add(o);
        }
        // Sorted by km, nearest first. List.sort is stable, so shops at equal distance keep their
        // store order.
        shops.sort((a, b) -> Double.compare(km(a), km(b)));
        List<String> names = new ArrayList<>();
        for (JsonObject o : shops)
            names.add(o.get("name").getAsString());
        return names;
    }

    private static double km(JsonObject shop) {
        // Works from the latitude and longitude differences in radians, with longitude scaled by
        // the cosine of LAT; only the resulting order is used. Example: a shop 0.01 degree north
        // gives about 0.000175, and one 0.01 degree east gives about 0.000143, so the east one
        // sorts first.
        double dLat = Math.toRadians(shop.get("lat").getAsDouble() - LAT);
        double dLng = Math.toRadians(shop.get("lng").getAsDouble() - LNG) * Math.cos(Math.toRadians(LAT));
        return Math.hypot(dLat, dLng);
    }

    private JsonObject shop(String name) {
        return record("shops", null, "name", name);
    }

    /** The record of a table with the field's value (and the user's uid, when given). */
    private JsonObject record(String table, String uid, String field, String value) {
        for (JsonElement e : server.store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            // A missing field compares as null, so it never equals the value. When a uid is given,
            // the record's uid must match as well. The first match in store order is returned, or
            // null if there is none.
            if (value.equals(o.has(field) ? o.get(field).getAsString() : null) && (uid == null || uid.equals(o.get("uid").getAsString())))
                return o;
        }
        return null;
    }

    private static List<String> names(View view) {
        ListView list = (ListView) view;
        List<String> names = new ArrayList<>();
        // Only ShopModel items are named, so any other adapter items are skipped.
        for (int p = 0; p < list.getAdapter().getCount(); p++)
            if (list.getAdapter().getItem(p) instanceof ShopModel)
                names.add(((ShopModel) list.getAdapter().getItem(p)).getName());
        return names;
    }

    private static ViewGroup sheetItems() {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // When no sheet list is found, an empty layout is returned, so waits see zero items
        // instead of failing on null.
        return items != null ? items : new android.widget.LinearLayout(RuntimeEnvironment.getApplication());
    }

    private static String field(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String dialogText() {
        // Returns an empty string when no dialog has been shown, so contains checks are false and
        // the waits retry.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null)
            collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A TextView's text is added first, and the view's children are walked as well if it is
        // also a group.
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    /** The page sends a link through its bridge, as the bridge script would signal it. */
    private static void pageSends(HuoDongWebViewActivity page, String link) throws Exception {
        WebView web = page.findViewById(R.id.html);
        bridgeSends(web, "dytbridge", link);
    }

    private static byte[] fetchBytes(String url) throws Exception {
        // Reads the whole response body into memory and returns it as bytes.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            in.transferTo(body);
        }
        return body.toByteArray();
    }

}
