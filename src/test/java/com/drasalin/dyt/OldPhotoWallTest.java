/*
 * Drives the older photo-wall screens under Robolectric against a local PortalServer, and compares
 * what they show with the photos, tags, users and comments in its in-memory store. Each test
 * starts a fresh server and logs out in setUp. It then opens screens through DytJumpCenter entries
 * or explicit intents, takes each started activity with nextScreen and open, and polls with
 * runUntil until background loads settle. The photos helper filters the store's photo table, so
 * expected counts follow the seeded data, and pullDown fakes a refresh gesture. Failure paths run
 * inside withServerDown, and later steps in the same test check that loading recovers once the
 * server answers again.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.activity.TagListActivity;
import com.drasalin.dyt.activity.UploadStreetMateActivity;
import com.drasalin.dyt.config.SortableItem;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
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
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.toastText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's photo wall: the wall, tags, a tag's photos, a theme, a user's photos, a photo's page, uploads. */
@RunWith(RobolectricTestRunner.class)
public class OldPhotoWallTest {

    /**
     * Replaced before each test; its store is read directly so expected values follow whatever
     * rows it holds, and some tests add rows to it before the screens load them.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Logging out after the server starts means each test begins without a session; tests that
        // need one call login themselves, and the logged-out test depends on this to reach the
        // login screen.
        UserManager.getInstance().logout();
    }

    /** The wall as the home's "micro" entry opens it, its first page loaded. */
    private PaiMainActivity wall() throws Exception {
        // A jump entry whose types is micro opens the wall; DytJumpCenter starts the screen from
        // the application context and nextScreen picks up the started intent.
        HashMap<String, String> entry = new HashMap<>();
        entry.put("types", "micro");
        new DytJumpCenter(RuntimeEnvironment.getApplication(), entry).jump();
        PaiMainActivity wall = open(nextScreen());
        // Waiting for a non-null, non-empty adapter hands callers a wall whose first page has
        // arrived, so later row counts are stable.
        runUntil("the wall shows photos", () -> wall.mAdapter != null && wall.mAdapter.getCount() > 0);
        return wall;
    }

