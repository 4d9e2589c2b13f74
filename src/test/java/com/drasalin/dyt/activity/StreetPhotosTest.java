/*
 * Exercises the street-photo screens against the portal server's store: the wall in the main tab,
 * a theme, all photos, tags, a poster's photos and a photo's web page with its like. Expected
 * contents come from the store's photos table through photos, sorted newest first, and are
 * compared, page by page of 20, with what items counts. items counts only the inner adapter, so
 * headers and footers are left out. tapFirst sends a real down/up touch to a list's first photo,
 * and withServerDown covers the failure paths, where spinners must stop and toasts are counted.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyletix.recyclerview.CustRecyclerView;
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeLink;
import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.fetch;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Street photos: the wall, its theme, all photos, tags, the wall as a screen, a photo's page and its likes. */
@RunWith(RobolectricTestRunner.class)
public class StreetPhotosTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    /**
     * Opens main and switches to the street-photo tab, returning only once the wall's list holds a
     * photo, so callers can tap or count without racing the first load.
     */
    private MainActivity openTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_ssp).performClick();
        runUntil("the wall shows photos", () -> items(main, R.id.rv_recommend) > 0);
        return main;
    }

    /** The photos (no header or footer) a list holds. */
    static int items(Activity a, int list) {
        RecyclerView view = (RecyclerView) a.findViewById(list);
        // A list not found, or one without an adapter yet, counts as 0, which lets runUntil poll
        // before the list exists; the cast expects the header-and-footer wrapper as the adapter.
        return view == null || view.getAdapter() == null ? 0
                : ((HeaderAndFooterRecyclerViewAdapter) view.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The photos of the store whose field has the value (null field: all), newest first. */
    private List<JsonObject> photos(String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store.table("photos"))
            if (field == null || value.equals(e.getAsJsonObject().has(field) ? e.getAsJsonObject().get(field).getAsString() : ""))
                list.add(e.getAsJsonObject());
        // The "times" values are compared as strings, in descending order, so this is newest first
        // only while their string order follows time order, as with timestamps of equal width.
        list.sort((a, b) -> b.get("times").getAsString().compareTo(a.get("times").getAsString()));
        return list;
    }

    /** Taps the item view of a list's first photo. */
    static void tapFirst(Activity a, int list) {
        RecyclerView view = (RecyclerView) a.findViewById(list);
        // The first photo's adapter position equals the header count, because headers come before
        // the photos; findViewHolderForAdapterPosition gives null if that row is not laid out.
        View child = view.findViewHolderForAdapterPosition(((HeaderAndFooterRecyclerViewAdapter) view.getAdapter()).getHeaderViewsCount()).itemView;
        // The row's left and top are relative to the list, so this is the row's centre in the
        // coordinates the list's touch events use.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = System.currentTimeMillis();
        // A down and then an up 50 ms later at the same point make a tap that goes through the
        // list's own touch handling, as a finger would, instead of calling performClick on the
        // row.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theWallsThemeLeadsToAPhotosPageWhoseLikeCounts() throws Exception {
        MainActivity main = openTab();
        // The theme whose "doing" field is "1" is the one the wall shows as running.
        JsonObject theme = server.store.find("micro_topics", "doing", "1");
        runUntil("the running theme is shown", () -> shownText(main).contains(theme.get("title").getAsString()));
        main.findViewById(R.id.rv_recommend).findViewById(R.id.activity_middle_imageview).performClick();
        MicroThemeActivity themeScreen = open(nextScreen());
        List<JsonObject> inTheme = photos("tid", theme.get("id").getAsString());
        // The first page holds 20 photos, or all of them when the theme has fewer; with 25 in the
        // theme it waits for 20 here and for 25 after the scroll at the end.
        runUntil("the theme's first page", () -> items(themeScreen, R.id.rv_recommend) == Math.min(20, inTheme.size()));
        assertTrue(shownText(themeScreen).contains(inTheme.get(0).get("address").getAsString()));

        tapFirst(themeScreen, R.id.rv_recommend);
        Intent page = nextScreen();
        assertEquals(HuoDongWebViewActivity.class.getName(), page.getComponent().getClassName());
        HuoDongWebViewActivity detail = open(page);
        assertTrue(shownText(detail).contains("照片详情"));
        JsonObject photo = inTheme.get(0);
        int likes = photo.get("love").getAsInt();
        // The photo's page is fetched from the server by the intent's url, so its like count and
        // bridge links can be read from the HTML.
        String html = fetch(page.getStringExtra("url"), null);
        assertTrue(html.contains("<span id=\"count\">" + likes + "</span>"));

        // the page's like link sends its message through the bridge
        Matcher message = Pattern.compile("send\\('([^']+)'\\)").matcher(html);
        assertTrue(message.find());
        new DefaultBridgeHandler().handle(message.group(1), null);
        runUntil("the like is told", () -> ShadowToast.showedToast("点赞成功"));
        // The like changes the store's own photo object, so photo shows the new count without
        // being read again.
        assertEquals(likes + 1, photo.get("love").getAsInt());
        assertTrue(fetch(page.getStringExtra("url"), null).contains("<span id=\"count\">" + (likes + 1) + "</span>"));

        // the poster's link opens the poster's photos; the theme beneath keeps its own list
        bridgeSends((WebView) detail.findViewById(R.id.html), "dytbridge", bridgeLink(html, "poster"));
        MineStreetMateActivity poster = open(nextScreen());
        int posted = Math.min(20, photos("uid", photo.get("uid").getAsString()).size());
        runUntil("the poster's photos", () -> items(poster, R.id.rv_my_photo) == posted);
        // Opening the poster's screen must leave the theme list beneath it alone; it still holds
        // its first page.
        assertEquals(Math.min(20, inTheme.size()), items(themeScreen, R.id.rv_recommend));
        RecyclerView themeList = (RecyclerView) themeScreen.findViewById(R.id.rv_recommend);
        // Scrolling to the last adapter position, footer included, starts a load-more;
        // Math.min(40, ...) allows for a theme with fewer than 40 photos.
        themeList.smoothScrollToPosition(themeList.getAdapter().getItemCount() - 1);
        runUntil("the theme's next page", () -> items(themeScreen, R.id.rv_recommend) == Math.min(40, inTheme.size()));
    }

    @Test
    public void allPhotosPageOnAndATagShowsItsPhotos() throws Exception {
        MainActivity main = openTab();
        main.findViewById(R.id.rv_recommend).findViewById(R.id.look_all_photo).performClick();
        LookAllPhotoActivity all = open(nextScreen());
        int total = server.store.table("photos").size();
        // The wait is for exactly 20, so the store must hold at least 20 photos for this test.
        runUntil("the first page of all photos", () -> items(all, R.id.rv_all_photo) == 20);
        RecyclerView allList = (RecyclerView) all.findViewById(R.id.rv_all_photo);
        allList.smoothScrollToPosition(allList.getAdapter().getItemCount() - 1);
        runUntil("the next page is added", () -> items(all, R.id.rv_all_photo) == Math.min(40, total));

        main.findViewById(R.id.rv_recommend).findViewById(R.id.all_tag).performClick();
        TagListActivity tags = open(nextScreen());
        JsonObject tag = server.store.find("micro_tags", "id", "32");
        runUntil("the tags are shown", () -> shownText(tags).contains(tag.get("content").getAsString()));
        ViewGroup allTags = (ViewGroup) tags.findViewById(R.id.all_tagview);
        // Each tag view whose text contains the tag's content is clicked.
        for (int i = 0; i < allTags.getChildCount(); i++)
            if (((TextView) allTags.getChildAt(i)).getText().toString().contains(tag.get("content").getAsString()))
                allTags.getChildAt(i).performClick();
        TagDetailActivity tagScreen = open(nextScreen());
        List<JsonObject> tagged = photos("tag", "32");
        runUntil("the tag's photos", () -> items(tagScreen, R.id.rv_tag_detail) == Math.min(20, tagged.size()));
        assertTrue(shownText(tagScreen).contains(tagged.get(0).get("address").getAsString()));

        // the wall as a screen of its own, as a "micro" jump opens it
        JumpCenterHelper.getInstance().jump(main, new JumpCenterModel("", "22", "", "街拍", "micro", ""));
        StreetMateActivity wall = open(nextScreen());
        runUntil("the wall screen shows the newest photo", () -> shownText(wall).contains(photos(null, null).get(0).get("address").getAsString()));
        // a poster's photos opened above it leave the wall as it was
        int onWall = items(wall, R.id.rv_recommend);
        String uid = photos(null, null).get(0).get("uid").getAsString();
        // The "micro_user" jump carries the newest photo's uid as its first argument and opens
        // that poster's photos.
        JumpCenterHelper.getInstance().jump(wall, new JumpCenterModel(uid, "", "", "", "micro_user", ""));
        MineStreetMateActivity poster = open(nextScreen());
        runUntil("the poster's photos", () -> items(poster, R.id.rv_my_photo) > 0);
        assertEquals(onWall, items(wall, R.id.rv_recommend));
    }

    @Test
    public void aFailedRefreshAndLoadMoreStopTheirSpinnersAndLeaveThePhotosTappable() throws Exception {
        MainActivity main = openTab();
        CustRecyclerView list = (CustRecyclerView) main.findViewById(R.id.rv_recommend);
        // The first refresh must end before the server goes down, or its spinner text could be
        // taken for that of the failed refresh.
        runUntil("the first refresh ends", () -> !shownText(main).contains("正在刷新..."));
        // With the server down, each failure shows a toast: the count reaches 1 after the failed
        // refresh and 2 after the failed load-more.
        withServerDown(() -> {
            list.setRefreshing(true);
            runUntil("the failed refresh is told", () -> ShadowToast.shownToastCount() == 1);
            assertFalse(shownText(main).contains("正在刷新..."));
            // After the failed refresh the photos already shown stay, and the first one still
            // opens its page.
            tapFirst(main, R.id.rv_recommend);
            assertEquals(HuoDongWebViewActivity.class.getName(), nextScreen().getComponent().getClassName());
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            runUntil("the failed load-more is told", () -> ShadowToast.shownToastCount() == 2);
            assertFalse(shownText(main).contains("加载中..."));
        });
    }

    @Test
    public void anEmptyLaterPageEndsTheWallWithNoMore() throws Exception {
        // Moving every photo from index 20 on into rest leaves exactly 20 in the table, so the
        // first page is full and the next one comes back empty; with 45 photos, 20 stay and rest
        // holds 25, in their old order.
        JsonArray photos = server.store.table("photos"), rest = new JsonArray();
        while (photos.size() > 20)
            rest.add(photos.remove(20));
        try {
            MainActivity main = openTab();
            RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_recommend);
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            runUntil("the wall says there is no more", () -> shownText(main).contains("没有更多了"));
        } finally {
            // The removed photos go back in finally, even when the wait fails, so later tests see
            // the whole table; they return at its end.
            photos.addAll(rest);
        }
    }

    @Test
    public void aFailingTagRequestIsTold() throws Exception {
        withServerDown(() -> {
            // The tag list is opened from a main activity built while the server is down, so its
            // tag request fails.
            TagListActivity tags = open(TagListActivity.newIntent(Robolectric.setupActivity(MainActivity.class), null));
            runUntil("the error is toasted", () -> ServerCode.NET_IO_ERROR.toString().equals(ShadowToast.getTextOfLatestToast()));
            // The content of tag 31 must not appear, showing that no tags were listed after the
            // failure.
            assertFalse(shownText(tags).contains(server.store.find("micro_tags", "id", "31").get("content").getAsString()));
        });
    }
}
