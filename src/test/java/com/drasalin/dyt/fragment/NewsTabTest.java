/*
 * Tests the news tab against a fresh PortalServer, with the user logged out. setUp requests the
 * configuration as the splash screen would and waits for the news categories to be stored. It then
 * builds MainActivity, switches to the news tab and waits for a shown list whose titles include
 * the newest "choice" item. The list field is the list under test, and it is pointed at a new list
 * whenever the pager changes page. newest gives the store's expected order, while titles, tapItem
 * and dragUp read or drive the list. The tests cover paging and loading more, switching
 * categories, a page rebuilt after the pager lets it go, photo sets and the topic banner.
 */
package com.drasalin.dyt.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.activity.NewsPhotoViewActivity;
import com.drasalin.dyt.activity.NewsSpecialWebViewActivity;
import com.drasalin.dyt.activity.NewsWebViewActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.NewsItemModel;
import com.drasalin.dyt.manager.ConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.view.BannerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.maxwin.view.XListView;
import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.fetch;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    private PortalServer server;
    private MainActivity main;
    /**
     * Pointed at a different list inside runUntil conditions as the pages change; titles, tapItem
     * and dragUp all act on whatever it holds.
     */
    private XListView list;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
        // the splash fetches the configuration with the news categories
        ConfigManager.getInstance().requestConfig();
        // MainActivity is built only once the config reply has stored a non-empty
        // news_cate_content.
        runUntil("the categories are kept", () -> !PreferenceHelper.getString("news_cate_content").isEmpty());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_news).performClick();
        String first = newest("choice").get(0).get("title").getAsString();
        // The assignment sits inside the condition, so each poll looks for the shown list again
        // until one lists the newest title.
        runUntil("the first page is shown", () -> (list = shownList(main.getWindow().getDecorView())) != null
                && titles().contains(first));
    }

    /** The news of a category in the store, newest first. */
    private List<JsonObject> newest(String category) {
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement e : server.store.table("news"))
            if (e.getAsJsonObject().get("t").getAsString().equals(category))
                news.add(e.getAsJsonObject());
        // Sorts descending by comparing the times strings, b before a, so a later-sorting times
        // value comes first.
        news.sort((a, b) -> b.get("times").getAsString().compareTo(a.get("times").getAsString()));
        return news;
    }

    /**
     * Searches depth first, with children in order, and returns the first XListView that is shown;
     * it returns null when there is none.
     */
    private static XListView shownList(View view) {
        if (view instanceof XListView && view.isShown())
            return (XListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                XListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The list of the page the pager shows. */
    private static XListView pageList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return shownList(pager.getChildAt(i));
        return null;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Only NewsItemModel entries are counted, so positions holding other objects do not affect
        // the titles.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof NewsItemModel)
                titles.add(((NewsItemModel) list.getItemAtPosition(i)).getTitle());
        return titles;
    }

    private static List<String> titles(List<JsonObject> news) {
        List<String> titles = new ArrayList<>();
        for (JsonObject o : news)
            titles.add(o.get("title").getAsString());
        return titles;
    }

    /** Taps the row of the news item with this id. */
    private void tapItem(String id) {
        // Clicks every position whose item has the id, without stopping at the first.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof NewsItemModel && ((NewsItemModel) list.getItemAtPosition(i)).getId().equals(id))
                shadowOf(list).performItemClick(i);
    }

    /** A finger drawn up the list, from its bottom to near its top. */
    private void dragUp() {
        long down = SystemClock.uptimeMillis();
        // The drag starts at the middle of the width, 5 px above the bottom of the list.
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Makes 30 moves of 1/40 of the height each, three quarters of the height in all; e.g. an
        // 800 px list goes from 795 to 195. Each move is 16 ms later, with the looper idled 16 ms
        // like a frame.
        for (int i = 1; i <= 30; i++) {
            y -= list.getHeight() / 40f;
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Holds for 500 ms before lifting the finger, then idles 1 s so the list can settle and
        // start any load.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theTabShowsTheCategoriesAndTheFirstPageAndLoadsMoreOnScroll() throws Exception {
        String shown = shownText(main);
        for (JsonElement cate : server.store.table("news_cate"))
            assertTrue(shown.contains(cate.getAsJsonObject().get("title").getAsString()));
        // The first page lists 10 items.
        assertEquals(10, titles().size());
        // The 11th newest item begins the second page; the test drags up to 8 times until it
        // shows, then waits for it.
        String eleventh = newest("choice").get(10).get("title").getAsString();
        for (int i = 0; i < 8 && !titles().contains(eleventh); i++)
            dragUp();
        runUntil("the second page is added", () -> titles().contains(eleventh));
        // After loading more, the list must hold every "choice" item of the store, newest first.
        assertEquals(titles(newest("choice")), titles());

        // the next category's page lists its own news only
        String des = server.store.table("news_cate").get(1).getAsJsonObject().get("des").getAsString();
        ViewPager pager = (ViewPager) main.findViewById(R.id.moretab_viewPager);
        // Switches without a smooth scroll.
        pager.setCurrentItem(1, false);
        runUntil("the next category is shown", () -> (list = pageList(pager)) != null && titles().equals(titles(newest(des))));
        pager.setCurrentItem(0, false);
        // Points list back at the first page's list, which the taps below use.
        runUntil("the first category is back", () -> (list = pageList(pager)) != null);

        JsonObject article = newest("choice").get(1);
        tapItem(article.get("id").getAsString());
        Intent next = nextScreen();
        assertEquals(NewsWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The article screen gets the store's url as its targetUrl extra.
        assertEquals(article.get("url").getAsString(), next.getStringExtra("targetUrl"));

        main.findViewById(R.id.rl_left_btn).performClick();
        Intent weather = nextScreen();
        assertEquals(WebViewActivity.class.getName(), weather.getComponent().getClassName());
        JsonObject store = server.store.data.getAsJsonObject("weather");
        // The weather screen's URL, fetched from the server, must contain the store's weather
        // text.
        assertTrue(fetch(weather.getStringExtra("url"), null).contains(store.get("weather").getAsString()));
    }

    @Test
    public void aCategoryShownAgainShowsItsListAndBannerAsAtFirst() throws Exception {
        // Keeps the first page's titles and its list view, to compare once the page is rebuilt.
        List<String> first = titles();
        XListView firstList = list;
        ViewPager pager = (ViewPager) main.findViewById(R.id.moretab_viewPager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.moretab_indicator)).getChildAt(0);
        String des = server.store.table("news_cate").get(4).getAsJsonObject().get("des").getAsString();
        // the fifth page is far enough away for the pager to let the first page's view go; the test
        // draws no frames, so it moves the pager's slide on as each frame would
        tabs.getChildAt(4).performClick();
        runUntil("the fifth category is shown and the first page's view let go", () -> {
            pager.computeScroll();
            return !firstList.isAttachedToWindow() && (list = pageList(pager)) != null && titles().equals(titles(newest(des)));
        });
        // Back on the first category, the list must show the same titles as before and a banner
        // that is shown.
        tabs.getChildAt(0).performClick();
        runUntil("the first category is shown again", () -> {
            pager.computeScroll();
            return (list = pageList(pager)) != null && titles().equals(first) && list.findViewById(R.id.banner_view) != null;
        });
        assertTrue(list.findViewById(R.id.banner_view).isShown());
    }

    @Test
    public void aPhotoSetShowsItsPhotosAndCaptionsPageByPage() throws Exception {
        // The set == null check keeps the first photos-type item in newest order, even though the
        // loop runs on.
        JsonObject set = null;
        for (JsonObject o : newest("choice"))
            if (o.get("types").getAsString().equals("photos") && set == null)
                set = o;
        String id = set.get("id").getAsString();
        List<String> captions = new ArrayList<>();
        // Collects the set's captions in store table order, which must match the page order and
        // the "k/n" counter.
        for (JsonElement e : server.store.table("news_photos"))
            if (e.getAsJsonObject().get("news_id").getAsString().equals(id))
                captions.add(e.getAsJsonObject().get("content").getAsString());
        tapItem(id);
        NewsPhotoViewActivity photos = open(nextScreen());
        runUntil("the first photo's caption is shown", () -> shownText(photos).contains(captions.get(0)));
        assertTrue(shownText(photos).contains(set.get("title").getAsString()));
        assertTrue(shownText(photos).contains("1/" + captions.size()));
        ((ViewPager) photos.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(shownText(photos).contains(captions.get(1)));
        assertTrue(shownText(photos).contains("2/" + captions.size()));
        // The download button saves the shown photo, and the confirmation toast shows that it was
        // saved.
        photos.findViewById(R.id.btn_down).performClick();
        runUntil("the photo is saved to the gallery", () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTopicBannerOpensTheTopicPageWhoseLinksOpenItsArticles() throws Exception {
        BannerView banner = (BannerView) list.findViewById(R.id.banner_view);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        View topic = null;
        // Selects each banner position in turn and checks the attached pages' JumpCenterModel
        // tags, stopping once a news_special page is found.
        for (int i = 0; i < pages.getAdapter().getCount() && topic == null; i++) {
            pages.setCurrentItem(i);
            for (int j = 0; j < pages.getChildCount(); j++)
                if ("news_special".equals(((JumpCenterModel) pages.getChildAt(j).getTag()).getTypes()))
                    topic = pages.getChildAt(j);
        }
        topic.performClick();
        NewsSpecialWebViewActivity page = open(nextScreen());
        WebView web = (WebView) page.findViewById(R.id.html);
        // Fetches the HTML of the topic page the WebView loaded, since the WebView renders
        // nothing.
        String html = fetch(shadowOf(web).getLastLoadedUrl(), null);
        JsonElement first = server.store.table("news_special_items").get(0);
        // The article of the topic's first item must be listed on the page.
        JsonObject article = server.store.find("news", "id", first.getAsJsonObject().get("news_id").getAsString());
        assertTrue(html.contains(article.get("title").getAsString()));

        // the page's link to the article, sent over its bridge
        String link = html.split("data-bridge=\"")[1].split("\"")[0].replace("&amp;", "&");
        bridgeSends(web, "dytbridge", link);
        Intent next = nextScreen();
        assertEquals(NewsWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The link must open the article screen with the article's store url in its jump model.
        assertEquals(article.get("url").getAsString(), ((JumpCenterModel) next.getSerializableExtra("jump_center_model")).getUrl());
    }
}
