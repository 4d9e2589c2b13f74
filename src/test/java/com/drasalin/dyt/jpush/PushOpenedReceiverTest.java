/*
 * Sends a JPush "notification opened" broadcast that carries a news item's extras, then follows
 * what the app does with it. MainActivity is started first, and opening it starts
 * NewsWebViewActivity with the news URL in its jump model. After that the stored push info must be
 * empty, and a second opening of MainActivity must start nothing, which shows the push is acted on
 * once.
 */
package com.drasalin.dyt.jpush;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.activity.NewsWebViewActivity;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import standin.PortalServer;

import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushOpenedReceiverTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Logging out before each test makes the run start from the logged-out state, whatever an
        // earlier test left.
        UserManager.getInstance().logout();
    }

    @Test
    public void anOpenedPushOpensTheAppAndThenTheNewsItemOnce() throws Exception {
        JsonObject news = server.store.find("news", "id", "102");
        JsonObject extras = new JsonObject();
        // Only id, title and url are copied from the stored news row; types and attr then name the
        // detail target, with attr repeating the id "102".
        for (String key : new String[] {"id", "title", "url"})
            extras.add(key, news.get(key));
        extras.addProperty("types", "newsdetail");
        extras.addProperty("attr", "102");
        Application app = RuntimeEnvironment.getApplication();
        // The extras are sent as one JSON string under EXTRA_EXTRA, and setPackage limits the
        // broadcast to the app's own package.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
        // Idling the main looper runs the queued broadcast delivery before nextScreen is read;
        // without it no activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idle();

        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        open(main);
        Intent item = nextScreen();
        assertEquals(NewsWebViewActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(news.get("url").getAsString(), ((JumpCenterModel) item.getSerializableExtra("jump_center_model")).getUrl());

        // An empty string, not null, is the expected value once the push has been handled.
        assertEquals("", PreferenceHelper.getString("extra_push_info"));
        open(new Intent(app, MainActivity.class));
        // A null here means that opening MainActivity again started no activity, so the saved push
        // was not replayed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
