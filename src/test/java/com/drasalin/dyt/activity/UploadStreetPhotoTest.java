/*
 * Uploads street photos through the upload screen against the portal server and checks what
 * reaches its photos table and where the photo then shows. setUp sets the standin.lat, standin.lng
 * and standin.address system properties, and uploadScreen waits until that address appears on the
 * upload screen. The helpers carry the steps in order: open the screen from all photos, choose a
 * tag and hand the tag list's result back to the upload screen, then find the sent photo by its
 * unique description. Each test logs out first and logs in itself where the upload needs a user.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.Tag;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static com.drasalin.dyt.activity.PeoplesVoiceTest.dialogText;
import static com.drasalin.dyt.activity.PeoplesVoiceTest.galleryPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading a street photo: picture, text, tag and place; it then shows in all photos, its tag and mine. */
@RunWith(RobolectricTestRunner.class)
public class UploadStreetPhotoTest {

    private PortalServer server;
    private String place;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
        // The nanoTime remainder varies the number in the place name between runs, so the address
        // this test waits for is unlikely to match one stored by an earlier run.
        place = "某市滨河路 " + System.nanoTime() % 100000 + " 号";
        System.setProperty("standin.lat", "37.46");
        System.setProperty("standin.lng", "118.50");
        System.setProperty("standin.address", place);
    }

    private LookAllPhotoActivity allPhotos() throws Exception {
        return open(LookAllPhotoActivity.createIntent(Robolectric.setupActivity(MainActivity.class)));
    }

    /** The upload screen from all photos' "上传", the place found. */
    private UploadStreetMateActivity uploadScreen() throws Exception {
        // The "上传" label on all photos opens the upload screen when a user is logged in and the
        // login screen otherwise, as the second test shows.
        allPhotos().findViewById(R.id.right_label).performClick();
        UploadStreetMateActivity upload = open(nextScreen());
        runUntil("the place is found", () -> shownText(upload).contains(place));
        return upload;
    }

    private JsonObject photo(String content) {
        for (JsonElement e : server.store.table("photos"))
            if (e.getAsJsonObject().get("content").getAsString().equals(content))
                return e.getAsJsonObject();
        // No photo with that content gives null, so a caller reading from the result fails there.
        return null;
    }

    /** Chooses the tag on the tag list the upload screen opens, handing it back as the list does. */
    private Tag chooseTag(UploadStreetMateActivity upload, String id) throws Exception {
        upload.findViewById(R.id.tv_add_tag).performClick();
        TagListActivity tags = open(nextScreen());
        String name = server.store.find("micro_tags", "id", id).get("content").getAsString();
        runUntil("the tags are shown", () -> shownText(tags).contains(name));
        ViewGroup all = (ViewGroup) tags.findViewById(R.id.all_tagview);
        for (int i = 0; i < all.getChildCount(); i++)
            if (((TextView) all.getChildAt(i)).getText().toString().contains(name))
                all.getChildAt(i).performClick();
        // The tag list's result intent is handed to onActivityResult with request code 2 by the
        // test itself; code 1 is used for the gallery picture.
        upload.onActivityResult(2, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        // The Tag is read from the same intent's "item_tag" extra, so it is the one the upload
        // screen received.
        return (Tag) shadowOf(tags).getResultIntent().getSerializableExtra("item_tag");
    }

    @Test
    public void anUploadedPhotoShowsInAllPhotosUnderItsTagAndInMine() throws Exception {
        UserManager users = login("13800000000", "123456");
        UploadStreetMateActivity upload = uploadScreen();
        Tag tag = chooseTag(upload, "34");
        upload.onActivityResult(1, Activity.RESULT_OK, galleryPicture("street.png"));
        // The nanoTime suffix makes the description unique, which is what lets photo(text) find
        // this upload's row.
        String text = "傍晚的滨河路 " + System.nanoTime();
        ((EditText) upload.findViewById(R.id.et_photo_desc)).setText(text);
        upload.findViewById(R.id.next_button).performClick();
        // Success is read from the dialog's text, not from a toast.
        runUntil("the upload is accepted", () -> dialogText().contains("照片信息提交成功"));

        JsonObject sent = photo(text);
        assertEquals(users.getUid(), sent.get("uid").getAsString());
        assertEquals(34, sent.get("tag").getAsInt());
        assertEquals(place, sent.get("address").getAsString());
        // The stored picurl must serve a non-empty body, showing that the picture itself was
        // uploaded and not only its fields.
        try (InputStream in = new URL(sent.get("picurl").getAsString()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        LookAllPhotoActivity allPhotos = allPhotos();
        runUntil("all photos show it", () -> shownText(allPhotos).contains(place));
        TagDetailActivity tagged = open(TagDetailActivity.newIntent(allPhotos, tag));
        runUntil("its tag shows it", () -> shownText(tagged).contains(place));
        MineStreetMateActivity mine = open(MineStreetMateActivity.createIntent(allPhotos, null));
        runUntil("my photos show it", () -> shownText(mine).contains(place));
    }

    @Test
    public void loggedOutUploadAsksForLoginAndNoPhotoIsNotSent() throws Exception {
        allPhotos().findViewById(R.id.right_label).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());

        login("13800000000", "123456");
        UploadStreetMateActivity upload = uploadScreen();
        // The table size is taken before the tap; with no picture chosen, the upload stops at the
        // toast and adds no row.
        int before = server.store.table("photos").size();
        ((EditText) upload.findViewById(R.id.et_photo_desc)).setText("没有照片的描述文字");
        upload.findViewById(R.id.next_button).performClick();
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store.table("photos").size());
    }

    @Test
    public void aServerFailureIsTold() throws Exception {
        login("13800000000", "123456");
        UploadStreetMateActivity upload = uploadScreen();
        chooseTag(upload, "33");
        upload.onActivityResult(1, Activity.RESULT_OK, galleryPicture("street2.png"));
        ((EditText) upload.findViewById(R.id.et_photo_desc)).setText("服务器不通时的照片");
        // The tag and picture were chosen while the server was up, so only the submit meets the
        // downed server.
        withServerDown(() -> {
            upload.findViewById(R.id.next_button).performClick();
            runUntil("the error is toasted", () -> ServerCode.NET_IO_ERROR.toString().equals(ShadowToast.getTextOfLatestToast()));
        });
    }
}
