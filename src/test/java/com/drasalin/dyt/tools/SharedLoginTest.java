/*
 * Checks that logging in through LoginActivity, reached from the old MyLoginIndex page, is also
 * seen by the old login checks: LoginChecker and the userID preference read through DytUtils
 * follow UserManager. Logging out with the old page's button and its confirm dialog then ends the
 * UserManager session and empties the stored token, and the page stops showing the nick.
 */
package com.drasalin.dyt.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.drasalin.dyt.MyLoginIndex;
import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedLoginTest {

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        UserManager.getInstance().logout();
    }

    @Test
    public void aLoginOnTheNewScreenIsTheOldScreensLoginAndLoggingOutThereEndsBoth() throws Exception {
        // setup() takes the page through create, start and resume, so its login button is live
        // before the click.
        ActivityController<MyLoginIndex> mine = Robolectric.buildActivity(MyLoginIndex.class).setup();
        assertFalse(new LoginChecker().isLoggedIn(mine.get()));
        mine.get().findViewById(R.id.my_index_login).performClick();
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = open(login);
        ((EditText) loginActivity.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) loginActivity.findViewById(R.id.et_pwd)).setText("123456");
        loginActivity.findViewById(R.id.sbumit_button).performClick();
        // The login screen finishing is taken as the sign that the login answer has been handled.
        runUntil("the login screen closes", loginActivity::isFinishing);

        // The page is paused and resumed so that any state it reads on resume reflects the new
        // login before the checks below.
        mine.pause().resume();
        assertTrue(new LoginChecker().isLoggedIn(mine.get()));
        // "1001" is the user ID this account is expected to have in the server's data.
        assertEquals("1001", new DytUtils().getPref(mine.get(), "userID"));
        String nick = UserManager.getInstance().getUserInfo().getNick();
        runUntil("the old mine page shows the user", () -> shownText(mine.get()).contains(nick));

        mine.get().findViewById(R.id.my_index_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the user is logged out", () -> !UserManager.getInstance().isLogin());
        // Once the user is logged out, the token preference reads as an empty string.
        assertEquals("", new DytUtils().getPref(mine.get(), "userAcctoken"));
        assertFalse(shownText(mine.get()).contains(nick));
    }
}
