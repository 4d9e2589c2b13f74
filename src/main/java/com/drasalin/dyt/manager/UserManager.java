package com.drasalin.dyt.manager;

import android.text.TextUtils;

import com.drasalin.dyt.domain.ActivityInfo;
import com.drasalin.dyt.domain.AreaModel;
import com.drasalin.dyt.domain.CollectionInfo;
import com.drasalin.dyt.domain.InterestModel;
import com.drasalin.dyt.domain.MineBusinessInfo;
import com.drasalin.dyt.domain.MineMessageInfo;
import com.drasalin.dyt.domain.MineMsgModel;
import com.drasalin.dyt.domain.MineScoreInfo;
import com.drasalin.dyt.domain.ReferalInfo;
import com.drasalin.dyt.domain.ShowAllPhoto;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.ActivityEvent;
import com.drasalin.dyt.event.AreaListEvent;
import com.drasalin.dyt.event.BindPhoneEvent;
import com.drasalin.dyt.event.BusinessEvent;
import com.drasalin.dyt.event.ChangePhoneEvent;
import com.drasalin.dyt.event.CollectionEvent;
import com.drasalin.dyt.event.InterestListEvent;
import com.drasalin.dyt.event.LoginEvent;
import com.drasalin.dyt.event.MessageEvent;
import com.drasalin.dyt.event.MineMsgEvent;
import com.drasalin.dyt.event.PublishResultEvent;
import com.drasalin.dyt.event.PwdChangedEvent;
import com.drasalin.dyt.event.ReferalInfoEvent;
import com.drasalin.dyt.event.ReferralBindResultEvent;
import com.drasalin.dyt.event.ResetPwdResultEvent;
import com.drasalin.dyt.event.ScoreEvent;
import com.drasalin.dyt.event.SendVcodeEvent;
import com.drasalin.dyt.event.StreetMateEvent;
import com.drasalin.dyt.event.VcodeRequestEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The logged-in user and the account requests. The user (with uid and acctoken) is kept in the
 * preferences under "user_info"; a phone login also keeps "phone_number" and "user_pwd", which
 * SplashActivity uses to log in again at the next start.
 */
public class UserManager {

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_PHONE = "phone_number";
    private static final String KEY_PASSWORD = "user_pwd";

    private static final String HOST = "http://api-main.example";

    private static UserManager instance;

    private final Gson gson = new Gson();
    private volatile UserInfo userInfo;

    private UserManager() {
        String saved = PreferenceHelper.getString(KEY_USER_INFO);
        if (!TextUtils.isEmpty(saved)) {
            try {
                userInfo = gson.fromJson(saved, UserInfo.class);
            } catch (RuntimeException e) {
                // an unreadable record counts as logged out
                userInfo = null;
            }
        }
    }

