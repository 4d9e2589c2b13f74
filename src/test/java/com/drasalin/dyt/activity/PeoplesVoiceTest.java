/*
 * Covers the people's-voice report list on a MainActivity tab and the PublishPeopleLiveActivity
 * posting screen under Robolectric, each test against a PortalServer started in setUp with the
 * user logged out. Tests act through clicks, list calls and onActivityResult, then check rows of
 * the store's brokes and areas tables, toasts, the intent of the next screen, and dialogs, which
 * dialogText reads back as text by walking their views. The standin.lat, standin.lng and
 * standin.address system properties are set before any screen opens, and the posting test expects
 * the screen to show the tail of that address. One test empties the areas table in place and puts
 * its rows back in a finally block.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.PeopleLiveModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import me.maxwin.view.XListView;
import standin.PortalServer;

import static com.drasalin.dyt.Screens.fetch;
import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** People's voice: the tab's list, a report's page, posting with photo, place and area, my reports. */
@RunWith(RobolectricTestRunner.class)
public class PeoplesVoiceTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
        // Set in every setUp, before any screen is built.
        System.setProperty("standin.lat", "37.45");
        System.setProperty("standin.lng", "118.49");
        System.setProperty("standin.address", "中国某省某市府前大街 8 号");
    }

    private MainActivity openTab() throws Exception {
        // setup() takes MainActivity through create, start and resume before the tab is clicked;
        // the wait below needs the brokes table to hold at least one row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_bbs).performClick();
        runUntil("the list shows reports", () -> rows(main) > 0);
        return main;
    }

    private static int rows(Activity a) {
        XListView list = (XListView) a.findViewById(R.id.people_live_list);
        // getCount includes the list's header and footer views, so they are subtracted: 12 with
        // one header and one footer gives 10 report rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Returns the first brokes row whose content equals the text, or null; tests post unique text
     * so the match is their own.
     */
    private JsonObject broke(String content) {
        for (JsonElement e : server.store.table("brokes"))
            if (e.getAsJsonObject().get("content").getAsString().equals(content))
                return e.getAsJsonObject();
        return null;
    }

    /** A picture in the app's files, as the gallery hands it over. */
    static Intent galleryPicture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A new BufferedImage has all-zero pixels, so the file is a black 40 by 30 PNG; a file of
        // the same name is overwritten.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return new Intent().setData(Uri.fromFile(file));
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or hidden dialog gives an empty string, so a contains check simply fails and
        // runUntil tries again.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        // Each TextView, buttons included, adds its text and a newline, and then the children are
        // walked depth-first in order.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    private static void pullDown(View list) {
        // The finger goes down at y 50, moves in steps of 100 up to y 900 with each event timed y
        // milliseconds later, and lifts there; no looper time passes between these events.
        long t = System.currentTimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 900; y += 100)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @Test
    public void theTabPagesItsReportsAndATapOpensTheReportsPage() throws Exception {
        MainActivity main = openTab();
        int total = server.store.table("brokes").size();
        // The first page holds at most 10 reports; with 14 in the store it shows 10, and the
        // second page brings it to 14.
        assertEquals(Math.min(10, total), rows(main));
        ((XListView) main.findViewById(R.id.people_live_list)).startLoadMore();
        runUntil("the second page is added", () -> rows(main) == Math.min(20, total));

        XListView list = (XListView) main.findViewById(R.id.people_live_list);
        // The first report sits after the header views, so its position is the header count; no
        // view is passed and the id is 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = nextScreen();
        assertEquals(HuoDongWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The tapped report is matched back to its store row by content.
        JsonObject first = broke(((PeopleLiveModel) list.getItemAtPosition(list.getHeaderViewsCount())).getContent());
        assertEquals(first.get("url").getAsString(), page.getStringExtra("url"));
        HuoDongWebViewActivity detail = open(page);
        assertTrue(shownText(detail).contains("详情"));
        // The report's page is fetched from its url and must contain the report's text.
        assertTrue(fetch(page.getStringExtra("url"), null).contains(first.get("content").getAsString()));
    }

    @Test
    public void aPostWithPhotoPlaceAndAreaShowsInTheListAndInMine() throws Exception {
        UserManager users = login("13800000000", "123456");
        MainActivity main = openTab();
        main.findViewById(R.id.iv_publish).performClick();
        PublishPeopleLiveActivity publish = open(nextScreen());
        // The wait ends when the screen shows the tail of the standin.address value set in setUp.
        runUntil("the place is found", () -> shownText(publish).contains("某省某市府前大街 8 号"));

        // The second areas row is chosen, so the table needs at least two rows.
        String area = server.store.table("areas").get(1).getAsJsonObject().get("title").getAsString();
        runUntil("the areas are offered", () -> {
            // The area picker is clicked on every try, since the areas may still be loading when
            // the first dialog opens.
            publish.findViewById(R.id.tv_modify).performClick();
            return dialogText().contains(area);
        });
        ViewGroup areas = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // Every item whose text equals the chosen title is clicked.
        for (int i = 0; i < areas.getChildCount(); i++)
            if (((TextView) areas.getChildAt(i)).getText().toString().equals(area))
                areas.getChildAt(i).performClick();

        // Request code 1 hands the picture over as the gallery result.
        publish.onActivityResult(1, Activity.RESULT_OK, galleryPicture("voice.png"));
        String text = "人行道的路灯坏了一周了 " + System.nanoTime();
        ((EditText) publish.findViewById(R.id.et_content)).setText(text);
        publish.findViewById(R.id.next_button).performClick();
        // The post has gone through once the confirmation dialog shows.
        runUntil("the post is accepted", () -> dialogText().contains("您的爆料已提交"));

        JsonObject post = broke(text);
        assertEquals(users.getUid(), post.get("uid").getAsString());
        // The stored address is the tail of the standin.address value, without its leading part.
        assertEquals("某省某市府前大街 8 号", post.get("address").getAsString());
        assertEquals(area, post.get("area_title").getAsString());
        // The post's first image URL must serve a non-empty body.
        assertTrue(fetch(post.getAsJsonArray("imgs").get(0).getAsString(), null).length() > 0);

        // pulled again while the list is still busy with its last refresh
        runUntil("the list shows the post", () -> {
            // Each try pulls the list down again, since one pull can land while a refresh is still
            // running.
            pullDown(main.findViewById(R.id.people_live_list));
            return shownText(main).contains(text);
        });
        ((View) main.findViewById(R.id.people_live_list).getParent()).findViewById(R.id.right_label).performClick();
        MinePeopleLiveActivity mine = open(nextScreen());
        runUntil("my reports show the post", () -> shownText(mine).contains(text));
        // Every brokes row with this user's uid is counted, and tv_count must show that number.
        int count = 0;
        for (JsonElement e : server.store.table("brokes"))
            count += e.getAsJsonObject().get("uid").getAsString().equals(users.getUid()) ? 1 : 0;
        assertEquals(String.valueOf(count), ((TextView) mine.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void withNoAreasFromTheServerABuiltInAreaIsChosen() throws Exception {
        JsonArray areas = server.store.table("areas");
        // A deep copy keeps the rows, because the table itself is emptied in place while the
        // screen reads areas through the server.
        JsonArray kept = areas.deepCopy();
        while (areas.size() > 0)
            areas.remove(0);
        try {
            PublishPeopleLiveActivity publish = open(PublishPeopleLiveActivity.createIntent(RuntimeEnvironment.getApplication()));
            runUntil("the built-in areas are offered", () -> {
                publish.findViewById(R.id.tv_modify).performClick();
                // With the table empty, the picker must offer the screen's built-in area names.
                return dialogText().contains("开发区");
            });
            ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
            for (int i = 0; i < items.getChildCount(); i++)
                if (((TextView) items.getChildAt(i)).getText().toString().equals("开发区"))
                    items.getChildAt(i).performClick();
            // The chosen built-in name is shown as the area.
            assertEquals("开发区", ((TextView) publish.findViewById(R.id.tv_area)).getText().toString());
        } finally {
            // The rows go back even when the test fails, so later tests still find areas.
            areas.addAll(kept);
        }
    }

    @Test
    public void loggedOutTheMobileOptionAsksForLoginAndEmptyTextIsNotSent() throws Exception {
        PublishPeopleLiveActivity publish = open(PublishPeopleLiveActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Logged out, the cb_use_vip option opens the login screen.
        publish.findViewById(R.id.cb_use_vip).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        int before = server.store.table("brokes").size();
        // Nothing has been typed, so the send is refused with a toast.
        publish.findViewById(R.id.next_button).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // Checked with no looper time passing, so the refusal comes before any request.
        assertEquals(before, server.store.table("brokes").size());
    }

    @Test
    public void aServerFailureIsToldAndTheScreenStays() throws Exception {
        login("13800000000", "123456");
        PublishPeopleLiveActivity publish = open(PublishPeopleLiveActivity.createIntent(RuntimeEnvironment.getApplication()));
        ((EditText) publish.findViewById(R.id.et_content)).setText("小区门口的井盖松动了 " + System.nanoTime());
        withServerDown(() -> {
            // Clicked while the server is down, so the send fails and the error toast appears.
            publish.findViewById(R.id.next_button).performClick();
            runUntil("the error is toasted", () -> ServerCode.NET_IO_ERROR.toString().equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed send leaves the screen open for another try.
        assertTrue(!publish.isFinishing());
    }

    @Test
    public void aPostFromAScreenClosedWhileSendingIsAnsweredOnlyOnTheOpenOne() throws Exception {
        login("13800000000", "123456");
        // The first screen is opened through open and stays open; a second one is built apart from
        // it.
        open(PublishPeopleLiveActivity.createIntent(RuntimeEnvironment.getApplication()));
        org.robolectric.android.controller.ActivityController<PublishPeopleLiveActivity> old =
                Robolectric.buildActivity(PublishPeopleLiveActivity.class, PublishPeopleLiveActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        ((EditText) old.get().findViewById(R.id.et_content)).setText("桥下的路面塌了一块 " + System.nanoTime());
        // The second screen sends its post and is destroyed at once, before the answer arrives.
        old.get().findViewById(R.id.next_button).performClick();
        old.pause().stop().destroy();
        // The answer dialog must still appear, on the screen that is open.
        runUntil("the answer is shown", () -> dialogText().contains("您的爆料已提交"));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog's context may wrap its activity, so wrappers are peeled off until an
            // Activity or a context that is not a wrapper is reached.
            android.content.Context owner = d.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity))
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            // No dialog owned by the destroyed screen may show the answer.
            assertTrue(owner != old.get() || !texts(d.getWindow().getDecorView()).contains("您的爆料已提交"));
        }
    }
}