    /**
     * Returns the store's photo rows that match the predicate, in table order; used to derive
     * expected counts such as one tag's or one theme's photos, or to find an upload by its text.
     */
    private List<JsonObject> photos(java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : server.store.table("photos"))
            if (which.test(e.getAsJsonObject()))
                list.add(e.getAsJsonObject());
        return list;
    }

    /**
     * Fakes a pull-down: a down at y 50, moves every 100 px from 100 to 900 with timestamps rising
     * by the same step, then an up at 900, all dispatched synchronously to the list view.
     */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 900; y += 100)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @Test
    public void theWallLeadsToItsTagsATagsPhotosAndItsTheme() throws Exception {
        PaiMainActivity wall = wall();
        // The store's total caps the second-page check: with 35 photos the wall should reach
        // min(40, 35) = 35 rows, with 60 it stops at 40.
        int total = server.store.table("photos").size();
        // The first page holds 20 rows, and the first four micro_tags rows must appear in the
        // wall's shown text as #content.
        assertEquals(20, wall.mAdapter.getCount());
        for (int i = 0; i < 4; i++) {
            String tag = server.store.table("micro_tags").get(i).getAsJsonObject().get("content").getAsString();
            assertTrue(shownText(wall).contains("#" + tag));
        }
        wall.mAdapterView.startLoadMore();
        runUntil("the second page is added", () -> wall.mAdapter.getCount() == Math.min(40, total));

        // a tag tile: that tag's photos, titled by the server
        wall.findViewById(R.id.pai_imgTag2).performClick();
        Intent tagged = nextScreen();
        assertEquals(PaiTagCountACtivity.class.getName(), tagged.getComponent().getClassName());
        // The second tag tile maps to index 1 of tagMaps, so the tag id comes from there and the
        // expected title from that tag's micro_tags row.
        int tagId = ((SortableItem) wall.tagMaps.get(1)).getId();
        String tagName = server.store.find("micro_tags", "id", String.valueOf(tagId)).get("content").getAsString();
        PaiTagCountACtivity tag = open(tagged);
        // Expected rows are min(20, photos with that tag); a second page is loaded only when the
        // tag has more than 20, and a set of the ids must be as large as the row count, so no
        // photo repeats across pages.
        int ofTag = photos(p -> p.get("tag").getAsInt() == tagId).size();
        runUntil("the tag's photos are shown", () -> tag.mAdapter.getCount() == Math.min(20, ofTag));
        assertEquals(tagName, ((TextView) tag.findViewById(R.id.pai_tag_title_text)).getText().toString());
        if (ofTag > 20) {
            tag.mXListView.startLoadMore();
            runUntil("the tag's next page is added", () -> tag.mAdapter.getCount() == Math.min(40, ofTag));
            assertEquals(tag.mAdapter.getCount(), new java.util.HashSet<>(ids(tag.photoList)).size());
        }

        // all tags: a tag that is not hot opens its photos
        wall.findViewById(R.id.pai_showAllTags).performClick();
        PaiAllTagsActivity all = open(nextScreen());
        // Keeps the last tag whose hot flag is 0; the store must hold at least one such tag for
        // plain to be usable below.
        JsonObject plain = null;
        for (JsonElement e : server.store.table("micro_tags"))
            if (e.getAsJsonObject().get("hot").getAsInt() == 0)
                plain = e.getAsJsonObject();
        String plainName = "#" + plain.get("content").getAsString();
        runUntil("the tags are shown", () -> shownText(all).contains(plainName));
        ViewGroup cloud = (ViewGroup) all.findViewById(R.id.allTags);
        // Each child of the cloud is a TextView labelled #content; clicking the match must start
        // the tag screen with that tag's id in the tagID extra.
        for (int i = 0; i < cloud.getChildCount(); i++)
            if (((TextView) cloud.getChildAt(i)).getText().toString().equals(plainName))
                cloud.getChildAt(i).performClick();
        Intent chosen = nextScreen();
        assertEquals(PaiTagCountACtivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals(plain.get("id").getAsInt(), chosen.getIntExtra("tagID", 0));

        // the banner's theme: its photos
        @SuppressWarnings("unchecked")
        HashMap<String, String> banner = (HashMap<String, String>) wall.bannerList.get(0);
        assertEquals("micro_theme", banner.get("types"));
        new DytJumpCenter(wall, banner).jump();
        PaiSpecialActivity theme = open(nextScreen());
        String tid = banner.get("attr");
        runUntil("the theme's photos are shown", () -> theme.mAdapter != null
                && theme.mAdapter.getCount() == Math.min(20, photos(p -> p.has("tid") && tid.equals(p.get("tid").getAsString())).size()));
        assertTrue(shownText(theme).contains(banner.get("title")));
    }

    @Test
    public void aThemesNextPageComesAtTheEndOfItsListAndAFailedOneStopsLoading() throws Exception {
        // Theme 51 is opened directly by its tid extra; for the final equality to hold with 20-row
        // pages, it must have more than 20 and at most 40 photos.
        PaiSpecialActivity theme = open(new Intent(RuntimeEnvironment.getApplication(), PaiSpecialActivity.class).putExtra("tid", "51"));
        int ofTheme = photos(p -> p.has("tid") && "51".equals(p.get("tid").getAsString())).size();
        runUntil("the theme's first page is shown", () -> theme.mAdapter != null && theme.mAdapter.getCount() == 20);
        // With the server down a load-more starts, and the footer, the list's last view, is polled
        // until it shows the idle load-more label again, which marks the failed load as finished.
        withServerDown(() -> {
            theme.mListView.startLoadMore();
            View footer = theme.mListView.getAdapter().getView(theme.mListView.getCount() - 1, null, theme.mListView);
            java.util.ArrayList<View> idle = new java.util.ArrayList<>();
            runUntil("the failed load ends", () -> {
                footer.findViewsWithText(idle, "查看更多", View.FIND_VIEWS_WITH_TEXT);
                return !idle.isEmpty();
            });
        });
        // With the server back, one more load-more must bring the count to all of the theme's
        // photos, showing the failure left the list able to load.
        theme.mListView.startLoadMore();
        runUntil("the theme's next page is added", () -> theme.mAdapter.getCount() == ofTheme);
    }

    /**
     * Collects each row map's id in list order, keeping duplicates so callers can compare the
     * list's size with a set built from it.
     */
    private static List<Object> ids(List photos) {
        List<Object> ids = new java.util.ArrayList<>();
        for (Object p : photos)
            ids.add(((java.util.Map) p).get("id"));
        return ids;
    }

    @Test
    public void aPhotosPageTakesALikeAndShowsItsComments() throws Exception {
        PaiMainActivity wall = wall();
        // Clicking the first wall row must start the photo page with the photo's id extra, which
        // is then used to find the same photo in the store.
        wall.mAdapter.getView(0, null, wall.mAdapterView).performClick();
        Intent page = nextScreen();
        assertEquals(PaiPicinfoActivity.class.getName(), page.getComponent().getClassName());
        JsonObject photo = server.store.find("photos", "id", page.getStringExtra("id"));
        PaiPicinfoActivity info = open(page);
        WebView web = (WebView) info.findViewById(R.id.picWebView);
        // The photo page is a WebView; fetch downloads the URL it last loaded so the HTML can be
        // searched for the photo's content and its bridge messages.
        String html = fetch(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(html.contains(photo.get("content").getAsString()));

        // The like message is the first send('...') argument in the HTML; bridgeSends delivers it
        // over the wvjbscheme bridge, and the stored love count must rise by exactly one.
        Matcher like = Pattern.compile("send\\('([^']+)'\\)").matcher(html);
        assertTrue(like.find());
        int love = photo.get("love").getAsInt();
        bridgeSends(web, "wvjbscheme", like.group(1));
        runUntil("the like is counted", () -> "操作成功".equals(toastText()));
        assertEquals(love + 1, photo.get("love").getAsInt());

        String said = "拍得真好 " + System.nanoTime();
        // The comment goes straight into the store's comments table, tied to this photo by news_id
        // with types micro; the nanoTime suffixes keep its text and id apart from older rows.
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "9" + System.nanoTime() % 100000);
        comment.addProperty("types", "micro");
        comment.addProperty("news_id", photo.get("id").getAsString());
        comment.addProperty("uid", "1002");
        comment.addProperty("content", said);
        comment.add("imgs", new com.google.gson.JsonArray());
        comment.addProperty("times", "2099-01-01 00:00");
        server.store.table("comments").add(comment);
        // The common bridge message is sent and the more-comments button tapped; the comments
        // screen that opens must list the new text.
        bridgeSends(web, "wvjbscheme", bridgeLink(html, "common"));
        info.findViewById(R.id.moreCommonOnClick).performClick();
        Activity comments = open(nextScreen());
        runUntil("the photo's comments are shown", () -> shownText(comments).contains(said));

        // the poster and the tag on the page
        bridgeSends(web, "wvjbscheme", bridgeLink(html, "poster"));
        Intent poster = nextScreen();
        // The poster link must open PaiMyPai with the photo's uid, and the tag link must open the
        // tag screen with the photo's tag id.
        assertEquals(PaiMyPai.class.getName(), poster.getComponent().getClassName());
        assertEquals(photo.get("uid").getAsString(), poster.getStringExtra("userID"));
        bridgeSends(web, "wvjbscheme", bridgeLink(html, "tag"));
        Intent tag = nextScreen();
        assertEquals(PaiTagCountACtivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(photo.get("tag").getAsInt(), tag.getIntExtra("tagID", 0));
    }

    @Test
    public void anUploadFromTheWallShowsOnTheWallAndInTheUsersPhotos() throws Exception {
        // Uploading needs a session; the user's photos checked at the end are those of uid 1001,
        // which must hold the new upload.
        login("13800000000", "123456");
        String place = "某市湖滨路 " + System.nanoTime() % 100000 + " 号";
        // These properties are set before the wall and the upload screen open, and the test
        // expects the upload screen to show the address given here.
        System.setProperty("standin.lat", "37.46");
        System.setProperty("standin.lng", "118.50");
        System.setProperty("standin.address", place);
        PaiMainActivity wall = wall();
        wall.findViewById(R.id.pai_mrcio).performClick();
        Intent next = nextScreen();
        assertEquals(UploadStreetMateActivity.class.getName(), next.getComponent().getClassName());
        UploadStreetMateActivity upload = open(next);
        runUntil("the place is found", () -> shownText(upload).contains(place));

        // Tag 35 is picked on the tag list, whose result intent is fed back by hand as request 2;
        // a 40 by 30 PNG written to the files dir is then fed back as request 1, the picture's
        // result.
        upload.findViewById(R.id.tv_add_tag).performClick();
        TagListActivity tags = open(nextScreen());
        String name = server.store.find("micro_tags", "id", "35").get("content").getAsString();
        runUntil("the tags are shown", () -> shownText(tags).contains(name));
        ViewGroup cloud = (ViewGroup) tags.findViewById(R.id.all_tagview);
        for (int i = 0; i < cloud.getChildCount(); i++)
            if (((TextView) cloud.getChildAt(i)).getText().toString().contains(name))
                cloud.getChildAt(i).performClick();
        upload.onActivityResult(2, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old_wall.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        upload.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String text = "湖边的早晨 " + System.nanoTime();
        ((EditText) upload.findViewById(R.id.et_photo_desc)).setText(text);
        upload.findViewById(R.id.next_button).performClick();
        // The upload counts as accepted once exactly one stored photo carries the unique text, and
        // that photo's id is then looked for on the wall.
        runUntil("the upload is accepted", () -> photos(p -> text.equals(p.get("content").getAsString())).size() == 1);
        String id = photos(p -> text.equals(p.get("content").getAsString())).get(0).get("id").getAsString();

        // Each poll pulls the wall down again, so refreshing repeats until the new photo is the
        // first row.
        runUntil("the wall shows it first", () -> {
            pullDown(wall.mAdapterView);
            return id.equals(((java.util.Map) wall.mAdapter.getItem(0)).get("id"));
        });

        // A micro_user jump with attr 1001 opens that user's photos; its text must hold the nick
        // with the suffix, and its list the new id.
        HashMap<String, String> user = new HashMap<>();
        user.put("types", "micro_user");
        user.put("attr", "1001");
        new DytJumpCenter(wall, user).jump();
        PaiMyPai mine = open(nextScreen());
        String nick = server.store.find("users", "uid", "1001").get("nick").getAsString();
        runUntil("the user's photos show it", () -> shownText(mine).contains(nick + "的随手拍") && ids(mine.photoList).contains(id));
    }

    @Test
    public void theTagsCountScreenListsTheWallsFirstPage() throws Exception {
        // Opened directly, the screen must list 20 rows and show the nick of its first row.
        PaiTagsCountActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), PaiTagsCountActivity.class));
        runUntil("the photos are listed", () -> screen.mAdapter != null && screen.mAdapter.getCount() == 20
                && shownText(screen).contains((String) ((java.util.Map) screen.mAdapter.getItem(0)).get("nick")));
    }

    @Test
    public void aTagsPhotosPulledDownWithTheServerDownStopRefreshingAndComeBackOnTheNextPull() throws Exception {
        PaiTagCountACtivity tag = open(new Intent(RuntimeEnvironment.getApplication(), PaiTagCountACtivity.class).putExtra("tagID", 31));
        // Tag 31 is opened directly; expected rows are its photo count capped at 20.
        int ofTag = Math.min(20, photos(p -> p.get("tag").getAsInt() == 31).size());
        runUntil("the tag's photos are shown", () -> tag.mAdapter.getCount() == ofTag);
        // A pull with the server down must end with the empty-data toast and the refreshing label
        // gone; the next pull with the server back must restore the same number of rows.
        withServerDown(() -> {
            pullDown(tag.mXListView);
            runUntil("the refresh ends", () -> "暂无数据".equals(toastText()) && !shownText(tag).contains("正在刷新..."));
        });
        pullDown(tag.mXListView);
        runUntil("the tag's photos are back", () -> tag.mAdapter.getCount() == ofTag);
    }

    @Test
    public void withTheServerDownTheWallTellsTheFailureAndItsTagTilesOpenNothing() throws Exception {
        // The wall opens with the server down; once its load task has finished, tapping the first
        // tag tile must start no activity, and the latest toast must be the network failure text.
        withServerDown(() -> {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("types", "micro");
            new DytJumpCenter(RuntimeEnvironment.getApplication(), entry).jump();
            PaiMainActivity wall = open(nextScreen());
            runUntil("the wall's load ends", () -> wall.task.getStatus() == AsyncTask.Status.FINISHED);
            wall.findViewById(R.id.pai_imgTag1).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void loggedOutAUsersPhotosAskForLoginAndWithTheServerDownTheTagsAndALikeTellTheFailure() throws Exception {
        // Logged out, a micro_user jump opens PaiMyPai, which must start the login screen and
        // finish itself.
        HashMap<String, String> user = new HashMap<>();
        user.put("types", "micro_user");
        user.put("attr", "1002");
        new DytJumpCenter(RuntimeEnvironment.getApplication(), user).jump();
        PaiMyPai mine = open(nextScreen());
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(mine.isFinishing());

        // Photo 602's page is opened while the server is up, so its HTML and like message can be
        // read before the failure part.
        PaiPicinfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), PaiPicinfoActivity.class).putExtra("id", "602"));
        WebView web = (WebView) info.findViewById(R.id.picWebView);
        Matcher like = Pattern.compile("send\\('([^']+)'\\)").matcher(fetch(shadowOf(web).getLastLoadedUrl(), null));
        assertTrue(like.find());
        int love = server.store.find("photos", "id", "602").get("love").getAsInt();
        // The tag list and the like both run with the server down; afterwards the stored love
        // count must be unchanged.
        withServerDown(() -> {
            open(new Intent(info, PaiAllTagsActivity.class));
            runUntil("the tags tell the failure", () -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            bridgeSends(web, "wvjbscheme", like.group(1));
            runUntil("the like tells the failure", () -> toastText().contains("网络连接失败"));
        });
        assertEquals(love, server.store.find("photos", "id", "602").get("love").getAsInt());
    }
}