    public static synchronized UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    public boolean isLogin() {
        UserInfo info = userInfo;
        return info != null && !TextUtils.isEmpty(info.getUid());
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** The logged-in user, null when nobody is. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The logged-in user's id, "" when nobody is. */
    public String getUid() {
        UserInfo info = userInfo;
        return info != null && !TextUtils.isEmpty(info.getUid()) ? info.getUid() : "";
    }

    /** The bound mobile number, "" when there is none. */
    public String getMobile() {
        UserInfo info = userInfo;
        return info == null || info.getMobile() == null ? "" : info.getMobile();
    }

    public String getPhone() {
        return getMobile();
    }

    public boolean isBusinessUser() {
        UserInfo info = userInfo;
        return info != null && !TextUtils.isEmpty(info.getUid()) && info.getManage() > 0;
    }

    public void logout() {
        userInfo = null;
        PreferenceHelper.putString(KEY_USER_INFO, "");
        PreferenceHelper.putString(KEY_PASSWORD, "");
    }

    /**
     * Parameters of a logged-in call: uid and acctoken while a user is logged in, then the given
     * key, value pairs.
     */
    public Map<String, String> sessionParams(Object... keyValues) {
        Map<String, String> params = HttpHelper.params();
        UserInfo info = userInfo;
        if (info != null && !TextUtils.isEmpty(info.getUid())) {
            params.put("uid", info.getUid());
            params.put("acctoken", info.getAcctoken());
        }
        params.putAll(HttpHelper.params(keyValues));
        return params;
    }

    /** Keeps a change made to the user of getUserInfo() (the older screens write through DytUtils). */
    public void saveUserInfo() {
        if (userInfo != null)
            saveUser(userInfo);
    }

    private void saveUser(UserInfo info) {
        userInfo = info;
        PreferenceHelper.putString(KEY_USER_INFO, gson.toJson(info));
    }

    // ---- login

    /** Phone and password login (loginType 0); on success the number and password are kept. */
    public void login(final int loginType, final String mobile, final String password) {
        ServerReply.request(() -> HttpHelper.post(HOST + "/user/reg.php?op=login",
                HttpHelper.params("mobile", mobile, "upass", password, "types", loginType)), reply -> {
            LoginEvent event = new LoginEvent();
            if (reply.isSuccess()) {
                saveUser(reply.body(UserInfo.class));
                PreferenceHelper.putString(KEY_PHONE, mobile);
                PreferenceHelper.putString(KEY_PASSWORD, password);
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /**
     * Login with a platform account (1 WeChat, 2 QQ, 3 Weibo); userInfo holds openid, access_token,
     * nick, imgurl and sex. There is no password to log in again with, so a kept one is dropped.
     */
    public void thirdPartyLogin(final int loginType, final Map<String, String> userInfo) {
        ServerReply.request(() -> HttpHelper.post(HOST + "/user/reg.php?op=third&types=" + loginType, userInfo),
                reply -> {
                    LoginEvent event = new LoginEvent();
                    if (reply.isSuccess()) {
                        saveUser(reply.body(UserInfo.class));
                        PreferenceHelper.putString(KEY_PASSWORD, "");
                    }
                    event.code = reply.code;
                    event.message = reply.message;
                    return event;
                });
    }

    // ---- mobile number and password

    /** Asks whether the number is taken: SUCCESS_GETVCODE when it is free, SUCCESS when it is not. */
    public void checkPhoneBind(final String phone) {
        ServerReply.request(() -> HttpHelper.get(HOST + "/user/reg.php?op=check", HttpHelper.params("mobile", phone)),
                reply -> {
                    VcodeRequestEvent event = new VcodeRequestEvent();
                    event.code = reply.code;
                    event.message = reply.message;
                    return event;
                });
    }

    /** Sends an SMS code for binding a number (types: 0 first bind, 2 bind, 3 new bind or change). */
    public void sendVcode(final String phone, final String types) {
        sendVcode("http://api.portal.example/user/reg.php?op=gocode", phone, types);
    }

    /** Sends an SMS code for resetting the password (types 1). */
    public void requestVcode(final String phoneNumber, final String types) {
        sendVcode("https://api.newsapp.example/user/reg.php?op=gocode", phoneNumber, types);
    }

    private void sendVcode(final String url, final String phone, final String types) {
        ServerReply.request(() -> HttpHelper.get(url, HttpHelper.params("types", types, "mobile", phone)), reply -> {
            SendVcodeEvent event = new SendVcodeEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    public void resetPassword(final String phoneNumber, final String vcode, final String newPwd) {
        ServerReply.request(() -> HttpHelper.post("https://api.localportal.example/user/reg.php?op=forget",
                HttpHelper.params("mobile", phoneNumber, "code", vcode, "upass", newPwd)), reply -> {
            ResetPwdResultEvent event = new ResetPwdResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Binds a number to the account and sets its password; that number and password then log in. */
    public void bindPhone(final String phone, final String vcode, final String pwd) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.portal.example/user/reg.php?op=verify&types=0", sessionParams()),
                HttpHelper.params("mobile", phone, "code", vcode, "uid", getUid(), "upass", pwd)), reply -> {
            BindPhoneEvent event = new BindPhoneEvent();
            if (reply.isSuccess())
                changeMobile(phone, pwd);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Moves the account from oldPhone to phone (types 1). */
    public void changePhone(final int types, final String phone, final String vcode, final String oldPhone) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.portal.example/user/reg.php?op=verify&types=" + types, sessionParams()),
                HttpHelper.params("mobile", phone, "code", vcode, "uid", getUid(), "omobile", oldPhone)), reply -> {
            ChangePhoneEvent event = new ChangePhoneEvent();
            if (reply.isSuccess())
                changeMobile(phone, null);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    private void changeMobile(String phone, String pwd) {
        UserInfo info = userInfo;
        if (info != null) {
            info.setMobile(phone);
            saveUser(info);
        }
        PreferenceHelper.putString(KEY_PHONE, phone);
        if (pwd != null)
            PreferenceHelper.putString(KEY_PASSWORD, pwd);
    }

    /** On success the server hands out a new acctoken; it and the new password are kept. */
    public void modifyPassword(final String newPwd, final String oldPwd) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.portal.example/user/reg.php?op=pass&types=0", sessionParams()),
                HttpHelper.params("mobile", getMobile(), "opass", oldPwd, "upass", newPwd)), reply -> {
            PwdChangedEvent event = new PwdChangedEvent();
            UserInfo info = userInfo;
            if (reply.isSuccess() && info != null) {
                JsonElement acctoken = reply.bodyObject().get("acctoken");
                if (acctoken != null)
                    info.setAcctoken(acctoken.getAsString());
                saveUser(info);
                PreferenceHelper.putString(KEY_PASSWORD, newPwd);
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    // ---- profile

    /** Reloads the user from the server; also tells the message, photo and report counts. */
    public void refreshUserInfo() {
        refreshUserInfo(false);
    }

    /** As refreshUserInfo(); with notifyLogin a LoginEvent tells the result as well. */
    public void refreshUserInfo(final boolean notifyLogin) {
        ServerReply.request(() -> HttpHelper.get(HOST + "/user/my.php?op=info", sessionParams()), reply -> {
            if (reply.isSuccess()) {
                UserInfo info = reply.body(UserInfo.class);
                if (info != null) {
                    // the answer may leave out the session; the one in use stays valid
                    if (TextUtils.isEmpty(info.getAcctoken()) && userInfo != null)
                        info.setAcctoken(userInfo.getAcctoken());
                    saveUser(info);
                }
                MineMsgEvent counts = new MineMsgEvent();
                counts.model = reply.body(MineMsgModel.class);
                EventCenter.getInstance().send(counts);
            }
            if (!notifyLogin)
                return null;
            LoginEvent event = new LoginEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Reloads the user and loads the areas a report can be filed under. */
    public void loadUserInfo() {
        refreshUserInfo(false);
        loadAreaList();
    }

    /**
     * Saves the profile; photoFile (may be null) becomes the avatar. The answer is the updated
     * user, told by a LoginEvent.
     */
    public void updateUserInfo(final File photoFile, final String nick, final String gender, final String phone,
            final String genderIndex, final String city, final String location, final JSONArray interestsJson) {
        ServerReply.request(() -> HttpHelper.postMultipart(
                HttpHelper.withQuery(HOST + "/user/reg.php?op=info", sessionParams()),
                HttpHelper.params("nick", nick, "sex", gender, "mobile", phone, "sex_index", genderIndex,
                        "area_name", city, "address", location, "interest", interestsJson.toString()),
                "filedata", photoFile == null ? Collections.<File>emptyList() : Collections.singletonList(photoFile)),
                reply -> {
                    LoginEvent event = new LoginEvent();
                    if (reply.isSuccess()) {
                        UserInfo info = reply.body(UserInfo.class);
                        if (info != null) {
                            if (TextUtils.isEmpty(info.getAcctoken()) && userInfo != null)
                                info.setAcctoken(userInfo.getAcctoken());
                            saveUser(info);
                        }
                    }
                    event.code = reply.code;
                    event.message = reply.message;
                    return event;
                });
    }

    public void loadAreaList() {
        ServerReply.request(() -> HttpHelper.get("http://api.localportal.example/data/area.php", null), reply -> {
            AreaListEvent event = new AreaListEvent();
            if (reply.isSuccess()) {
                event.areas = reply.body(new TypeToken<ArrayList<AreaModel>>() {
                }.getType());
                event.areaList = event.areas;
            }
            event.code = reply.code;
            return event;
        });
    }

    /** Loads the interests to choose from; they are always fetched anew. */
    public void loadInterests(boolean refresh) {
        ServerReply.request(() -> HttpHelper.get(HOST + "/data/interest.php", null), reply -> {
            InterestListEvent event = new InterestListEvent();
            if (reply.isSuccess())
                event.list = reply.body(new TypeToken<ArrayList<InterestModel>>() {
                }.getType());
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    // ---- the user's lists

    public void loadBusinessList(int page) {
        requestBusinessList(page);
    }

    /** A page (10) of the shops the user manages. */
    public void requestBusinessList(final int page) {
        ServerReply.request(() -> HttpHelper.get("https://api.portal.example/user/shop.php?op=myshop",
                sessionParams("page", page)), reply -> {
            BusinessEvent event = new BusinessEvent();
            if (reply.isSuccess()) {
                MineBusinessInfo info = reply.body(MineBusinessInfo.class);
                event.list = info == null ? null : info.list;
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (10) of the user's point history. */
    public void requestScoreList(final int page) {
        ServerReply.request(() -> HttpHelper.get(HOST + "/user/my.php?op=score", sessionParams("page", page)), reply -> {
            ScoreEvent event = new ScoreEvent();
            if (reply.isSuccess())
                event.data = reply.body(MineScoreInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (20) of one user's photos, with the user and the number of photos. */
    public void requestPhotoList(final int page, final String userId) {
        ServerReply.request(() -> HttpHelper.get("http://api.app-server.example/micro/user.php",
                HttpHelper.params("uid", userId, "page", page)), reply -> {
            StreetMateEvent event = new StreetMateEvent();
            if (reply.isSuccess()) {
                ShowAllPhoto photos = reply.body(ShowAllPhoto.class);
                if (photos != null) {
                    event.user = photos.user;
                    event.photos = photos.list;
                    event.count = photos.count;
                }
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (10) of the user's favourites. */
    public void loadCollectionList(final int page) {
        ServerReply.request(() -> HttpHelper.get("https://api.portal.example/user/my.php?op=collect",
                sessionParams("page", page)), reply -> {
            CollectionEvent event = new CollectionEvent();
            if (reply.isSuccess())
                event.data = reply.body(CollectionInfo.class);
            event.code = reply.code;
            event.msg = reply.message;
            return event;
        });
    }

    /** A page (10) of the activities the user signed up for. */
    public void loadActivityList(final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/user/my.php?op=activity",
                sessionParams("page", page)), reply -> {
            ActivityEvent event = new ActivityEvent();
            if (reply.isSuccess())
                event.data = reply.body(ActivityInfo.class);
            event.code = reply.code;
            event.msg = reply.message;
            return event;
        });
    }

    /** A page (20) of the user's messages. */
    public void loadMessageList(final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/user/my.php?op=mes",
                sessionParams("page", page)), reply -> {
            MessageEvent event = new MessageEvent();
            if (reply.isSuccess())
                event.data = reply.body(MineMessageInfo.class);
            event.code = reply.code;
            event.msg = reply.message;
            return event;
        });
    }

    // ---- referral

    public void loadReferralInfo() {
        ServerReply.request(() -> HttpHelper.get("http://api.cityapp.example/user/users.php?op=get_push",
                sessionParams()), reply -> {
            ReferalInfoEvent event = new ReferalInfoEvent();
            if (reply.isSuccess())
                event.info = reply.body(ReferalInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Names the user who referred this one by their code. */
    public void bindReferral(final String code) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.cityapp.example/user/users.php?op=push", sessionParams()),
                HttpHelper.params("channel", code)), reply -> {
            ReferralBindResultEvent event = new ReferralBindResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    // ---- people's voice

    /** Files a report with up to four photos; areaName and areaId say where. */
    public void submitPublish(final String content, final String phone, final double latitude, final double longitude,
            final String address, final ArrayList<File> photoFiles, final String areaName, final String areaId) {
        ServerReply.request(() -> HttpHelper.postMultipart("http://api.news.example/broke/broke.php",
                HttpHelper.params("content", content, "uid", isLogin() ? getUid() : "0", "mobile", phone,
                        "address", address, "lat", latitude, "lng", longitude, "area_id", areaId, "area_title", areaName),
                "imgs[]", photoFiles == null ? Collections.<File>emptyList() : photoFiles), reply -> {
            PublishResultEvent event = new PublishResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
