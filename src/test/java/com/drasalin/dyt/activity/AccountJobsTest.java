/*
 * Robolectric tests that run the mine tab's account jobs end to end against a PortalServer started
 * before each test. Each test types into a screen's EditTexts and taps its buttons. It then waits
 * with runUntil for a toast, a dialog, a started screen or shown text, and checks the server's
 * store tables for what the app sent. Screens started for a result do not report back by
 * themselves, so the tests hand their results to the caller with receiveResult. setUp logs out
 * first; tests that need a user log in through Screens.login.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.UserManager;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.PortalServer;

import static com.drasalin.dyt.Screens.login;
import static com.drasalin.dyt.Screens.nextScreen;
import static com.drasalin.dyt.Screens.open;
import static com.drasalin.dyt.Screens.runUntil;
import static com.drasalin.dyt.Screens.shownText;
import static com.drasalin.dyt.Screens.withServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the "mine" tab: login, password reset and change, phone, profile, referral, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Its store is read with find and table to get the expected values and to see what the app
     * wrote.
     */
    private PortalServer server;
    /**
     * The instance returned by UserManager.getInstance(); tests read isLogin and getUserInfo from
     * it after the screens finish their work.
     */
    private UserManager users;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        users = UserManager.getInstance();
        users.logout();
    }

    /**
     * The "users" record with that uid; fields such as nick, password and acctoken are read from
     * it as expected values.
     */
    private JsonObject user(String uid) {
        return server.store.find("users", "uid", uid);
    }

    /**
     * Reads the code the server stored for the mobile number, so the test never needs the text
     * message itself.
     */
    private String smsCode(String mobile) {
        return server.store.find("sms_codes", "mobile", mobile).get("code").getAsString();
    }

    /**
     * Only sets the text; no key events are sent.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void toasted(String text) throws InterruptedException {
        // Exact match, so a toast with any extra text never satisfies the wait.
        runUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the app's dialog with the message, then taps its positive button. */
    private static void confirm(String message) throws InterruptedException {
        // All four checks are needed because the latest dialog may be absent, dismissed, or a
        // layout without dialog_message; the message only has to be contained.
        runUntil("the dialog " + message, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString().contains(message));
        // The positive button is tapped only once the wait has seen the message.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    /** Taps the choice with the text in the action sheet just opened. */
    private static void pick(String choice) {
        // Every child is read as a TextView, and each child whose text equals the choice is
        // tapped. A choice that matches nothing taps nothing, so a wrong name shows up only in
        // later assertions.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++)
            if (((TextView) items.getChildAt(i)).getText().toString().equals(choice))
                items.getChildAt(i).performClick();
    }

    /** The main screen on its "mine" tab. */
    private static MainActivity mineTab() throws InterruptedException {
        // Built directly, not through Screens.open. The tab's views appear only after the looper
        // runs, hence the wait for the login button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_account).performClick();
        runUntil("the mine tab is shown", () -> main.findViewById(R.id.rl_user_login_btn) != null);
        return main;
    }

    /** Taps the row of the "mine" tab's list with the title. */
    private static void tapRow(MainActivity main, String title) {
        ListView list = (ListView) main.findViewById(R.id.items);
        // The search starts at position 1, so position 0 is never checked.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh through getView with no convertView; performItemClick
            // then gets that row with i as both position and id.
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.item);
            if (text != null && text.getText().toString().equals(title)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void loginFromTheMineTabShowsTheUsersNickAndCounters() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.rl_user_login_btn).performClick();
        Intent loginIntent = nextScreen();
        LoginActivity login = open(loginIntent);
        type(login, R.id.et_username, "13800000000");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.sbumit_button).performClick();
        // The login screen finishes itself once the server accepts the login.
        runUntil("the login screen closes", login::isFinishing);

        // Login was started for a result, and Robolectric does not deliver it, so RESULT_OK with
        // no data is handed to the main screen here.
        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null);
        JsonObject me = user("1001");
        runUntil("the tab shows the nick", () -> shownText(main).contains(me.get("nick").getAsString()));
        // Counts the message rows of uid 1001; the tab's badge must show that count.
        int messages = 0;
        for (JsonElement m : server.store.table("messages"))
            messages += "1001".equals(m.getAsJsonObject().get("uid").getAsString()) ? 1 : 0;
        assertEquals(String.valueOf(messages), ((TextView) main.findViewById(R.id.tv_mine_msg_count)).getText().toString());
        assertFalse(shownText(main).contains("登录/注册"));
    }

    @Test
    public void loginRefusesWhatTheServerOrTheScreenRefuses() throws Exception {
        LoginActivity login = open(LoginActivity.createIntent(RuntimeEnvironment.getApplication()));
        // With the form empty, the screen refuses before any request, so the toast is checked at
        // once. No dialog has been created at all.
        login.findViewById(R.id.sbumit_button).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        type(login, R.id.et_username, "13800000000");
        type(login, R.id.et_pwd, "wrong-password");
        login.findViewById(R.id.sbumit_button).performClick();
        // The server refuses the wrong password; the next attempt uses an unregistered number and
        // is refused with another message.
        toasted("密码错误");
        type(login, R.id.et_username, "13500000000");
        login.findViewById(R.id.sbumit_button).performClick();
        toasted("该手机号未注册");
        assertFalse(users.isLogin());

        login.findViewById(R.id.tv_login_qq).performClick();
        // The QQ login button ends in this toast here.
        toasted("授权出错,请稍候再试");

        ((ViewGroup) login.findViewById(R.id.checkBox)).getChildAt(1).performClick();
        Intent agreement = nextScreen();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getExtras().toString().contains("/data/agreement.html"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.createIntent(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity forget = open(nextScreen());
        type(forget, R.id.et_phone_number, "13600000091");
        forget.findViewById(R.id.btn_get_vcode).performClick();
        toasted("验证码发送成功");
        // The code just stored for the number lets the submit go through to the reset screen.
        type(forget, R.id.et_vcode, smsCode("13600000091"));
        forget.findViewById(R.id.sbumit_button).performClick();

        ResetPwdActivity reset = open(nextScreen());
        type(reset, R.id.et_new_pwd, "zhao-new");
        type(reset, R.id.et_new_pwd_again, "zhao-new");
        reset.findViewById(R.id.submit).performClick();
        toasted("修改成功");
        // A successful reset finishes the reset screen and the forget screen together.
        assertTrue(reset.isFinishing() && forget.isFinishing());
        // The new password logs in to the same account, whose nick comes back unchanged.
        assertEquals("忘了密码的小赵", login("13600000091", "zhao-new").getUserInfo().getNick());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        // The intent carries a code the server never sent, so the server refuses it, the screen
        // stays open and the stored password is not the new one.
        ResetPwdActivity reset = open(ResetPwdActivity.createIntent(RuntimeEnvironment.getApplication(), "13600000091", "x00000"));
        type(reset, R.id.et_new_pwd, "never-set");
        type(reset, R.id.et_new_pwd_again, "never-set");
        reset.findViewById(R.id.submit).performClick();
        toasted("验证码错误");
        assertFalse(reset.isFinishing());
        assertFalse("never-set".equals(user("1091").get("password").getAsString()));
    }

    @Test
    public void theMineTabChangesThePassword() throws Exception {
        login("13600000092", "qian092");
        MainActivity main = mineTab();
        tapRow(main, "修改密码");
        ModifyPwdActivity modify = open(nextScreen());
        type(modify, R.id.et_old_pwd, "qian092");
        type(modify, R.id.et_new_pwd, "qian-new");
        type(modify, R.id.et_new_pwd_again, "qian-new");
        modify.findViewById(R.id.submit).performClick();
        confirm("密码修改成功");
        assertTrue(modify.isFinishing());
        // After the change, the app's token matches the one the server now holds for the user.
        assertEquals(user("1092").get("acctoken").getAsString(), users.getUserInfo().getAcctoken());

        users.logout();
        // login would fail the test by timing out if the new password were not accepted.
        login("13600000092", "qian-new");
    }

    @Test
    public void theProfileChangesTheBoundPhoneWithTheSmsCode() throws Exception {
        login("13600000093", "sun0093");
        ModifyUserInfoActivity profile = open(ModifyUserInfoActivity.newIntent(RuntimeEnvironment.getApplication()));
        profile.findViewById(R.id.rl_phone_parent).performClick();
        Intent bindIntent = nextScreen();
        BindMobileActivity bind = open(bindIntent);
        type(bind, R.id.et_phone_number, "13600001093");
        bind.findViewById(R.id.btn_get_vcode).performClick();
        toasted("验证码发送成功");
        type(bind, R.id.et_vcode, smsCode("13600001093"));
        bind.findViewById(R.id.sbumit_button).performClick();
        runUntil("the binding screen closes", bind::isFinishing);

        // The binding screen's own result intent is passed to the profile, which then shows the
        // new number.
        shadowOf(profile).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertEquals("13600001093", ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
        users.logout();
        // Logging in with the new number gives the same uid, so the number was rebound rather than
        // a new account made.
        assertEquals("1093", login("13600001093", "sun0093").getUid());
    }

    @Test
    public void theProfileSavesNickGenderAreaAddressInterestsAndAvatar() throws Exception {
        login("13600000094", "wu00094");
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_modify_data).performClick();
        Intent profileIntent = nextScreen();
        ModifyUserInfoActivity profile = open(profileIntent);

        type(profile, R.id.et_nick_name, "小吴改了名");
        type(profile, R.id.et_location, "北区新华路 9 号");
        profile.findViewById(R.id.rl_gender_parent).performClick();
        pick("男");
        // The areas load from the server, so the city sheet is reopened on each try until it has
        // items.
        runUntil("the areas are loaded", () -> {
            profile.findViewById(R.id.rl_city_parent).performClick();
            return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildCount() > 0;
        });
        pick("北区");

        profile.findViewById(R.id.rl_interest_parent).performClick();
        Intent interestIntent = nextScreen();
        InterestActivity interest = open(interestIntent);
        GridView grid = (GridView) interest.findViewById(R.id.interest_view);
        runUntil("the interests are shown", () -> grid.getAdapter().getCount() > 0);
        // Toggles the interest at position 3; right_label confirms, and the result goes back to
        // the profile by hand.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        interest.findViewById(R.id.right_label).performClick();
        shadowOf(profile).receiveResult(interestIntent, Activity.RESULT_OK, shadowOf(interest).getResultIntent());

        // An 8×8 PNG in the files directory serves as the gallery's pick.
        File picture = new File(profile.getFilesDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.tv_modify_head_view).performClick();
        pick("从相册选择");
        // Choosing from the album starts a screen; its intent is answered with the file's URI.
        shadowOf(profile).receiveResult(nextScreen(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        profile.findViewById(R.id.right_label).performClick();
        confirm("个人信息更新成功");
        assertTrue(profile.isFinishing());

        JsonObject me = user("1094");
        assertEquals("小吴改了名", me.get("nick").getAsString());
        assertEquals("男", me.get("sex").getAsString());
        assertEquals("北区", me.get("area_name").getAsString());
        assertEquals("北区新华路 9 号", me.get("address").getAsString());
        assertTrue(me.get("interest").getAsString().contains("旅游") && me.get("interest").getAsString().contains("摄影"));
        HttpURLConnection avatar = (HttpURLConnection) new URL(me.get("userimg").getAsString()).openConnection();
        // The stored avatar URL serves image/jpeg even though the picked file is a PNG, and the
        // app keeps the same URL.
        assertEquals("image/jpeg", avatar.getContentType());
        assertEquals(me.get("userimg").getAsString(), users.getUserInfo().getUserimg());

        shadowOf(main).receiveResult(profileIntent, Activity.RESULT_OK, null);
        assertTrue(shownText(main).contains("小吴改了名"));
        // Reopening the profile shows the saved address and the interests joined by a space.
        String shown = shownText(open(ModifyUserInfoActivity.newIntent(main)));
        assertTrue(shown, shown.contains("北区新华路 9 号") && shown.contains("旅游 摄影"));
    }

    @Test
    public void withTheServerDownTheProfileStillOffersTheBundledCities() throws Exception {
        login("13800000000", "123456");
        // withServerDown points the proxy ports at 1 and restores them afterwards, so every
        // request in these steps fails.
        withServerDown(() -> {
            ModifyUserInfoActivity profile = open(ModifyUserInfoActivity.newIntent(RuntimeEnvironment.getApplication()));
            profile.findViewById(R.id.rl_city_parent).performClick();
            // Even with no server, the city sheet still offers this area.
            pick("开发区");
            assertEquals("开发区", ((TextView) profile.findViewById(R.id.tv_city)).getText().toString());
        });
    }

    @Test
    public void theReferralScreenBindsAnotherUsersCodeButNotMyOwn() throws Exception {
        login("13600000095", "zheng95");
        MainActivity main = mineTab();
        tapRow(main, "推荐人管理");
        ReferralManagerActivity referral = open(nextScreen());
        TextView myCode = (TextView) referral.findViewById(R.id.tv_my_referal_number);
        // A user's own referral code is their mobile number.
        runUntil("my code is shown", () -> "13600000095".equals(myCode.getText().toString()));

        type(referral, R.id.et_referal_number, "13600000095");
        referral.findViewById(R.id.submit).performClick();
        // The screen refuses its own code before any request, so the toast is checked at once.
        assertEquals("不能设置自己为推荐人", ShadowToast.getTextOfLatestToast());

        // The count taken before binding shows that exactly one referral row is added.
        int before = server.store.table("referrals").size();
        type(referral, R.id.et_referal_number, "13600000096");
        referral.findViewById(R.id.submit).performClick();
        TextView referrer = (TextView) referral.findViewById(R.id.tv_my_referal_people);
        // The screen shows the referrer's nick once the server has bound the code.
        runUntil("my referrer is shown", () -> user("1096").get("nick").getAsString().equals(referrer.getText().toString()));
        assertEquals(before + 1, server.store.table("referrals").size());
    }

    @Test
    public void feedbackReachesTheServerAndTheScreenCloses() throws Exception {
        MainActivity main = mineTab();
        tapRow(main, "意见反馈");
        FeedBackActivity feedback = open(nextScreen());
        // nanoTime makes the text unique, so the store check finds this feedback and not another.
        String text = "夜里路灯太暗 " + System.nanoTime();
        type(feedback, R.id.et_content, text);
        type(feedback, R.id.et_phone, "13800000000");
        feedback.findViewById(R.id.right_label).performClick();
        confirm("反馈成功");
        assertTrue(feedback.isFinishing());
        assertTrue(server.store.table("feedbacks").toString().contains(text));
    }

    @Test
    public void feedbackNeedsTextAndTellsOfAServerFailure() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.createIntent(RuntimeEnvironment.getApplication()));
        type(feedback, R.id.et_phone, "13800000000");
        feedback.findViewById(R.id.right_label).performClick();
        // Empty content is refused at once, with no request.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_content, "服务器不在时的反馈");
        withServerDown(() -> {
            feedback.findViewById(R.id.right_label).performClick();
            // A failed request shows the NET_IO_ERROR code's text as a toast, and the screen stays
            // open.
            toasted(ServerCode.NET_IO_ERROR.toString());
        });
        assertFalse(feedback.isFinishing());
    }
}
