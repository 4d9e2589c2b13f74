/*
 * Tests the news comment list and the comment posting screen under Robolectric against a
 * PortalServer started in setUp, each test beginning logged out. A test reaches a screen as a user
 * does: it opens an article, clicks the comment count or the comment bar, and opens the intent
 * that click started with nextScreen. Expected values are read from the store's comments table,
 * sorted the way the list shows them, and uploaded files are fetched back over HTTP and compared
 * byte for byte. The unreachable-server case runs inside withServerDown and waits for the
 * NET_IO_ERROR toast.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.NewsCommentModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.maxwin.view.XListView;
import standin.PortalServer;

import static com.drasalin.dyt.Screens.closeOpened;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    /** The screens a test opened are closed, so that none of them takes a later test's events. */
    @After
    public void tearDown() {
        closeOpened();
    }

    /** The article as the news tab opens it. */
    private NewsWebViewActivity article(String id) throws Exception {
        // Only the screen's buttons are used here, so the page load is not replayed.
        JsonObject news = server.store.find("news", "id", id);
        return open(NewsWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), id,
                news.get("title").getAsString(), news.get("url").getAsString(), news.get("imgs").getAsString(), "news", "头条"));
    }

    /** The comments on a news item in the store, newest first. */
    private List<JsonObject> comments(String id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store.table("comments"))
            if (e.getAsJsonObject().get("types").getAsString().equals("news") && e.getAsJsonObject().get("news_id").getAsString().equals(id))
                list.add(e.getAsJsonObject());
        // times values are compared as strings, largest first, which gives newest first only while
        // every times value has the same fixed-width format.
        list.sort((a, b) -> b.get("times").getAsString().compareTo(a.get("times").getAsString()));
        return list;
    }

    /**
     * Reads the whole response body of the URL as bytes.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A finger drawn up the list, from its bottom to near its top. */
    private static void dragUp(XListView list) {
        // The finger starts 5 pixels above the list's bottom and each of 30 moves goes up a
        // fortieth of the height, so on an 800-pixel list it travels from 795 to 195.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            y -= list.getHeight() / 40f;
            // 16 ms of the main looper pass before each move, so the list's scrolling and its
            // load-more check run as they would between real frames.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger rests 500 ms before lifting, and one second passes afterwards, giving a
        // triggered load time to start.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private static List<String> contents(XListView list) {
        List<String> contents = new ArrayList<>();
        // Only NewsCommentModel items count; items of any other type are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof NewsCommentModel)
                contents.add(((NewsCommentModel) list.getAdapter().getItem(i)).getContent());
        return contents;
    }

    @Test
    public void theCommentsOfAnItemShowNewestFirstAndPageOnScroll() throws Exception {
        // Read before the screen opens; item 102 needs at least one comment for get(0) below.
        List<JsonObject> all = comments("102");
        article("102").findViewById(R.id.rl_liuyan_parent).performClick();
        NewsCommentActivity screen = open(nextScreen());
        String newest = all.get(0).get("content").getAsString();
        String oldest = all.get(all.size() - 1).get("content").getAsString();
        runUntil("the newest comment is shown", () -> shownText(screen).contains(newest));
        XListView list = (XListView) screen.findViewById(R.id.comment_list);
        // The size of the first page, before any scrolling loads more.
        int firstPage = list.getAdapter().getCount();
        // Drags at most eight times, stopping as soon as a drag has added items.
        for (int i = 0; i < 8 && list.getAdapter().getCount() == firstPage; i++)
            dragUp(list);
        // The wait then lasts until the oldest comment, last in store order, is among the listed
        // contents.
        runUntil("the oldest comment is listed", () -> contents(list).contains(oldest));
    }

    @Test
    public void aCommentWithAPhotoIsPostedAndShowsInTheListAndTheCount() throws Exception {
        String uid = login("13800000000", "123456").getUid();
        NewsWebViewActivity article = article("103");
        // Taken before posting, so the page's comment count below is expected to be one higher.
        int count = comments("103").size();
        article.findViewById(R.id.rl_comment_parent).performClick();
        PublishCommentActivity publish = open(nextScreen());

        // the gallery hands back a photo
        File photo = new File(publish.getFilesDir(), "picked.jpg");
        // A 40 by 30 bitmap filled with one colour is saved as a JPEG in the screen's files
        // folder.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 1 with a file URI feeds the photo to the screen as a gallery pick.
        publish.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // nanoTime makes the text unique, so the newest comment and the shown list can be matched
        // to this post.
        String text = "评论 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish.findViewById(R.id.next_button).performClick();
        // The wait ends when the latest dialog is showing and has a positive button.
        runUntil("the screen says the comment is in", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Confirming the dialog closes the posting screen.
        assertTrue(publish.isFinishing());

        // The post is expected to be the newest comment on the item.
        JsonObject posted = comments("103").get(0);
        assertEquals(text, posted.get("content").getAsString());
        assertEquals(uid, posted.get("uid").getAsString());
        // In the images folder, the file whose name does not start with "compressed" is taken as
        // the uploaded one, and it must match byte for byte what the server serves at the
        // comment's first image URL.
        File uploaded = new File(publish.getFilesDir(), "images").listFiles((dir, name) -> !name.startsWith("compressed"))[0];
        assertArrayEquals(Files.readAllBytes(uploaded.toPath()), fetch(posted.getAsJsonArray("imgs").get(0).getAsString()));

        article.findViewById(R.id.rl_liuyan_parent).performClick();
        NewsCommentActivity screen = open(nextScreen());
        runUntil("the new comment is shown", () -> shownText(screen).contains(text));
        // The article's page is fetched again, and its review span must show the earlier count
        // plus one.
        String page = new String(fetch(article.getIntent().getStringExtra("targetUrl")), StandardCharsets.UTF_8);
        assertTrue(page.contains("评论 <span id=\"review\">" + (count + 1) + "<"));
    }

    @Test
    public void anEmptyCommentGetsTheScreensMessageAndSendsNothing() throws Exception {
        login("13800000000", "123456");
        article("104").findViewById(R.id.rl_comment_parent).performClick();
        PublishCommentActivity publish = open(nextScreen());
        int count = server.store.table("comments").size();
        ((EditText) publish.findViewById(R.id.et_content)).setText("   ");
        publish.findViewById(R.id.next_button).performClick();
        // The toast is checked at once, so the screen rejects the text before sending any request.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // One second of the main looper lets any request that had started reach the server before
        // the count is compared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(count, server.store.table("comments").size());
    }

    @Test
    public void theCommentsTellWhenTheServerCantBeReached() throws Exception {
        // Every step inside runs while the server is down, including opening the article and the
        // comment list.
        withServerDown(() -> {
            article("102").findViewById(R.id.rl_liuyan_parent).performClick();
            open(nextScreen());
            runUntil("the error is shown", () -> ServerCode.NET_IO_ERROR.toString().equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
