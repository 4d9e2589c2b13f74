/*
 * Robolectric tests of the news screens: the category list with its banner and next-page loading,
 * an article's like, favourite and font size, writing comments, photo sets, topic pages, and the
 * logged-out and server-down cases. Each test starts a PortalServer and logs out, and tearDown
 * closes the screens opened through Screens. Article HTML is fetched from the server with the
 * WebView's user agent, and bridge messages are taken from the page's data-bridge attributes and
 * sent to the WebView as the page would. Some tests swap the AsyncTask executor through
 * ShadowPausedAsyncTask.overrideExecutor to control when background loads run relative to the main
 * thread.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.closeOpened;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldNewsTest {

    /**
     * Assigned in setUp; the article and count helpers read its store.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        // closeOpened runs after every test, whether it passed or failed.
        closeOpened();
    }

    /**
     * Builds an explicit intent for the screen class by its name within the application.
     */
    private Intent intent(Class<?> screen) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
    }

    /** The page the web view loaded, as the stand-in server serves it to the screen's web view. */
    private static String page(WebView web) throws Exception {
        // Fetched with the WebView's user agent so the server answers as it would to the screen's
        // own page load.
        java.net.URLConnection c = new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setRequestProperty("User-Agent", web.getSettings().getUserAgentString());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the web view's client see its page load, as the host's web view does. */
    private static void loaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // onPageStarted and then onPageFinished, in the order a real load calls them, so the
        // client's finished-page logic runs.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The page sends its bridge message that contains the text, as its button or script does. */
    private static void pageSends(WebView web, String html, String what) throws Exception {
        // Each piece after a split starts with an attribute value, which runs up to the next
        // quote.
        for (String part : html.split("data-bridge=\"")) {
            // Entities are turned back into characters, so data-bridge="a?op=ding&amp;id=7" gives
            // "a?op=ding&id=7".
            String message = part.split("\"")[0].replace("&quot;", "\"").replace("&amp;", "&");
            // Only the first message containing the text is sent; if none contains it, the test
            // fails.
            if (message.contains(what)) {
                bridgeSends(web, "wvjbscheme", message);
                return;
            }
        }
        throw new AssertionError("the page has no " + what);
    }

    private Intent article(String id) {
        // The intent carries the extras NewsCount reads: title, newsUrl, id and types from the
        // news row.
        JsonObject news = server.store.find("news", "id", id);
        return intent(NewsCount.class).putExtra("title", news.get("title").getAsString())
                .putExtra("newsUrl", news.get("url").getAsString()).putExtra("id", id)
                .putExtra("types", news.get("types").getAsString());
    }

    /**
     * Counts the rows of a table that match the predicate.
     */
    private int count(String table, java.util.function.Predicate<JsonObject> which) {
        int n = 0;
        for (JsonElement e : server.store.table(table))
            if (which.test(e.getAsJsonObject()))
                n++;
        return n;
    }

    /** A pull up at the list's end: the list's pull listener asks for the next page. */
    @SuppressWarnings("unchecked")
    private static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> list) throws Exception {
        // The listener is held in a private field, so it is read by reflection and its pull-up
        // method is called as the gesture would.
        java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("refreshListener2");
        f.setAccessible(true);
        ((com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
    }

    @Test
    public void theNewsTabListsACategoryPagesOnAndOpensAnArticle() throws Exception {
        // DytMain loads the categories at the old start, then shows the news tab
        AppConstants.subChannelMap = null;
        open(intent(DytMain.class));
        runUntil("the categories are loaded", () -> AppConstants.subChannelMap != null);
        Activity news = open(intent(NewsActivity.class));
        runUntil("the first category's first page shows", () -> shownText(news).contains("市区新增三条公交线路"));
        // the banner holds the category's marked news; a tap opens its article
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) news.findViewById(R.id.myViewPager);
        runUntil("the banner is filled", () -> banner.getChildCount() > 0);
        // The banner's first item belongs to news 101, whose article must open.
        banner.getChildAt(0).performClick();
        Intent first = nextScreen();
        assertEquals(NewsCount.class.getName(), first.getComponent().getClassName());
        assertEquals("101", first.getStringExtra("id"));

        com.handmark.pulltorefresh.library.PullToRefreshListView list =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) news.findViewById(R.id.refresh_list);
        ListView rows = list.getRefreshableView();
        // Row count before the next page, used to see when rows are added.
        int shown = rows.getAdapter().getCount();
        // the next page's rows are added on the main thread, where the list is told of them
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        pullUp(list);
        // runAll runs only the background work queued on this executor, not the main thread's
        // part.
        network.runAll();
        // Right after the background part the count is unchanged; rows arrive only once the main
        // thread handles the result.
        assertEquals(shown, rows.getAdapter().getCount());
        runUntil("the second page is added", () -> rows.getAdapter().getCount() > shown);

        // The loop does not stop at a match, so the last row with id 102 is used; -1 remains if
        // there is none.
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (rows.getAdapter().getItem(i) instanceof java.util.Map
                    && "102".equals(((java.util.Map<?, ?>) rows.getAdapter().getItem(i)).get("id")))
                row = i;
        rows.getAdapter().getView(row, null, rows).performClick();
        Intent next = nextScreen();
        assertEquals(NewsCount.class.getName(), next.getComponent().getClassName());
        // The clicked row must pass the article's url as newsUrl.
        assertEquals(server.store.find("news", "id", "102").get("url").getAsString(), next.getStringExtra("newsUrl"));
    }

    @Test
    public void theArticleCountsALikeKeepsAFavouriteAndSizesItsFont() throws Exception {
        String uid = login("13700000000", "abc123").getUid();
        NewsCount screen = open(article("107"));
        WebView web = (WebView) screen.findViewById(R.id.NewsWebView);
        // The page load callbacks run first, as they would before a user could tap anything on the
        // page.
        loaded(web);
        String html = page(web);
        // The count is the text after the praise span's opening tag, up to the next "<".
        String before = html.split("<span id=\"praise\">")[1].split("<")[0];
        pageSends(web, html, "op=ding");
        runUntil("the like is counted", () -> "点赞成功".equals(toastText()));
        // The screen must call the page's ajaxding script once the like is counted.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("ajaxding"));
        // The page is fetched again, and the server's count must be one higher.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(page(web).split("<span id=\"praise\">")[1].split("<")[0]));

        pageSends(web, html, "op=collect");
        runUntil("the favourite is kept", () -> "收藏成功".equals(toastText()));
        // Exactly one favorites row for this user and article 107.
        assertEquals(1, count("favorites", o -> uid.equals(o.get("uid").getAsString()) && "107".equals(o.get("id").getAsString())));

        // fontOnClick(null) opens the font popup, whose large option is then tapped.
        screen.fontOnClick(null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_bottom_large).performClick();
        // The large option must run script containing "font-big" in the article page.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("font-big"));
    }

    @Test
    public void aCommentWrittenOnTheArticleShowsInItsCommentList() throws Exception {
        login("13800000000", "123456");
        NewsCount screen = open(article("103"));
        WebView web = (WebView) screen.findViewById(R.id.NewsWebView);
        loaded(web);
        // the page's review_info(common) hands over the comment context
        pageSends(web, page(web), "op=review");
        screen.findViewById(R.id.sayOnClick).performClick();
        Intent say = nextScreen();
        assertEquals(DytSay.class.getName(), say.getComponent().getClassName());

        DytSay writer = open(say);
        int comments = count("comments", o -> "103".equals(o.get("news_id").getAsString()));
        writer.findViewById(R.id.say_count_send).performClick();
        // An empty comment is refused on the device with a toast.
        assertEquals("请输入回复内容", toastText());
        // nanoTime makes the text unique so the list check cannot match an older comment.
        String text = "旧版评论 " + System.nanoTime();
        ((EditText) writer.findViewById(R.id.say_count_count)).setText(text);
        writer.findViewById(R.id.say_count_send).performClick();
        runUntil("the comment is sent", () -> "评论成功".equals(toastText()) && writer.isFinishing());
        // One more comment is stored for article 103 than before.
        assertEquals(comments + 1, count("comments", o -> "103".equals(o.get("news_id").getAsString())));

        screen.findViewById(R.id.moreCommonOnClick).performClick();
        Activity list = open(nextScreen());
        // The comment list must show the commenter's name line and the new text.
        runUntil("the list shows the new comment", () -> shownText(list).contains("市民小李\n") && shownText(list).contains(text + "\n"));
    }

    @Test
    public void loggedOutTheCommentAndTheFavouriteOpenTheLogin() throws Exception {
        NewsCount screen = open(article("109"));
        WebView web = (WebView) screen.findViewById(R.id.NewsWebView);
        loaded(web);
        // The favorites count before the logged-out attempt, to show nothing was stored.
        int favourites = server.store.table("favorites").size();
        pageSends(web, page(web), "op=collect");
        // Without a login, the favourite message opens LoginActivity instead of storing anything.
        assertEquals(com.drasalin.dyt.activity.LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.sayOnClick).performClick();
        assertEquals(com.drasalin.dyt.activity.LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(favourites, server.store.table("favorites").size());
    }

    @Test
    public void aPhotoSetShowsItsPhotosWithTheirCaptions() throws Exception {
        JsonObject set = server.store.find("news", "id", "104");
        // the photos arrive at once, while the screen is still being made, as over a fast network
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NewsPhotos photos = open(intent(NewsPhotos.class).putExtra("id", "104")
                .putExtra("newsUrl", set.get("url").getAsString()).putExtra("title", set.get("title").getAsString()));
        View switcher = photos.findViewById(R.id.NewsPhotosimgSwitcher);
        java.util.List<JsonObject> shots = new java.util.ArrayList<>();
        // The photos are kept in the order the store holds them, which is the order the screen is
        // expected to show them.
        for (JsonElement e : server.store.table("news_photos"))
            if ("104".equals(e.getAsJsonObject().get("news_id").getAsString()))
                shots.add(e.getAsJsonObject());
        for (int i = 0; i < shots.size(); i++) {
            // The caption is the position, a slash, the count and the photo's text: the second of
            // 3 with text "X" reads "2/3X".
            String caption = (i + 1) + "/" + shots.size() + shots.get(i).get("content").getAsString();
            runUntil("the photo " + (i + 1) + " and its caption show", () -> shownText(photos).contains(caption));
            // The switcher's tag holds the img URL of the photo on show.
            assertEquals(shots.get(i).get("img").getAsString(), switcher.getTag());
            // a finger drawn to the left shows the next photo
            switcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0));
            switcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 100, 0));
        }
    }

    @Test
    public void theTopicPageOpensItsArticlesAndPhotoSets() throws Exception {
        JsonObject topic = server.store.find("news", "id", "105");
        newsSpecialCount screen = open(intent(newsSpecialCount.class).putExtra("id", "105")
                .putExtra("newsUrl", topic.get("url").getAsString()));
        WebView web = (WebView) screen.findViewById(R.id.newsSpecialWebView);
        loaded(web);
        String html = page(web);
        // The message holds URL-encoded JSON, and %22attr%22%3A%22108%22 is "attr":"108", the link
        // to article 108.
        pageSends(web, html, "%22attr%22%3A%22108%22");
        Intent next = nextScreen();
        assertEquals(NewsCount.class.getName(), next.getComponent().getClassName());
        assertEquals("108", next.getStringExtra("id"));
        // The link with attr 104 leads to the photo set screen instead of an article.
        pageSends(web, html, "%22attr%22%3A%22104%22");
        next = nextScreen();
        assertEquals(NewsPhotos.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("id"));
    }

    @Test
    public void withTheServerDownThePhotoSetSaysSo() throws Exception {
        Screens.withServerDown(() -> {
            // Opened without a newsUrl or title; the failed load must end in the
            // connection-failure toast.
            open(intent(NewsPhotos.class).putExtra("id", "104"));
            runUntil("the screen says the server can't be reached", () -> "网络连接失败，请稍后再试".equals(toastText()));
        });
    }
}
