/*
 * Robolectric tests that drive the old WebView screens against a PortalServer started before each
 * test. Each test opens screens with Screens.open and reads the page a web view last loaded by
 * fetching its URL directly. It fires the WebViewClient's page callbacks by hand, and it imitates
 * taps on page links by pushing the link text through the bridge. setUp logs out the UserManager
 * so no earlier login leaks in, and tearDown closes every screen open() built.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldWebPagesTest {

    /**
     * Kept so tests can read records from server.store and compare them with what the pages show.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys each screen opened through Screens.open, then empties that
        // list, so no screen receives a later test's events.
        closeOpened();
    }

    /**
     * An explicit intent against the Robolectric application; open() later loads the class named
     * by the intent's component.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** The page the web view loaded, as the stand-in server serves it. */
    private static String page(WebView web) throws Exception {
        // The shadowed WebView only records the URL it was asked to load, so the page is fetched
        // here over a plain connection and decoded as UTF-8 so that Chinese text compares.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's link that contains the text goes over the bridge, as a tap on it does. */
    private static void pageSends(WebView web, String html, String what) throws Exception {
        // Splitting on either attribute opening leaves each later piece starting with an attribute
        // value. For example, '<a data-link="x&amp;y">' gives '<a ' and 'x&amp;y">'. The first
        // piece that contains the text wins, so page order matters.
        for (String part : html.split("(data-link|data-bridge)=\"")) {
            // Cuts the piece at its closing quote and undoes the quote and ampersand escaping,
            // turning 'x&amp;y' into 'x&y'.
            String link = part.split("\"")[0].replace("&quot;", "\"").replace("&amp;", "&");
            if (link.contains(what)) {
                // The old screens listen on the "wvjbscheme" bridge scheme.
                bridgeSends(web, "wvjbscheme", link);
                return;
            }
        }
        throw new AssertionError("the page has no " + what);
    }

    /**
     * Robolectric's loadUrl never calls the client, so onPageStarted and then onPageFinished are
     * called here with the loaded URL, in that order. This lets the screen's page-load work run
     * before any bridge message.
     */
    private static void loaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    @Test
    public void aServiceOfTheServicesTabGetsTheUserAndAPictureFromTheGallery() throws Exception {
        // Screens.login waits until isLogin holds; the uid is kept to check the URL H5 loads.
        String uid = login("13800000000", "123456").getUid();
        WebView hall = (WebView) open(intent(ServiceMain.class)).findViewById(R.id.WebMainWebView);
        String services = page(hall);
        loaded(hall);
        pageSends(hall, services, "公交查询");
        // nextScreen runs the looper until the app starts an activity, which must be the H5 web
        // screen.
        Intent next = nextScreen();
        assertEquals(H5.class.getName(), next.getComponent().getClassName());

        H5 h5 = open(next);
        WebView web = (WebView) h5.findViewById(R.id.WebMainWebView);
        assertEquals("公交查询", ((TextView) h5.findViewById(R.id.WebMain_Title)).getText().toString());
        // H5 ends the service's URL with the logged-in user's uid.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&uid=" + uid));
        String html = page(web);
        loaded(web);
        assertTrue(html.contains("在线办理：公交查询"));
        // The reply to the "uexuserinfo" message arrives as JavaScript evaluated in the web view,
        // so the looper runs until the last script contains the user's mobile number.
        pageSends(web, html, "uexuserinfo");
        runUntil("the page is given the user", () -> shadowOf(web).getLastEvaluatedJavascript() != null
                && shadowOf(web).getLastEvaluatedJavascript().contains("13800000000"));

        // the page's file input asks for a picture: the gallery hands one back
        Uri[] chosen = new Uri[1];
        ((H5.WebChromeClientProgress) shadowOf(web).getWebChromeClient())
                .openFileChooser((ValueCallback<Uri>) uri -> chosen[0] = uri, "image/*", "");
        // openFileChooser shows a popup window; its photo item starts the gallery.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.item_popupwindows_Photo).performClick();
        // The gallery request is a chooser whose EXTRA_INTENT carries ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult gallery = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri picture = Uri.fromFile(new File(h5.getFilesDir(), "picked.jpg"));
        // Delivers RESULT_OK with the picture's URI to the request that started the gallery; the
        // file need not exist, because only the URI travels back to the chooser callback.
        shadowOf(h5).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, chosen[0]);
    }

    @Test
    public void theMineTabsEPaperAndTheAgreementPagesShowTheServersPages() throws Exception {
        Activity mine = open(intent(MyLoginIndex.class));
        mine.findViewById(R.id.my_index_drasalin).performClick();
        Intent paper = nextScreen();
        Bbs bbs = open(paper);
        assertTrue(shownText(bbs).contains("城市日报"));
        WebView web = (WebView) bbs.findViewById(R.id.WebMainWebView);
        // The record with id 101 holds the title the paper's page must contain, which ties the
        // page to the server's data.
        JsonObject newest = server.store.find("news", "id", "101");
        assertTrue(page(web).contains(newest.get("title").getAsString()));

        RegistrationAgreement agreement = open(intent(RegistrationAgreement.class));
        assertTrue(page((WebView) agreement.findViewById(R.id.webmain_webView)).contains("用户协议"));
        DytAgree agree = open(intent(DytAgree.class));
        assertTrue(page((WebView) agree.findViewById(R.id.shop_web_info)).contains("用户协议"));
        JsonObject topic = server.store.find("news", "id", "105");
        // DubaoActivity takes the page URL and title as extras; its page must list the title of
        // record 108.
        DubaoActivity dubao = open(intent(DubaoActivity.class).putExtra("newsUrl", topic.get("url").getAsString())
                .putExtra("title", topic.get("title").getAsString()));
        assertTrue(shownText(dubao).contains(topic.get("title").getAsString()));
        assertTrue(page((WebView) dubao.findViewById(R.id.news_webview)).contains(
                server.store.find("news", "id", "108").get("title").getAsString()));
    }

    @Test
    public void aPageThatFailsToLoadShowsTheNoNetworkPanelWhoseButtonReloads() throws Exception {
        // No user is logged in, so with an empty url extra H5 loads the forum address with uid=0,
        // as the next assertion checks.
        H5 h5 = open(intent(H5.class).putExtra("url", "").putExtra("title", "论坛"));
        WebView web = (WebView) h5.findViewById(R.id.WebMainWebView);
        assertEquals("http://bbs.portal.example/?uid=0", shadowOf(web).getLastLoadedUrl());
        // Reports a load error for the current URL straight to the client, which hides the web
        // view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_PROXY_CONNECTION_FAILED", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        // The refresh button shows the web view again and hides the no-network panel.
        h5.findViewById(R.id.web_main_news_nonet_refresh).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, h5.findViewById(R.id.web_main_news_nonet).getVisibility());
    }
}
