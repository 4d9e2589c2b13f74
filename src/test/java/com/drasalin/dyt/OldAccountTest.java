/*
 * Robolectric tests drive the older account screens reached from the mine tab against a
 * PortalServer started before each test. The tests read the server's store directly, both to work
 * out the values a screen should show and to confirm what the app wrote back. Each test logs in
 * (or stays logged out), opens screens through tap or open, acts on their views, and then waits
 * with runUntil. The waits cover toasts, counters, dialogs or store rows, because server answers
 * arrive asynchronously. The rows, newest and user helpers query store tables, while submit and
 * toasted wrap the common waits.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.activity.ModifyUserInfoActivity;
import com.drasalin.dyt.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.closeOpened;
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

/** The older generation's account and "mine" screens, from the mine tab MyLoginIndex. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {

    /**
     * Replaced in setUp before every test; every helper that reads the store goes through it, so
     * none can run before setUp.
     */
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // Logging out after the server starts means each test begins with no session; tests that
        // need one call login themselves.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so screens left open by one test do not
        // carry into the next.
        closeOpened();
    }

    private JsonObject user(String uid) {
        // Looked up on each call, so an assertion calls it after the action it checks rather than
        // keeping an earlier row.
        return server.store.find("users", "uid", uid);
    }

    /**
     * Keeps the table's order and returns an empty list when nothing matches; each element is cast
     * to JsonObject, so a non-object element would throw ClassCastException.
     */
    private List<JsonObject> rows(String table, Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store.table(table))
            if (which.test((JsonObject) e))
                list.add((JsonObject) e);
        return list;
    }

    /** The user's newest record of the table. */
    private JsonObject newest(String table, String uid) {
        // Orders by comparing the "times" strings as text, which follows time order only while
        // every row uses the same fixed-width format, e.g. "2099-01-01 00:00" sorts after
        // "2024-05-01 09:30". Optional.get throws NoSuchElementException when the user has no row
        // in the table.
        return rows(table, o -> uid.equals(o.get("uid").getAsString())).stream()
                .max((a, b) -> a.get("times").getAsString().compareTo(b.get("times").getAsString())).get();
    }

    private String smsCode(String mobile) {
        // Throws a NullPointerException when no code row exists yet, so callers first wait for the
        // row, as the forgotten-password and phone-binding tests do.
        return server.store.find("sms_codes", "mobile", mobile).get("code").getAsString();
    }

    private static Intent intent(Class<? extends Activity> screen) {
        // Builds an explicit intent, so a screen can be opened directly without navigating to it.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Sets the text in one step; no key events are sent, so only what the screen reads at submit
     * time matters.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The mine tab, started as DytMain shows it, resumed with the user of the moment. */
    private static MyLoginIndex mineTab() {
        // setup() drives the activity through create, start and resume, so the tab reads the
        // session when it is built and login has to come first.
        ActivityController<MyLoginIndex> mine = Robolectric.buildActivity(MyLoginIndex.class).setup();
        return mine.get();
    }

    /** Taps a view of the screen and opens the screen it starts. */
    private static <T extends Activity> T tap(Activity screen, int id, Class<T> expected) throws Exception {
        // The started intent is checked before it is opened, so tapping the wrong view fails with
        // both class names shown.
        screen.findViewById(id).performClick();
        Intent next = nextScreen();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private static void toasted(String text) throws InterruptedException {
        // Matches a prefix, so a toast that adds detail after its fixed opening still passes;
        // toastText is checked for null first because there may be no toast yet.
        runUntil("the toast " + text, () -> toastText() != null && toastText().startsWith(text));
    }

    /** Submits the profile and waits for the screen to tell it is saved (the server's answer reached the app). */
    private static void submit(ModifyUserInfoActivity profile) throws InterruptedException {
        // right_label is the profile's save action; the server's answer arrives later as a dialog.
        profile.findViewById(R.id.right_label).performClick();
        // Each step of the chain checks for null, because before the answer arrives there may be
        // no dialog, or the latest dialog may lack the message view.
        runUntil("the profile is saved", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains("个人信息更新成功"));
        // Confirming the dialog is what finishes the profile screen, which the next line checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(profile.isFinishing());
    }

    private static String topText(Activity screen, int id) {
        // Each counter is a compound view; its number sits in the text_top child of the given
        // view.
        return ((TextView) screen.findViewById(id).findViewById(R.id.text_top)).getText().toString();
    }

    // ---- the mine tab and its lists

    @Test
    public void theMineTabShowsTheUsersCountersThenMessagesAndFavourites() throws Exception {
        login("13800000000", "123456");
        MyLoginIndex mine = mineTab();
        // The expected counters are counted from the store before the tab renders and kept as
        // strings, because topText returns text.
        String mes = String.valueOf(rows("messages", o -> "1001".equals(o.get("uid").getAsString())).size());
        String micro = String.valueOf(rows("photos", o -> "1001".equals(o.get("uid").getAsString())).size());
        String broke = String.valueOf(rows("brokes", o -> "1001".equals(o.get("uid").getAsString())).size());
        // The counters come from an asynchronous request, so the wait ends only when all three
        // match at once.
        runUntil("the counters are the server's", () -> mes.equals(topText(mine, R.id.my_index_info))
                && micro.equals(topText(mine, R.id.my_index_takephoto)) && broke.equals(topText(mine, R.id.my_index_broke)));
        assertTrue(shownText(mine).contains(user("1001").get("nick").getAsString()));

        MyMsg messages = tap(mine, R.id.my_index_info, MyMsg.class);
        // The first page holds at most 20 messages, so 35 messages give 20 rows and 7 messages
        // give 7.
        runUntil("the messages are listed", () -> messages.msgadt.getCount() == Math.min(20, Integer.parseInt(mes)));
        // The row is built from the adapter with the list as parent; the first row must be the
        // user's newest message.
        View top = messages.msgadt.getView(0, null, messages.mymsgfov_ptrList.getRefreshableView());
        assertEquals(newest("messages", "1001").get("content").getAsString(),
                ((TextView) top.findViewById(R.id.list_item_news_content)).getText().toString());

        MyFov favourites = tap(mine, R.id.my_index_collection, MyFov.class);
        // The first page of favourites holds 10 rows, so this wait ends only if the user has at
        // least 10 favourites.
        runUntil("the favourites are listed", () -> favourites.fovadt.getCount() == 10);
        View first = favourites.fovadt.getView(0, null, favourites.mymsgfov_ptrList.getRefreshableView());
        assertEquals(newest("favorites", "1001").get("title").getAsString(),
                ((TextView) first.findViewById(R.id.list_item_name_name)).getText().toString());
        // a favourite opens its page
        first.performClick();
        // A favourite row starts NewsCount, and its newsUrl extra must equal the stored
        // favourite's url.
        Intent page = nextScreen();
        assertEquals(NewsCount.class.getName(), page.getComponent().getClassName());
        assertEquals(newest("favorites", "1001").get("url").getAsString(), page.getStringExtra("newsUrl"));
    }

    @Test
    public void pullingUpTheMessagesAddsTheSecondPageOnce() throws Exception {
        login("13800000000", "123456");
        int total = rows("messages", o -> "1001".equals(o.get("uid").getAsString())).size();
        MyMsg messages = tap(mineTab(), R.id.my_index_info, MyMsg.class);
        // This assumes the user has more than 20 messages, so that a second page exists.
        runUntil("the first page is listed", () -> messages.msgadt.getCount() == 20);
        ListView list = messages.mymsgfov_ptrList.getRefreshableView();
        // Selecting the last row of the first page puts the list at its end, where a pull up asks
        // for the next page.
        list.setSelection(19);
        // The pull is repeated inside the wait in case an early pull lands before the list
        // settles; the count must equal the whole total, so a page added twice would overshoot it.
        runUntil("the second page is added", () -> {
            pullUp(messages.mymsgfov_ptrList);
            return messages.msgadt.getCount() == total;
        });
    }

    @Test
    public void aMerchantRedeemsAUsersExchangeSerialOnce() throws Exception {
        login("13900000000", "654321");
        // The merchant's view on the mine tab opens the shop list used for checking exchange
        // serials.
        MyBusiness shops = tap(mineTab(), R.id.my_index_jifenchecke, MyBusiness.class);
        String shopName = server.store.find("shops", "id", "404").get("name").getAsString();
        runUntil("the merchant's shops are listed", () -> shownText(shops).contains(shopName));
        // The scan assumes shop 404 is among the rows, which the wait on its name above
        // establishes.
        int row = 0;
        while (!"404".equals(((Map<?, ?>) shops.adapter.getItem(row)).get("id")))
            row++;
        shops.adapter.getView(row, null, shops.lv).findViewById(R.id.button).performClick();
        Intent checkIntent = nextScreen();
        // The check screen is told which shop it checks through the "id" extra.
        assertEquals("404", checkIntent.getStringExtra("id"));
        JiFenCheck check = open(checkIntent);

        // An empty serial is refused on the screen with a prompt toast.
        check.findViewById(R.id.jifen_button_check).performClick();
        toasted("请输入流水号");
        type(check, R.id.jifen_check_number, "31180601");
        check.findViewById(R.id.jifen_button_check).performClick();
        // The row is fetched once; the wait then re-reads "state" on it until the server marks it
        // used with "1".
        JsonObject exchange = server.store.find("exchanges", "sn", "31180601");
        runUntil("the serial is used", () -> "1".equals(exchange.get("state").getAsString()));
        // A second check of the same serial is refused with a toast that opens with the
        // already-used message.
        check.findViewById(R.id.jifen_button_check).performClick();
        toasted("该兑换码已于");
    }

    @Test
    public void theReferralScreenShowsMyCodeAndBindsAReferrerOnce() throws Exception {
        login("13600001184", "old1184");
        TuijianManage referral = tap(mineTab(), R.id.my_index_tuijian, TuijianManage.class);
        // The user's own referral code shown here is the user's mobile number.
        runUntil("my code is shown", () -> shownText(referral).contains("13600001184"));
        // An empty submit only prompts for a code.
        referral.findViewById(R.id.tuijian_submit).performClick();
        toasted("请填写推广人渠道号");

        // The referrer is entered by the mobile of user 1001, and the screen then shows that
        // user's nick.
        type(referral, R.id.tuijian_submit_content, "13800000000");
        referral.findViewById(R.id.tuijian_submit).performClick();
        toasted("推荐人设置成功");
        runUntil("my referrer is shown", () -> shownText(referral).contains(user("1001").get("nick").getAsString()));
        // Once a referrer is bound, the number input is hidden.
        assertEquals(View.GONE, referral.findViewById(R.id.tuijan_man_number).getVisibility());
        // The stored referral links uid 1184 to the referrer's uid rather than to the mobile
        // typed.
        assertEquals("1001", server.store.find("referrals", "uid", "1184").get("referrer").getAsString());
        // a second referrer is refused by the server
        referral.findViewById(R.id.tuijian_submit).performClick();
        toasted("您已设置过推荐人");
    }

    @Test
    public void feedbackIsSentWithItsTextAndEmptyTextIsRefused() throws Exception {
        login("13600001182", "old1182");
        SubmitFeedback feedback = tap(mineTab(), R.id.my_index_opinion, SubmitFeedback.class);
        // An empty submit is refused on the screen, and the screen stays open.
        feedback.findViewById(R.id.feedback_submit).performClick();
        toasted("请输入信息");
        assertFalse(feedback.isFinishing());

        String text = "老版意见：希望增加夜间模式 100%";
        type(feedback, R.id.feedback_content, text);
        feedback.findViewById(R.id.feedback_submit).performClick();
        toasted("反馈成功");
        assertTrue(feedback.isFinishing());
        // The row is found by exact content, so any change to the non-ASCII characters or the %
        // sign on the way to the server fails the lookup; get(0) throws when nothing matches.
        JsonObject sent = rows("feedbacks", o -> text.equals(o.get("content").getAsString())).get(0);
        // The uid and mobile are never typed; they must come from the logged-in session.
        assertEquals("1182", sent.get("uid").getAsString());
        assertEquals("13600001182", sent.get("mobile").getAsString());
    }

    @Test
    public void thePasswordIsChangedWithTheOldOneAndTheSessionGoesOn() throws Exception {
        login("13600001183", "old1183");
        ChangePwd change = tap(mineTab(), R.id.my_index_changepwd, ChangePwd.class);
        // The new password and its confirmation match, so only the wrong old password can cause
        // the refusal.
        type(change, R.id.change_pwd_old, "wrong1");
        type(change, R.id.change_pwd_new, "new1183");
        type(change, R.id.change_pwd_confirmnew, "new1183");
        change.findViewById(R.id.change_pwd_submit).performClick();
        toasted("原密码错误");

        // Only the old field is retyped; the new fields keep their values from the failed attempt.
        type(change, R.id.change_pwd_old, "old1183");
        change.findViewById(R.id.change_pwd_submit).performClick();
        toasted("密码修改成功");
        assertTrue(change.isFinishing());
        assertEquals("new1183", user("1183").get("password").getAsString());
        // the new acctoken is the session's
        assertEquals(user("1183").get("acctoken").getAsString(), UserManager.getInstance().getUserInfo().getAcctoken());
        UserManager.getInstance().logout();
        // Logging in again with the new password must reach the same uid.
        assertEquals("1183", login("13600001183", "new1183").getUid());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeTheServerSent() throws Exception {
        // Opened with no session, as a user who cannot log in would reach it.
        ForgetPwd forget = open(intent(ForgetPwd.class));
        type(forget, R.id.forget_pwd_phone, "13600001181");
        forget.findViewById(R.id.forget_pwd_getmsg).performClick();
        // The code is read only after the server has stored it, since smsCode throws when no row
        // exists.
        runUntil("the server sent a code", () -> server.store.find("sms_codes", "mobile", "13600001181") != null);
        type(forget, R.id.forget_pwd_checkmsg, smsCode("13600001181"));
        forget.findViewById(R.id.forget_pwd_next).performClick();
        // A correct code moves on to RestPwd; the intent is kept so it can be opened a second time
        // below.
        Intent resetIntent = nextScreen();
        assertEquals(RestPwd.class.getName(), resetIntent.getComponent().getClassName());
        RestPwd reset = open(resetIntent);
        type(reset, R.id.reset_pwd, "reset81");
        type(reset, R.id.reset_pwd_confirm, "reset81");
        reset.findViewById(R.id.reset_pwd_submit).performClick();
        toasted("修改成功");
        // A successful reset sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("1181", login("13600001181", "reset81").getUid());

        // a code used once, or none, is refused
        RestPwd again = open(resetIntent);
        // The reopened screen comes from the same intent as the first reset, so this submit reuses
        // a code already spent; the refusal and the unchanged password show that the server
        // accepts each code once.
        type(again, R.id.reset_pwd, "again81");
        type(again, R.id.reset_pwd_confirm, "again81");
        again.findViewById(R.id.reset_pwd_submit).performClick();
        toasted("验证码错误");
        assertEquals("reset81", user("1181").get("password").getAsString());
    }

    @Test
    public void aNewPhoneIsBoundWithItsCode() throws Exception {
        login("13600001186", "old1186");
        PerfectInfoBindingPhone bind = open(intent(PerfectInfoBindingPhone.class));
        // The bind screen shows the current mobile from the session.
        assertTrue(shownText(bind).contains("13600001186"));
        type(bind, R.id.perfect_info_binding_newphone, "13600011186");
        bind.findViewById(R.id.perfect_info_binding_getmsg).performClick();
        runUntil("the server sent a code", () -> server.store.find("sms_codes", "mobile", "13600011186") != null);
        // The wrong code is chosen to differ from the real one: if the server's code is "000000"
        // then "111111" is typed, otherwise "000000".
        type(bind, R.id.perfect_info_binding_news, "000000".equals(smsCode("13600011186")) ? "111111" : "000000");
        bind.findViewById(R.id.perfect_info_binding_ok).performClick();
        toasted("验证码错误");

        type(bind, R.id.perfect_info_binding_news, smsCode("13600011186"));
        bind.findViewById(R.id.perfect_info_binding_ok).performClick();
        toasted("手机号绑定成功！");
        assertTrue(bind.isFinishing());
        // The new mobile must reach both the store and the session.
        assertEquals("13600011186", user("1186").get("mobile").getAsString());
        assertEquals("13600011186", UserManager.getInstance().getUserInfo().getMobile());
        UserManager.getInstance().logout();
        // Logging in with the new mobile and the unchanged password reaches the same uid.
        assertEquals("1186", login("13600011186", "old1186").getUid());
    }

    @Test
    public void theNickAndTheInterestsPickedOnTheOldScreensAreSavedToTheProfile() throws Exception {
        login("13600001185", "old1185");
        // The current nick is passed in the info_name extra; the typed name replaces it.
        PerfectInfromationChangeName name = open(intent(PerfectInfromationChangeName.class).putExtra("info_name", "老版改资料的小沈"));
        type(name, R.id.perfect_info_changename, "小沈新名字");
        // Confirming the name opens the profile screen, and that screen's save is what writes the
        // nick to the server.
        ModifyUserInfoActivity profile = tap(name, R.id.perfect_info_changeok, ModifyUserInfoActivity.class);
        submit(profile);
        assertEquals("小沈新名字", user("1185").get("nick").getAsString());

        // The indexinterest extra preselects one interest before the test picks a second.
        PerfectInfoIntererst interests = open(intent(PerfectInfoIntererst.class).putExtra("indexinterest", "旅游"));
        GridView grid = (GridView) interests.findViewById(R.id.perfect_info_intererst_gv);
        // The grid position is taken from the interestdata array, so this holds only while the
        // grid's adapter follows that array's order.
        int photos = Arrays.asList(ModifyUserInfoActivity.interestdata).indexOf("摄影");
        // The click passes the row view, its position, and an id equal to the position.
        grid.performItemClick(grid.getAdapter().getView(photos, null, grid), photos, photos);
        profile = tap(interests, R.id.perfect_info_intererstok, ModifyUserInfoActivity.class);
        assertTrue(shownText(profile).contains("旅游") && shownText(profile).contains("摄影"));
        submit(profile);
        String saved = user("1185").get("interest").getAsString();
        // The saved interest value must hold both picks as objects with their ids; the saved value
        // is the assertion's message, so a failure shows it.
        assertTrue(saved, saved.contains("{\"id\":\"2\",\"name\":\"旅游\"}") && saved.contains("{\"id\":\"4\",\"name\":\"摄影\"}"));
        // Saving the interests must leave the nick from the first save unchanged.
        assertEquals("小沈新名字", user("1185").get("nick").getAsString());
    }

    @Test
    public void loggedOutTheListsAndThePasswordScreenSendToTheLoginAndNoServerMeansNoList() throws Exception {
        // Each of these screens, opened with no session, starts the login screen at once.
        for (Class<? extends Activity> screen : Arrays.asList(MyFov.class, MyMsg.class, ChangePwd.class)) {
            open(intent(screen));
            assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        }
        login("13800000000", "123456");
        withServerDown(() -> {
            MyFov favourites = open(intent(MyFov.class));
            // The wait ends once the list's task is no longer running; with the server down, no
            // rows may be added.
            runUntil("the list has tried the server", () -> !favourites.fovtask.getStatus().equals(AsyncTask.Status.RUNNING));
            assertEquals(0, favourites.fovadt.getCount());
        });
    }
}
