/*
 * Checks what the "mine" tab's rows and the settings screen do against a fresh PortalServer, with
 * the user logged out at the start of each test. mineTab builds a MainActivity and switches to the
 * account tab. The row helpers find a row by its title text in the items list, then click it or
 * read its switch image. dialogSaying waits for the newest dialog that is showing with a message
 * containing the given text. Tests edit the store's config and the saved preferences, and the
 * update test puts the version back afterwards.
 */
package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.activity.SettingActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.update.UpdateDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import standin.PortalServer;

import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows of the "mine" tab, and SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        UserManager.getInstance().logout();
    }

    private static MainActivity mineTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_account).performClick();
        // The tab counts as shown once its login button view can be found.
        runUntil("the mine tab is shown", () -> main.findViewById(R.id.rl_user_login_btn) != null);
        return main;
    }

    /** The row of the list with the title. */
    private static int row(MainActivity main, String title) {
        ListView list = (ListView) main.findViewById(R.id.items);
        // Starts at position 1, so position 0 is never matched. Each row view is built fresh by
        // the adapter, rows without an item text view are skipped, and the first row whose title
        // matches is returned.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item);
            if (text != null && text.getText().toString().equals(title))
                return i;
        }
        throw new AssertionError("no row " + title);
    }

    private static void tapRow(MainActivity main, String title) {
        ListView list = (ListView) main.findViewById(R.id.items);
        int i = row(main, title);
        // Clicks with a freshly built row view and with the position as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The switch image the row shows. */
    private static int rowImage(MainActivity main, String title) {
        ListView list = (ListView) main.findViewById(R.id.items);
        ImageView image = (ImageView) list.getAdapter().getView(row(main, title), null, list).findViewById(R.id.arrow);
        // Returns the resource id the drawable was created from, so it can be compared with
        // R.drawable values.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static Dialog dialogSaying(String text) throws InterruptedException {
        // Only the newest dialog is checked, and it must exist, be showing, have a message view
        // and contain the text; older dialogs are ignored.
        runUntil("a dialog saying " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOrSaysItIsTheLatest() throws Exception {
        // The config object is the store's own, so changes to it change what the server replies.
        JsonObject config = server.store.data.getAsJsonObject("config");
        MainActivity main = mineTab();
        tapRow(main, "版本更新");
        // With the store's version as it stands, the check must show an UpdateDialog carrying the
        // store's update message and title.
        Dialog update = dialogSaying(config.get("update_msg").getAsString());
        assertTrue(update instanceof UpdateDialog);
        assertEquals(config.get("update_title").getAsString(), ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
        update.dismiss();

        String version = config.get("version").getAsString();
        // Version "1.0" must make the check say the app is up to date, in a dialog that is not an
        // UpdateDialog; the finally block restores the version.
        config.addProperty("version", "1.0");
        try {
            tapRow(main, "版本更新");
            assertFalse(dialogSaying("已是最新版本") instanceof UpdateDialog);
        } finally {
            config.addProperty("version", version);
        }
    }

    @Test
    public void cachePushAndAboutRowsDoTheirJobs() throws Exception {
        MainActivity main = mineTab();
        tapRow(main, "清理缓存");
        // The cache row must show a dialog mentioning the cache, which is then closed.
        dialogSaying("缓存");
        ShadowDialog.getLatestDialog().dismiss();

        // With push on before the tap, the tap must stop push, store false and show the
        // closed-switch image; with push off it does the reverse.
        boolean wasOn = PreferenceHelper.getBoolean("push_switch");
        tapRow(main, "推送通知");
        assertEquals(wasOn, JPushInterface.isPushStopped(main));
        assertEquals(!wasOn, PreferenceHelper.getBoolean("push_switch"));
        int shown = rowImage(main, "推送通知");
        assertEquals(wasOn ? R.drawable.ic_swich_close : R.drawable.ic_switch_open, shown);
        // the state is kept: a new tab shows it, and the next tap turns it back
        MainActivity again = mineTab();
        assertEquals(shown, rowImage(again, "推送通知"));
        // The second tap must undo the first, in push state and in the stored preference alike.
        tapRow(again, "推送通知");
        assertEquals(!wasOn, JPushInterface.isPushStopped(again));
        assertEquals(wasOn, PreferenceHelper.getBoolean("push_switch"));

        tapRow(main, "关于我们");
        Intent about = nextScreen();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about page is recognised by its path in the text of the intent's extras.
        assertTrue(about.getExtras().toString().contains("/data/about.html"));
    }

    @Test
    public void logoutShowsTheLoginButtonAgainAndAccountRowsAskForALogin() throws Exception {
        // Logs in first, so the tab must start without the login/register button.
        login("13700000000", "abc123");
        MainActivity main = mineTab();
        assertFalse(shownText(main).contains("登录/注册"));
        tapRow(main, "退出登录");
        // The logout takes effect only after the dialog's positive button is pressed.
        dialogSaying("退出当前账户").findViewById(R.id.dialog_positive).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(shownText(main).contains("登录/注册"));
        // logged out, an account row asks for the login first
        tapRow(main, "修改密码");
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void theSettingScreenSwitchesModeAndLogsOut() throws Exception {
        login("13700000000", "abc123");
        // The debug-mode flag is read first, because switching environments must flip it, log the
        // user out, set RESULT_OK and finish the screen.
        boolean debug = PreferenceHelper.getBoolean("user_debug_mode");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        setting.findViewById(R.id.rl_change_env).performClick();
        dialogSaying("切换成功").findViewById(R.id.dialog_positive).performClick();
        assertEquals(!debug, PreferenceHelper.getBoolean("user_debug_mode"));
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
    }
}
