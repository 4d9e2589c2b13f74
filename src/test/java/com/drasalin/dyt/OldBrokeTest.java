/*
 * Robolectric tests drive the older citizens' report screens against a PortalServer started before
 * each test, whose "brokes" table gives the expected values. tab() opens the main tab screen,
 * checks the reports button, opens the intent the tab host holds for the current tab, and waits
 * for its first page. A report's page is a web view: tests fetch its HTML themselves, pick bridge
 * links out of it, and hand them to the view through bridgeSends, as the page's script would. The
 * last tests repeat a like, a new report and "my reports" with the server down, checking that
 * failures are told and nothing is lost.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.broke.activity.NewBrokeActivity;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeLink;
import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.fetch;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.pullUp;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.toastText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's citizens' reports: the list, a report's page, a new report, my reports. */
@RunWith(RobolectricTestRunner.class)
public class OldBrokeTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Every test starts with no session; those that post reports log in themselves.
        UserManager.getInstance().logout();
    }

    /** The reports tab as DytMain shows it when its button is checked, its first page loaded. */
    private BrokeActivity tab() throws Exception {
        // The main screen is opened by class name and used as a TabActivity, to reach its tab
        // host.
        TabActivity main = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), DytMain.class.getName()));
        main.findViewById(R.id.radio_button2).performClick();
        // The content intent of the tab made current by the button is opened as its own screen,
        // giving the BrokeActivity under test.
        BrokeActivity tab = open(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
        // brokeAdapter stays null until the first load, so the wait checks both that it exists and
        // that it is non-empty.
        runUntil("the list shows reports", () -> tab.brokeAdapter != null && tab.brokeAdapter.getCount() > 0);
        return tab;
    }

    private JsonObject broke(String content) {
        // A linear scan for an exact content match that returns null when no report matches; the
        // test reports add a nanoTime suffix so their content is unique.
        for (JsonElement e : server.store.table("brokes"))
            if (e.getAsJsonObject().get("content").getAsString().equals(content))
                return e.getAsJsonObject();
        return null;
    }

    @Test
    public void theListPagesAndAReportsPageShowsItsCommentsAndTakesALike() throws Exception {
        BrokeActivity tab = tab();
        int total = server.store.table("brokes").size();
        // The first page holds 10 reports.
        assertEquals(10, tab.brokeAdapter.getCount());
        // The first row's id finds its stored report, whose content must appear on screen.
        String newest = server.store.find("brokes", "id", (String) ((java.util.Map) tab.brokeMapList.get(0)).get("id")).get("content").getAsString();
        assertTrue(shownText(tab).contains(newest));
        ListView list = (ListView) tab.mPullToRefreshListView.getRefreshableView();
        // Selecting the last row of the first page lets a pull up ask for the next page.
        list.setSelection(9);
        runUntil("the second page is added", () -> {
            pullUp(tab.mPullToRefreshListView);
            // Two pages hold at most 20 reports, so 13 reports give 13 rows and 50 give 20.
            return tab.brokeAdapter.getCount() == Math.min(20, total);
        });

        tab.brokeAdapter.getView(0, null, list).performClick();
        Intent page = nextScreen();
        assertEquals(BrokeDetails.class.getName(), page.getComponent().getClassName());
        JsonObject first = server.store.find("brokes", "id", page.getStringExtra("id"));
        BrokeDetails details = open(page);
        WebView web = (WebView) details.findViewById(R.id.brokedetail_webview);
        // The HTML is fetched from the URL the web view last loaded, the same page the view shows.
        String html = fetch(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(html.contains(first.get("content").getAsString()));

        // The first send('…') argument in the page is taken as the like action's message.
        Matcher like = Pattern.compile("send\\('([^']+)'\\)").matcher(html);
        assertTrue(like.find());
        // A report with no "praise" field counts as 0 likes.
        int praise = first.has("praise") ? first.get("praise").getAsInt() : 0;
        bridgeSends(web, "wvjbscheme", like.group(1));
        runUntil("the like is counted", () -> "操作成功".equals(toastText()));
        // The count is read again from the same row, after the server has changed it.
        assertEquals(praise + 1, first.get("praise").getAsInt());

        String said = "这条评论来自另一位市民 " + System.nanoTime();
        JsonObject comment = new JsonObject();
        // Builds an id from the last digits of nanoTime, e.g. 1234567890 % 100000 gives "967890".
        comment.addProperty("id", "9" + System.nanoTime() % 100000);
        comment.addProperty("types", "broke");
        comment.addProperty("news_id", first.get("id").getAsString());
        comment.addProperty("uid", "1003");
        comment.addProperty("content", said);
        comment.add("imgs", new com.google.gson.JsonArray());
        comment.addProperty("times", "2099-01-01 00:00");
        server.store.table("comments").add(comment);
        // Sends the page's comment link before the more-comments button is pressed.
        bridgeSends(web, "wvjbscheme", bridgeLink(html, "common"));
        details.findViewById(R.id.moreCommonOnClick).performClick();
        Activity comments = open(nextScreen());
        runUntil("the report's comments are shown", () -> shownText(comments).contains(said));
    }

    @Test
    public void aNewReportWithAGalleryPhotoShowsInTheListAndInMine() throws Exception {
        login("13800000000", "123456");
        BrokeActivity tab = tab();
        tab.findViewById(R.id.BorkeButton).performClick();
        Intent next = nextScreen();
        assertEquals(NewBrokeActivity.class.getName(), next.getComponent().getClassName());
        NewBrokeActivity post = open(next);
        // The contact field is filled in from the session's mobile.
        assertEquals("13800000000", ((TextView) post.findViewById(R.id.activity_selectimg_linear_4_edittext)).getText().toString());

        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old_broke.png");
        // Writes a 40×30 PNG and returns it as the gallery result for request code 1, as picking a
        // photo would.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(post).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String text = "路口的下水道井盖丢了，很危险 " + System.nanoTime();
        ((EditText) post.findViewById(R.id.activity_selectimg_linear_2_edittext)).setText(text);
        // The right-hand label in the title bar sends the report.
        post.findViewById(R.id.activity_selectimg_linear_1_right_textview).performClick();
        runUntil("the report is sent", post::isFinishing);
        assertEquals("提交成功，正在审核中", toastText());

        JsonObject sent = broke(text);
        assertEquals("1001", sent.get("uid").getAsString());
        assertEquals("13800000000", sent.get("mobile").getAsString());
        // The stored report's first image URL must serve a non-empty body, showing the upload
        // reached the server.
        assertTrue(fetch(sent.getAsJsonArray("imgs").get(0).getAsString(), null).length() > 0);

        // Starting a refresh reloads the list so the new report can appear.
        tab.mPullToRefreshListView.setRefreshing();
        runUntil("the list shows the report", () -> shownText(tab).contains(text));
        tab.findViewById(R.id.broke_mybroke).performClick();
        MyBroke mine = open(nextScreen());
        runUntil("my reports show it", () -> shownText(mine).contains(text));
        int count = 0;
        for (JsonElement e : server.store.table("brokes"))
            count += "1001".equals(e.getAsJsonObject().get("uid").getAsString()) ? 1 : 0;
        // The amount label must equal the number of stored reports by user 1001.
        assertEquals(String.valueOf(count), mine.broke_amount.getText().toString());
    }

    @Test
    public void loggedOutMyReportsAsksForLoginAndAnEmptyOrShortReportIsRefused() throws Exception {
        BrokeActivity tab = tab();
        tab.findViewById(R.id.broke_mybroke).performClick();
        MyBroke mine = open(nextScreen());
        // With no session, MyBroke starts the login screen and finishes itself.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(mine.isFinishing());

        int before = server.store.table("brokes").size();
        NewBrokeActivity post = open(new Intent(tab, NewBrokeActivity.class));
        // The empty-content check runs on the screen before any request, so its toast is read at
        // once without a wait.
        post.findViewById(R.id.activity_selectimg_linear_1_right_textview).performClick();
        assertEquals("请输入爆料内容", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.activity_selectimg_linear_2_edittext)).setText("灯坏了");
        post.findViewById(R.id.activity_selectimg_linear_1_right_textview).performClick();
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.activity_selectimg_linear_4_edittext)).setText("13600000000");
        post.findViewById(R.id.activity_selectimg_linear_1_right_textview).performClick();
        // Both local checks pass here, so only the server's length rule refuses the report.
        runUntil("the server's refusal is told", () -> toastText().contains("不能少于8个字"));
        assertEquals(before, server.store.table("brokes").size());
        // a refused or failed report stays on screen to be sent again
        assertFalse(post.isFinishing());
        ((EditText) post.findViewById(R.id.activity_selectimg_linear_2_edittext)).setText("路口的红绿灯坏了三天了");
        withServerDown(() -> {
            post.findViewById(R.id.activity_selectimg_linear_1_right_textview).performClick();
            runUntil("the failure is told", () -> "提交失败，请稍后重试".equals(toastText()));
        });
        assertFalse(post.isFinishing());
    }

    @Test
    public void withTheServerDownALikeIsRefusedAndMyReportsTellTheFailure() throws Exception {
        login("13800000000", "123456");
        // The page is opened directly with report 202's id and its stored url, with no list.
        BrokeDetails details = open(new Intent(RuntimeEnvironment.getApplication(), BrokeDetails.class)
                .putExtra("id", "202").putExtra("brokeUrl", server.store.find("brokes", "id", "202").get("url").getAsString()));
        WebView web = (WebView) details.findViewById(R.id.brokedetail_webview);
        String html = fetch(shadowOf(web).getLastLoadedUrl(), null);
        Matcher like = Pattern.compile("send\\('([^']+)'\\)").matcher(html);
        assertTrue(like.find());
        // Both the like and the "my reports" load run while the server is down; each must tell the
        // failure with a toast.
        withServerDown(() -> {
            bridgeSends(web, "wvjbscheme", like.group(1));
            runUntil("the failure is told", () -> toastText().contains("网络连接失败"));
            MyBroke mine = open(new Intent(details, MyBroke.class));
            runUntil("my reports tell the failure", () -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
