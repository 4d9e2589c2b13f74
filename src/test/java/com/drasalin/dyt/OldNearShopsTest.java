/*
 * Robolectric tests of the nearby-shop screens: category and recommended lists sorted by distance,
 * search, the shop page with its favourite, claim and error report, adding a shop, and how the
 * screens behave when logged out or when the server is down. setUp starts a PortalServer, logs
 * out, sets the place the location code reports through system properties, and runs LocationTask
 * until "userLat" is saved in preferences, because the distance ordering is measured from it. The
 * tests then check what the screens show or send against the server's "shops", "favorites",
 * "shop_claims" and "shop_errors" tables. Helpers find rows by field values and parse the distance
 * text shown on rows.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.broke.activity.NearAddShopActivity;
import com.drasalin.dyt.location.LocationTask;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.tools.DytUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeLink;
import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.fetch;
import static com.drasalin.dyt.Screens.fromHome;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.toastText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older nearby shops: the lists near the location, the search, the shop page and what it leads to, adding a shop. */
@RunWith(RobolectricTestRunner.class)
public class OldNearShopsTest {

    /**
     * Assigned in setUp; the store helpers below read its tables.
     */
    private PortalServer server;
    /**
     * Context for building intents, reading preferences and finding the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
        // the location stand-in's place; the old home saves it on start (LocationTask)
        System.setProperty("standin.lat", "35.0");
        System.setProperty("standin.lng", "115.0");
        System.setProperty("standin.address", "中心路");
        // The task runs asynchronously, so the wait below is needed before any list can sort by
        // distance.
        new LocationTask(app).execute();
        runUntil("the location is saved", () -> !new DytUtils().getPref(app, "userLat").isEmpty());
    }

    @Test
    public void aPullDownAfterASearchReloadsTheSearchResults() throws Exception {
        // cateID 1 is the category whose list the test calls the food shops; 20 rows are one
        // loaded page.
        NearListActivity list = open(new Intent(app, NearListActivity.class).putExtra("cateID", 1));
        // shopadt is null until the first load finishes, so it is checked before the list size.
        runUntil("the food shops show", () -> list.shopadt != null && list.nearShopList.size() == 20);
        ((EditText) list.findViewById(R.id.near_list_scantext)).setText("烧烤");
        list.findViewById(R.id.near_list_btnscan).performClick();
        runUntil("the search results show", () -> list.nearShopList.size() == 2);
        // setRefreshing starts a pull as a finger would; the wait ends when the reload is done.
        list.ptrListView.setRefreshing();
        runUntil("the list is reloaded", () -> !list.ptrListView.isRefreshing());
        // After the reload, still 2 rows and all matching the search show that the pull reloaded
        // the search, not the whole category.
        assertEquals(2, list.nearShopList.size());
        for (Object row : list.nearShopList)
            assertTrue(shop(name(row)).get("operate").getAsString().contains("烧烤"));
    }

    @Test
    public void theOldShopListsLeadToTheShopPageItsFavouriteClaimAndReport() throws Exception {
        String uid = login("13800000000", "123456").getUid();
        NearMainActivity main = open(fromHome("shop"));
        // The recommended list on the main shop screen holds 5 rows.
        runUntil("the recommended shops show", () -> main.shopadt != null && main.nearList.size() == 5);
        assertNearestFirst(main.nearList);

        // a category: its shops, nearest first
        main.findViewById(R.id.near_main_ms).performClick();
        NearListActivity list = open(nextScreen());
        runUntil("the food shops show", () -> list.shopadt != null && list.nearShopList.size() == 20);
        assertNearestFirst(list.nearShopList);
        for (Object row : list.nearShopList)
            assertTrue(shop(name(row)).get("categ_ids").getAsString().matches("(.*,)?1(,.*)?"));

        // the search box
        ((EditText) list.findViewById(R.id.near_list_scantext)).setText("烧烤");
        list.findViewById(R.id.near_list_btnscan).performClick();
        runUntil("the search results show", () -> list.nearShopList.size() == 2);
        for (Object row : list.nearShopList)
            assertTrue(shop(name(row)).get("operate").getAsString().contains("烧烤"));

        // a row opens the shop page; the page gives its comment context and the favourite state
        String name = name(list.nearShopList.get(0));
        JsonObject shop = shop(name);
        ListView rows = list.ptrListView.getRefreshableView();
        // Clicking the adapter's row view runs the same click handler a tap on row 0 would.
        list.shopadt.getView(0, null, rows).performClick();
        NearShopInfo page = open(nextScreen());
        String url = shadowOf((WebView) page.findViewById(R.id.near_shop_info_wv)).getLastLoadedUrl();
        // The page URL is the shop's url with the logged-in user's uid appended.
        assertEquals(shop.get("url").getAsString() + "&uid=" + uid, url);
        String html = fetch(url, null);
        // The review and fav bridge messages give the screen its shop id, which the favourite
        // button needs before it is pressed.
        pageSends(page, bridgeLink(html, "review"));
        pageSends(page, bridgeLink(html, "fav"));
        assertEquals(shop.get("id").getAsString(), page.shopID);

        // The favourite goes to the server, and isFav is set once it answers, hence the wait.
        page.findViewById(R.id.favOnClick).performClick();
        runUntil("the shop is a favourite", () -> page.isFav);
        assertTrue(favourite(uid, page.shopID));
        // The icon must be built from the fav1 resource, the one the test treats as showing a
        // favourite.
        assertEquals(R.drawable.fav1, shadowOf(page.nearShopInfoFav.getDrawable()).getCreatedFromResId());

        // claiming the shop
        pageSends(page, bridgeLink(html, "claim"));
        NearShopCliam claim = open(nextScreen());
        ((EditText) claim.findViewById(R.id.near_shop_cliam_name)).setText("周老板");
        ((EditText) claim.findViewById(R.id.near_shop_cliam_tel)).setText("13911112222");
        claim.findViewById(R.id.near_cliam_submit).performClick();
        // The claim screen finishes itself once the server accepts the claim.
        runUntil("the claim is taken", claim::isFinishing);
        assertEquals("认领提交成功，请等待审核", toastText());
        // Both the shop id and the name must be on the same stored row.
        assertTrue(stored("shop_claims", "shop_id", page.shopID, "full_name", "周老板"));

        // reporting an error in its details
        pageSends(page, bridgeLink(html, "error"));
        NearShopReportErr report = open(nextScreen());
        ((EditText) report.findViewById(R.id.near_reporterr_count)).setText("电话已经换了号码");
        report.findViewById(R.id.near_reporterr_submit).performClick();
        runUntil("the report is taken", report::isFinishing);
        assertEquals("纠错信息提交成功", toastText());
        // The report must be stored against this shop with exactly the typed text.
        assertTrue(stored("shop_errors", "shop_id", page.shopID, "content", "电话已经换了号码"));
    }

    @Test
    public void aShopAddedWithItsCategoryAreaAndPhotoShowsInTheList() throws Exception {
        // Adding a shop needs a login, as the logged-out test shows.
        login("13800000000", "123456");
        NearListActivity list = open(new Intent(app, NearListActivity.class).putExtra("cateID", 2)
                .putExtra("actTitle", "附近娱乐").putExtra("isShowRightButton", "1").putExtra("RightButtonText", "添加商家"));
        // The button's text and visibility come from the intent extras passed above.
        list.findViewById(R.id.near_list_addshop).performClick();
        Intent addIntent = nextScreen();
        assertEquals(NearAddShopActivity.class.getName(), addIntent.getComponent().getClassName());
        // Built through a controller instead of open() so the test can later stop the screen and
        // hand it a new intent.
        ActivityController<NearAddShopActivity> controller = Robolectric.buildActivity(NearAddShopActivity.class, addIntent).setup();
        NearAddShopActivity add = controller.get();

        // the category screen; its choice comes back to the add screen
        add.findViewById(R.id.near_addshop_categ).performClick();
        NearShopCateg categ = open(nextScreen());
        ExpandableListView groups = categ.findViewById(R.id.expandableListView1);
        runUntil("the categories show", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 1);
        // Group 1, child 0 of the category tree is the KTV category, whose id comes back as "21".
        groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups).performClick();
        Intent chosen = nextScreen();
        assertEquals("21", chosen.getStringExtra("categID"));
        // the add screen is brought back with the choice (singleTask): the category screen goes
        controller.pause().stop();
        // The chosen intent is delivered as a new intent after a stop, and the restart and resume
        // let the screen show the chosen category.
        controller.newIntent(chosen).restart().resume();
        assertEquals("KTV", ((TextView) add.findViewById(R.id.near_addshop_categ)).getText().toString());

        // the area from the server's list
        runUntil("the areas are loaded", () -> add.serveradress != null);
        add.findViewById(R.id.near_addshop_area).performClick();
        AlertDialog areas = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first area in the dialog is chosen.
        shadowOf(areas).clickOnItem(0);

        // The timestamp suffix keeps the name unlikely to clash with an existing shop, since
        // shop(name) returns the first row with that name.
        String name = "夜歌KTV" + System.nanoTime() % 100000;
        ((EditText) add.findViewById(R.id.near_addshop_shopname)).setText(name);
        ((EditText) add.findViewById(R.id.near_addshop_operate)).setText("K歌 夜宵");
        ((EditText) add.findViewById(R.id.near_addshop_shoptel1)).setText("0000-1234567");
        // the photo from the gallery (the host's part)
        add.gallery(null);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        File photo = new File(app.getFilesDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a small image from embedded Base64 data so the picker's result points at a
            // real file.
            out.write(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        }
        // The result carries the file's Uri as if the gallery returned it.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // a relocate's new place is the one sent
        System.setProperty("standin.lat", "36.5");
        System.setProperty("standin.address", "新华路");
        add.findViewById(R.id.near_addshop_reloadadd).performClick();
        runUntil("the new place shows", () -> "新华路".equals(((TextView) add.findViewById(R.id.near_addshop_address)).getText().toString()));

        add.findViewById(R.id.near_addshop_submit).performClick();
        runUntil("the shop is added", add::isFinishing);
        assertEquals("添加成功，等待审核", toastText());
        JsonObject added = shop(name);
        // The stored shop must carry the relocated address and latitude, not the ones saved in
        // setUp.
        assertEquals("新华路", added.get("address").getAsString());
        assertEquals(36.5, added.get("lat").getAsDouble(), 0);
        assertTrue(added.get("categ_ids").getAsString().endsWith("21"));
        // The uploaded logo is fetched from its stored URL, and its length must equal the photo
        // file's size.
        byte[] served = readAll(new URL(added.get("logo").getAsString()));
        assertEquals(java.nio.file.Files.size(photo.toPath()), served.length);

        // the entertainment list now has it
        NearListActivity again = open(new Intent(app, NearListActivity.class).putExtra("cateID", 2).putExtra("key", name));
        runUntil("the list shows " + name, () -> again.nearShopList.size() == 1 && name.equals(name(again.nearShopList.get(0))));
    }

    @Test
    public void theShopScreensAskForALoginAndRefuseEmptyForms() throws Exception {
        // Nobody is logged in yet, so the add button and the favourite button must each open
        // LoginActivity.
        NearListActivity list = open(new Intent(app, NearListActivity.class).putExtra("cateID", 1));
        list.findViewById(R.id.near_list_addshop).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        NearShopInfo page = open(new Intent(app, NearShopInfo.class).putExtra("url", firstShop().get("url").getAsString()));
        page.findViewById(R.id.favOnClick).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        login("13700000000", "abc123");
        // Taken before any claim so the test can show later that none was stored.
        int claims = server.store.table("shop_claims").size();
        NearShopCliam claim = open(new Intent(app, NearShopCliam.class).putExtra("id", firstShop().get("id").getAsString()));
        ((EditText) claim.findViewById(R.id.near_shop_cliam_name)).setText("周");
        claim.findViewById(R.id.near_cliam_submit).performClick();
        assertEquals("请填写手机号和姓名", toastText());
        NearShopReportErr report = open(new Intent(app, NearShopReportErr.class).putExtra("id", firstShop().get("id").getAsString()));
        // An empty report is refused on the device before anything is sent.
        report.findViewById(R.id.near_reporterr_submit).performClick();
        assertEquals("请填写纠错信息", toastText());
        // too short for the server
        ((EditText) report.findViewById(R.id.near_reporterr_count)).setText("不对");
        report.findViewById(R.id.near_reporterr_submit).performClick();
        runUntil("the server's refusal is told", () -> "纠错内容不能少于5个字".equals(toastText()));
        // No refused form may close its screen, and no claim may reach the server.
        assertFalse(report.isFinishing() || claim.isFinishing());
        assertEquals(claims, server.store.table("shop_claims").size());
    }

    @Test
    public void aPullOnTheShopsWhileTheServerIsDownEndsItsRefreshing() throws Exception {
        NearMainActivity main = open(new Intent(app, NearMainActivity.class));
        runUntil("the recommended shops show", () -> main.shopadt != null && main.nearList.size() == 5);
        // The first load's task is kept so the wait can tell the pull's new task apart from it.
        NearTask first = main.task;
        withServerDown(() -> {
            main.near_main_ptr.setRefreshing();
            // Waiting for a different task that has FINISHED ensures the pull's own load ran and
            // failed.
            runUntil("the pull's load ends", () -> main.task != first && main.task.getStatus() == AsyncTask.Status.FINISHED);
            // The refreshing state must be cleared even though the load failed.
            assertFalse(main.near_main_ptr.isRefreshing());
        });
    }

    @Test
    public void withTheAreasNotLoadedTheAddScreenSaysSoAndStillAsksForAnArea() throws Exception {
        login("13800000000", "123456");
        withServerDown(() -> {
            // Opened inside withServerDown, so the area request fails while the screen starts.
            NearAddShopActivity add = open(new Intent(app, NearAddShopActivity.class)
                    .putExtra("categID", "21").putExtra("categTitle", "KTV"));
            runUntil("the screen says the server can't be reached", () -> "网络连接失败，请稍后再试".equals(toastText()));
            add.findViewById(R.id.near_addshop_area).performClick();
            // The dialog still opens with the server down; clicking its first item must not count
            // as choosing an area.
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
            ((EditText) add.findViewById(R.id.near_addshop_shopname)).setText("夜歌KTV");
            add.findViewById(R.id.near_addshop_submit).performClick();
            // The submit is refused for the missing area, and the screen stays open.
            assertEquals("请选择所在地区", toastText());
            assertFalse(add.isFinishing());
        });
    }

    // ---- helpers

    private static String name(Object row) {
        // Each list row is a map whose "shopName" entry is the shop's name.
        return (String) ((Map<?, ?>) row).get("shopName");
    }

    /** The rows' distances ("850m", "1.2km") grow down the list. */
    private static void assertNearestFirst(List<?> rows) {
        // -1 lets the first row pass whatever its distance.
        double last = -1;
        for (Object row : rows) {
            String d = (String) ((Map<?, ?>) row).get("shopJL");
            // "1.2km" becomes 1200 metres and "850m" becomes 850; other formats would fail to
            // parse.
            double m = d.endsWith("km") ? Double.parseDouble(d.replace("km", "")) * 1000 : Double.parseDouble(d.replace("m", ""));
            // Allows 50 metres of slack against the largest distance seen so far: after 1200, 1160
            // passes and 1140 fails.
            assertTrue(rows.toString(), m >= last - 50);
            // Keeps the maximum, so a row within the slack does not lower the bar for the rows
            // below it.
            last = Math.max(last, m);
        }
    }

