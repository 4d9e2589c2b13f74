/*
 * Drives a service page in WebViewActivity through its JavaScript bridge without running the
 * page's scripts. openPage opens the page, fetches its HTML over HttpHelper and calls the web view
 * client's start and finish hooks by hand. link pulls a bridge link from that HTML by its op, and
 * send hands it to the client as the dytbridge return url the bridge's frame loads. answered reads
 * back the last JavaScript the app evaluated. openPage must run first, since link and send read
 * the fields it sets.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.drasalin.dyt.R;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.manager.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    private static final String PAGE = "http://content.portal.example/service/bill.html?id=5";

    private WebViewActivity web;
    private BridgeWebView view;
    private String html;

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        UserManager.getInstance().logout();
    }

    /** Opens the page as the service grid does, and lets it load: the server's page, the bridge put in. */
    private void openPage() throws Exception {
        web = open(WebViewActivity.createStartIntent(RuntimeEnvironment.getApplication(), "水电缴费", PAGE));
        view = (BridgeWebView) web.findViewById(R.id.html);
        String url = shadowOf(view).getLastLoadedUrl();
        html = HttpHelper.get(url, null);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /** The page's link of the bridge whose query has that op. */
    private String link(String op) {
        // The link is matched by "&amp;op=" as written in the HTML, then &amp; and &quot; are
        // unescaped to give the link as the page's script sees it.
        Matcher m = Pattern.compile("data-link=\"([^\"]*&amp;op=" + op + "[^\"]*)\"").matcher(html);
        assertTrue("the page has a link " + op, m.find());
        return m.group(1).replace("&amp;", "&").replace("&quot;", "\"");
    }

    /** What the page's send(link) does: the bridge's frame hands the queued message to the web view's client. */
    private void send(String link) throws Exception {
        JSONObject message = new JSONObject().put("data", link).put("callbackId", "js_1");
        String url = "dytbridge://return/" + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8");
        // shouldOverrideUrlLoading returning true shows that the client took the url as a bridge
        // message instead of loading it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
    }

    private String answered() {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // Null becomes "", so callers can use contains before any JavaScript has run.
        return js == null ? "" : js;
    }

    @Test
    public void aServicePagesCallsReachTheAppAndItsAnswersThePage() throws Exception {
        UserManager users = login("13800000000", "123456");
        openPage();

        send(link("uexuserinfo"));
        runUntil("the user's details go back to the page",
                () -> answered().contains("cbuexuserinfo") && answered().contains(users.getUserInfo().getNick()));

        Matcher share = Pattern.compile("var share=(\\{[^;]*\\});").matcher(html);
        assertTrue(share.find());
        // The share message carries the page's share object, URL-encoded, as the params of an
        // op=share link; the right button becoming enabled shows that the app took it.
        send("newsapp://app.example/?jumptype=current&op=share&params=" + URLEncoder.encode(share.group(1), "UTF-8"));
        runUntil("sharing is on", () -> web.findViewById(R.id.btn_right).isEnabled());

        send(link("inits"));
        assertEquals(CityVideoIndexActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void withNobodyLoggedInThePageGetsNoUser() throws Exception {
        openPage();
        send(link("uexuserinfo"));
        // Idling the main looper runs any posted reply first, so the negative check is not made
        // before the app could answer.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(answered().contains("cbuexuserinfo"));
    }

    @Test
    public void aPagesPhotoFieldGetsThePickedPhotoWhichUploads() throws Exception {
        openPage();
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> field = uris -> chosen[0] = uris;
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, field, null);
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // The sheet's second item must start a gallery pick, which the ACTION_PICK check below
        // confirms.
        items.getChildAt(1).performClick();
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 40 by 30 JPEG is written to the files directory and returned as the pick's data, as a
        // gallery would return it.
        File photo = new File(web.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.RGB_565)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The field must get exactly one uri, and its file must not be empty.
        assertEquals(1, chosen[0].length);
        File given = new File(chosen[0][0].getPath());
        assertTrue(given.length() > 0);

        Matcher form = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        assertTrue(form.find());
        // The form's action is relative, so it is joined to the content host; the picked file goes
        // as the "filedata" part.
        String answer = HttpHelper.postMultipart("http://content.portal.example" + form.group(1), null, "filedata",
                Collections.singletonList(given));
        // The reply's body.urls[0] is where the upload is served; fetching it must give a
        // non-empty body.
        String served = new JSONObject(answer).getJSONObject("body").getJSONArray("urls").getString(0);
        assertFalse("the upload is served back", HttpHelper.get(served, null).isEmpty());
    }
}
