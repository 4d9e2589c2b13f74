/*
 * Checks the vote service of the service grid against the portal server. tapVote finds the grid
 * entries whose source has jumptype=vote in the store's services table and hands each one to a
 * DefaultBridgeHandler, as a tap would. With a user logged in, that opens VoteWebViewActivity on
 * the seeded vote's url with parameters appended. The page's vote-info link, sent back through the
 * bridge, must then answer the page with a callback carrying the same msid. With nobody logged in,
 * the tap opens login instead.
 */
package com.drasalin.dyt.activity;

import android.content.Intent;

import com.drasalin.dyt.R;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VotePageTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    /** What a tap on the vote service of the grid does: its source goes to the bridge's handler. */
    private void tapVote() {
        // Every section's "cat" array is searched and each matching entry is handled, so two
        // matches would start two screens.
        for (JsonElement section : server.store.table("services"))
            for (JsonElement e : section.getAsJsonObject().getAsJsonArray("cat"))
                if (e.getAsJsonObject().get("source").getAsString().contains("jumptype=vote"))
                    new DefaultBridgeHandler().handle(e.getAsJsonObject().get("source").getAsString(), null);
    }

    @Test
    public void theVotePageOpensWithTheUsersParametersAndGetsThemThroughTheBridge() throws Exception {
        login("13800000000", "123456");
        tapVote();
        Intent intent = nextScreen();
        assertEquals(VoteWebViewActivity.class.getName(), intent.getComponent().getClassName());
        VoteWebViewActivity vote = open(intent);
        BridgeWebView view = (BridgeWebView) vote.findViewById(R.id.html);
        String url = shadowOf(view).getLastLoadedUrl();
        JsonObject seeded = server.store.table("votes").get(0).getAsJsonObject();
        assertTrue(url.startsWith(seeded.get("url").getAsString() + "?utm_uuid="));
        // This keeps whatever follows the last msid= in the url; "...?utm_uuid=a&msid=7" gives
        // "7", so msid must be the url's last parameter.
        String msid = url.replaceAll(".*[?&]msid=", "");

        String html = HttpHelper.get(url, null);
        JsonObject option = seeded.getAsJsonArray("options").get(0).getAsJsonObject();
        // The page must show the first option's name and count, joined by a full-width colon.
        assertTrue(html.contains(option.get("name").getAsString() + "：" + option.get("count").getAsString()));
        Matcher link = Pattern.compile("data-link=\"([^\"]*op=uexvoteinfo[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        // onPageFinished is called by hand, as no page really loads, so the bridge is ready before
        // the link is sent.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        // The link is unescaped from its HTML attribute so its query reads as the page would send
        // it.
        bridgeSends(view, "dytbridge", link.group(1).replace("&amp;", "&"));
        runUntil("the page gets the vote parameters", () -> {
            String js = shadowOf(view).getLastEvaluatedJavascript();
            // The answer is the last evaluated JavaScript; it must name cbuexvoteinfo and carry
            // the msid of the loaded url.
            return js != null && js.contains("cbuexvoteinfo") && js.contains(msid);
        });
    }

    @Test
    public void withoutLoginTheVoteAsksForIt() throws Exception {
        tapVote();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
