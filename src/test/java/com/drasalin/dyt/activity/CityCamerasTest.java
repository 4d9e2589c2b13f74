/*
 * Drives the city-camera screens under Robolectric against a PortalServer started for each test,
 * and checks what they show against rows read from the server's "cameras" table. Screens are
 * opened with open from the intent each click starts, taken with nextScreen, and runUntil waits
 * for asynchronous answers and toasts before anything is asserted. setUp logs out after starting
 * the server, so each test begins with no user and logs in itself where it needs one. The helpers
 * cameras, tapFirstCell and openCategories chain the guide screen into the categories grid for the
 * tests that start there.
 */
package com.drasalin.dyt.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.video.activity.VideoPlayActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.maxwin.view.XListView;
import standin.PortalServer;

import static com.drasalin.dyt.Screens.bridgeSends;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityCamerasTest {

    /**
     * Assigned anew in setUp, and its store supplies the expected values, so assertions follow the
     * served rows rather than fixed text.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // UserManager is a singleton, so a login from an earlier test would otherwise remain; the
        // third test relies on starting logged out.
        UserManager.getInstance().logout();
    }

    /**
     * Collects, in table order, the camera rows whose cate field equals the given string, and
     * returns an empty list when none match; the tests call get(0), so category "1" must hold at
     * least one camera.
     */
    private List<JsonObject> cameras(String cate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store.table("cameras"))
            if (e.getAsJsonObject().get("cate").getAsString().equals(cate))
                list.add(e.getAsJsonObject());
        return list;
    }

    /** A finger's tap on the first cell of the grid. */
    private void tapFirstCell(RecyclerView grid) {
        View cell = grid.getChildAt(0);
        // Takes the cell's centre in the grid's own coordinates, since getLeft and getTop are
        // relative to the parent; e.g. a cell at left 0 with width 200 gives x = 100.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A RecyclerView has no performItemClick, so the click comes from touch handling: a down
        // event and then an up event 50 ms later at the same point, both with meta state 0.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the guide of the cameras as the service grid does, and goes on to the categories. */
    private CityVideoActivity openCategories() throws Exception {
        CityVideoIndexActivity index = open(CityVideoIndexActivity.newIntent(RuntimeEnvironment.getApplication()));
        // The guide shows the logged-in user's mobile, so a caller must log in before calling this
        // helper.
        assertTrue(shownText(index).contains(UserManager.getInstance().getMobile()));
        index.findViewById(R.id.next_button).performClick();
        CityVideoActivity categories = open(nextScreen());
        // The grid fills only after the categories request answers, so the helper waits for served
        // text before returning.
        runUntil("the categories show", () -> shownText(categories).contains("城区路口"));
        return categories;
    }

    @Test
    public void aCameraOpensFromItsCategoryAndIsFollowedButPlaysNoStream() throws Exception {
        login("13800000000", "123456");
        RecyclerView grid = (RecyclerView) openCategories().findViewById(R.id.rv_video_list);
        tapFirstCell(grid);
        CityVideoCateListActivity list = open(nextScreen());
        List<JsonObject> cameras = cameras("1");
        runUntil("the first page shows", () -> shownText(list).contains(cameras.get(0).get("name").getAsString()));
        XListView listView = (XListView) list.findViewById(R.id.cates_list);
        listView.startLoadMore();
        // The test subtracts two non-camera rows from the adapter's count, so the wait ends once
        // both pages together hold the whole category; e.g. 14 cameras give a count of 16.
        runUntil("the second page is added", () -> listView.getAdapter().getCount() - 2 == cameras.size());

        // Position 1 is taken as the first camera, because position 0 is one of the two non-camera
        // rows subtracted above.
        listView.performItemClick(null, 1, 0);
        // The intent is kept so that the same camera screen can be opened a second time further
        // down.
        Intent play = nextScreen();
        CityVideoPlayActivity camera = open(play);
        runUntil("the camera shows", () -> shownText(camera).contains(cameras.get(0).get("name").getAsString()));
        // Compares against the hits field as the store holds it once the screen has loaded.
        assertTrue("its hits, this look counted", shownText(camera).contains(cameras.get(0).get("hits").getAsString()));
        camera.findViewById(R.id.btn_right).performClick();
        // The follow result arrives only as a toast, so the wait polls the latest toast text
        // rather than a view.
        runUntil("it is followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        camera.findViewById(R.id.iv_play).performClick();
        // Pressing play is expected to end in the RTSP failure toast, not in a playing stream.
        runUntil("no stream opens", () -> "RTSP链接失败".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening from the same intent shows that the follow state was kept by the server: the
        // same button now undoes the follow.
        CityVideoPlayActivity again = open(play);
        runUntil("the shown camera is loaded", () -> shownText(again).contains(cameras.get(0).get("name").getAsString()));
        again.findViewById(R.id.btn_right).performClick();
        runUntil("following is kept and undone", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCamerasRecordedVideoPlaysFromTheFeedbackPage() throws Exception {
        login("13800000000", "123456");
        // The right button of the categories screen opens a web page whose HTML holds the video
        // link used below.
        openCategories().findViewById(R.id.btn_right).performClick();
        WebViewActivity web = open(nextScreen());
        BridgeWebView view = (BridgeWebView) web.findViewById(R.id.html);
        // The HTML is fetched separately with HttpHelper.get, because Robolectric's WebView
        // records the loaded URL but renders no page.
        String url = shadowOf(view).getLastLoadedUrl();
        // Matches the first data-link attribute containing jumptype=video; its &amp; entities are
        // turned back into & before the link is sent.
        Matcher link = Pattern.compile("data-link=\"([^\"]*jumptype=video[^\"]*)\"").matcher(HttpHelper.get(url, null));
        assertTrue(link.find());
        // The page-finished callback is invoked by hand before bridgeSends, as a real page load
        // would invoke it first.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        bridgeSends(view, "dytbridge", link.group(1).replace("&amp;", "&"));

        VideoPlayActivity player = open(nextScreen());
        // R.id.video is treated as a container whose first child is the VideoView.
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(R.id.video)).getChildAt(0);
        // The expected URI is the video field of the first camera in category "1", so the page's
        // link must point at that camera.
        String expected = cameras("1").get(0).get("video").getAsString();
        assertEquals(expected, shadowOf(video).getVideoURIString());
    }

    @Test
    public void withoutLoginTheGuideAsksForItAndAFailingServerIsToasted() throws Exception {
        CityVideoIndexActivity index = open(CityVideoIndexActivity.newIntent(RuntimeEnvironment.getApplication()));
        assertTrue(shownText(index).contains("未登录"));
        index.findViewById(R.id.next_button).performClick();
        // Without a user, the guide's next button starts LoginActivity in place of the categories.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        login("13800000000", "123456");
        // Inside withServerDown the categories request cannot reach the server, so the toast must
        // be the text of ServerCode.NET_IO_ERROR.
        withServerDown(() -> {
            open(CityVideoActivity.newIntent(RuntimeEnvironment.getApplication()));
            runUntil("the error is toasted", () -> ServerCode.NET_IO_ERROR.toString().equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