    /**
     * Returns the first shop with that exact name, or fails the test naming it.
     */
    private JsonObject shop(String name) {
        for (JsonElement e : server.store.table("shops"))
            if (name.equals(e.getAsJsonObject().get("name").getAsString()))
                return e.getAsJsonObject();
        throw new AssertionError("no shop " + name);
    }

    private JsonObject firstShop() {
        // The first row of the shops table, used where any shop will do.
        return server.store.table("shops").get(0).getAsJsonObject();
    }

    private boolean favourite(String uid, String id) {
        // A favourite is stored as a favorites row with the user's uid and the shop's id.
        return stored("favorites", "uid", uid, "id", id);
    }

    private boolean stored(String table, String key1, String value1, String key2, String value2) {
        for (JsonElement e : server.store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            // Both keys must be present on the same row and equal the given values as strings; if
            // either is missing the row does not match.
            if (o.has(key1) && value1.equals(o.get(key1).getAsString()) && o.has(key2) && value2.equals(o.get(key2).getAsString()))
                return true;
        }
        return false;
    }

    /** The page sends a link through its bridge, as the bridge script hands the queue over. */
    private static void pageSends(NearShopInfo page, String link) throws Exception {
        // Same bridge scheme as the event pages, sent to the shop page's own WebView.
        WebView web = page.findViewById(R.id.near_shop_info_wv);
        bridgeSends(web, "wvjbscheme", link);
    }

    private static byte[] readAll(URL url) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            // Copies the whole response body, here the logo's bytes, into the buffer.
            in.transferTo(body);
        }
        return body.toByteArray();
    }
}
