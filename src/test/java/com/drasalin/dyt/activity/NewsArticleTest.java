/*
 * Drives the news article screen, NewsWebViewActivity, under Robolectric against a PortalServer
 * started in setUp, with the user logged out before each test. Each test opens an article from a
 * row of the server's news table, replays the page load by hand, reads back the HTML the screen
 * points at, and fires one of that page's data-bridge messages as if the page sent it. Results are
 * checked in the store's likes and favorites tables, in toasts, in JavaScript the screen evaluates
 * into the WebView and in the intent of the next screen. openArticle must run before page and
 * pageSends, which read the article and web fields it sets.
 */
package com.drasalin.dyt.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.closeOpened;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

    /**
     * Tests read its store both to build the article intent and to check what the app wrote back.
     */
    private PortalServer server;
    /**
     * Set by openArticle; page() reads its intent extras to rebuild the page address.
     */
    private NewsWebViewActivity article;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Every test starts logged out, so page() adds no uid, and the favourite and comment
        // actions lead to the login screen until a test logs in.
        UserManager.getInstance().logout();
    }

    /** The screens a test opened are closed, so that none of them takes a later test's events. */
    @After
    public void tearDown() {
        closeOpened();
    }

    /** Opens the article with the intent the news tab gives it, and lets its page load. */
    private void openArticle(String id) throws Exception {
        // The row's title, url and imgs strings become the intent's extras, so a test's expected
        // values come from the same row.
        JsonObject news = server.store.find("news", "id", id);
        article = open(NewsWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), id,
                news.get("title").getAsString(), news.get("url").getAsString(), news.get("imgs").getAsString(), "news", "头条"));
        web = (WebView) article.findViewById(R.id.html);
        // Robolectric's WebView records loads without running a page, so the client's
        // onPageStarted and then onPageFinished are called here with the last loaded URL, in the
        // order a real load has.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The page the article screen loads, as the stand-in server serves it now. */
    private String page() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // After the screen evaluates script, the last load is a javascript: URL, so the address is
        // rebuilt from the targetUrl extra, adding "&uid=" and the uid only when logged in; for
        // example a targetUrl ending "?id=107" with uid 5 gives "?id=107&uid=5".
        if (url.startsWith("javascript:"))
            url = article.getIntent().getStringExtra("targetUrl") + (UserManager.getInstance().isLogin()
                    ? "&uid=" + UserManager.getInstance().getUid() : "");
        // The page is fetched over HTTP from PortalServer and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends the page's bridge message that has this op, as the page's button or script does. */
    private void pageSends(String html, String op) throws Exception {
        // Each part after the first starts with one data-bridge attribute value, and the text up
        // to the next quote is that value.
        for (String part : html.split("data-bridge=\"")) {
            // &quot; is unescaped before &amp;, so an escaped "&amp;quot;" becomes the literal
            // text "&quot;" rather than a quote.
            String message = part.split("\"")[0].replace("&quot;", "\"").replace("&amp;", "&");
            // The op must sit between two "&" signs: "&op=ding&" matches a message holding
            // "&op=ding&id=107", but not one where op is the last parameter or is "dingx".
            if (message.contains("&op=" + op + "&")) {
                bridgeSends(web, "dytbridge", message);
                return;
            }
        }
        // Only the first matching message is sent; a page without one fails the test.
        throw new AssertionError("the page has no " + op);
    }

    private void toasted(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast already replaced by a later one
        // does not end the wait.
        runUntil("the screen says " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the count of the likes row for this item and kind, or 0 when there is no such row
     * yet.
     */
    private int likes(String id, String ding) {
        for (JsonElement e : server.store.table("likes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("ding").getAsString().equals(ding))
                return o.get("count").getAsInt();
        }
        return 0;
    }

    /**
     * True when any favorites row pairs this uid with this item id.
     */
    private boolean isFavourite(String uid, String id) {
        for (JsonElement e : server.store.table("favorites"))
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid) && e.getAsJsonObject().get("id").getAsString().equals(id))
                return true;
        return false;
    }

    @Test
    public void likesAndDislikesAreCountedOnTheServerAndAnswerThePage() throws Exception {
        openArticle("107");
        // Both counts are taken before any action, so the checks below hold whatever the store
        // starts with.
        int praise = likes("107", "praise"), rustic = likes("107", "rustic");
        String html = page();
        // The server renders the current praise count into the page's praise span.
        assertTrue(html.contains("赞 <span id=\"praise\">" + praise + "<"));

        pageSends(html, "ding");
        toasted("点赞成功");
        assertEquals(praise + 1, likes("107", "praise"));
        // After a like, the screen answers the page by evaluating script that calls ajaxding.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("ajaxding"));
        // The kind travels URL-encoded in the message, with %22 for a quote, so swapping
        // "praise%22" for "rustic%22" turns the same like message into a dislike.
        pageSends(html.replace("praise%22", "rustic%22"), "ding");
        toasted("踩成功");
        assertEquals(rustic + 1, likes("107", "rustic"));
        // A fresh fetch shows the new count, so the like was stored on the server and not only
        // changed in the page.
        assertTrue(page().contains("赞 <span id=\"praise\">" + (praise + 1) + "<"));
    }

    @Test
    public void aFavouriteIsAddedAndRemovedForTheLoggedInUser() throws Exception {
        String uid = login("13700000000", "abc123").getUid();
        openArticle("108");
        // The first collect on an item the user has not saved adds it.
        pageSends(page(), "collect");
        toasted("收藏成功");
        assertTrue(isFavourite(uid, "108"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("cb_collect"));

        // The page fetched again reflects the saved state, and the same collect op now removes the
        // favourite.
        String html = page();
        assertTrue(html.contains("已收藏"));
        pageSends(html, "collect");
        toasted("取消收藏成功");
        assertTrue(!isFavourite(uid, "108"));
    }

    @Test
    public void shareOpensTheDialogAndHandsThePlatformToTheShareSdk() throws Exception {
        // the splash fetches the share targets
        ShareConfigManager.getInstance().requestShareConfig();
        // The share dialog's targets come from ShareConfigManager, so the test waits until it
        // holds at least one.
        runUntil("the share targets are kept", () -> !ShareConfigManager.getInstance().getShareConfigs().isEmpty());
        openArticle("111");
        String html = page();
        pageSends(html, "share");
        // The share button becomes enabled only once the screen has handled the page's share
        // message.
        runUntil("share is enabled", () -> article.findViewById(R.id.btn_share).isEnabled());
        article.findViewById(R.id.btn_share).performClick();
        // The targets grid is found by searching the dialog's whole view tree.
        GridView targets = grid(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Stays -1 when no target is WEIXIN; when several are, the last one wins.
        int weixin = -1;
        for (int i = 0; i < targets.getAdapter().getCount(); i++)
            if (((ShareConfig) targets.getAdapter().getItem(i)).getShareMedia() == SHARE_MEDIA.WEIXIN)
                weixin = i;
        // The adapter's own view is built for the position and passed with the position as its id,
        // as a tap would do.
        targets.performItemClick(targets.getAdapter().getView(weixin, null, targets), weixin, weixin);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.last.platform);
        String shareUrl = server.store.find("news", "id", "111").get("url").getAsString();
        // The shared link must be the news row's url.
        assertEquals(shareUrl, ShareAction.last.targetUrl);
    }

    /**
     * Searches depth-first, parent before children, and returns the first GridView met, or null
     * when the tree holds none.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView)
            return (GridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void aPictureOfThePageOpensLargeAndIsSavedToTheGallery() throws Exception {
        openArticle("101");
        // The imagebrowser op opens the image screen with the news row's imgs string passed whole
        // as image_urls.
        pageSends(page(), "imagebrowser");
        NewsImageDetailActivity image = open(nextScreen());
        assertEquals(server.store.find("news", "id", "101").get("imgs").getAsString(), image.getIntent().getStringExtra("image_urls"));
        ShadowContentResolver gallery = shadowOf(image.getContentResolver());
        // Inserts already recorded are counted first, so the save below is the one at index saved.
        int saved = gallery.getInsertStatements().size();
        image.findViewById(R.id.btn_down).performClick();
        toasted("图片已保存到相册");
        List<ShadowContentResolver.InsertStatement> inserts = gallery.getInsertStatements();
        assertEquals(saved + 1, inserts.size());
        // The saved picture goes to MediaStore's external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(saved).getUri());
    }

    @Test
    public void loggedOutTheFavouriteAndTheCommentOpenTheLoginFirst() throws Exception {
        openArticle("109");
        // Counted first, so the final check shows the logged-out collect wrote nothing.
        int favourites = server.store.table("favorites").size();
        pageSends(page(), "collect");
        // Logged out, the collect op opens the login screen instead of saving.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The comment bar also needs a login first.
        article.findViewById(R.id.rl_comment_parent).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(favourites, server.store.table("favorites").size());
    }
}
