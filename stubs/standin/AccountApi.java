// Part of the stand-in backend (see PortalServer): the endpoints of the account: login, codes, passwords, phone, profile, interests, referral, feedback.
// The SMS gateway is stood in for by the console: a code the app asks for is printed there (and kept in the store's sms_codes).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static standin.Api.records;
import static standin.Api.session;
import static standin.Api.str;
import static standin.Api.userInfo;

public class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(PortalServer server) {
        Store s = server.store;
        // uploaded avatars by their number, served back at /user/avatar.php?id=n
        Map<String, Object[]> avatars = new HashMap<>();
        server.route("/user/reg.php?op=third", r -> thirdLogin(s, r));
        server.route("/user/reg.php?op=gocode", r -> sendCode(s, r));
        server.route("/user/reg.php?op=check", r -> checkMobile(s, r));
        server.route("/user/reg.php?op=forget", r -> resetPassword(s, r));
        server.route("/user/reg.php?op=verify", r -> bindMobile(s, r));
        server.route("/user/reg.php?op=pass", r -> changePassword(s, r));
        server.route("/user/reg.php?op=info", r -> updateProfile(s, r, avatars));
        server.route("/user/avatar.php", r -> {
            Object[] file = avatars.get(r.query("id"));
            return file == null ? new Answer(404, "text/plain", "no such file".getBytes())
                    : new Answer(200, (String) file[0], (byte[]) file[1]);
        });
        server.route("/data/area.php", r -> Answer.ok("", s.table("areas")));
        server.route("/data/interest.php", r -> Answer.ok("", s.table("interests")));
        server.route("/user/push_tag.php", r -> pushTags(s, r));
        server.route("/user/users.php?op=get_push", r -> referral(s, r));
        server.route("/user/users.php?op=push", r -> bindReferrer(s, r));
        server.route("/data/feedback.php", r -> feedback(s, r));
    }

    /** The account of a platform's openid, made on its first use. */
    static Answer thirdLogin(Store s, Request r) {
        String types = String.valueOf(r.query("types")), openid = r.param("openid");
        if (openid == null || openid.isEmpty())
            return Answer.fail("授权信息不完整");
        JsonObject user = null;
        for (JsonObject o : records(s.table("users"), o -> openid.equals(str(o, "openid")) && types.equals(str(o, "third_types"))))
            user = o;
        if (user == null) {
            int uid = 1000;
            for (JsonObject o : records(s.table("users"), o -> true))
                uid = Math.max(uid, Integer.parseInt(str(o, "uid")));
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(uid + 1));
            user.addProperty("openid", openid);
            user.addProperty("third_types", types);
            user.addProperty("mobile", "");
            user.addProperty("password", "");
            user.addProperty("nick", r.param("nick") == null ? "" : r.param("nick"));
            user.addProperty("userimg", r.param("imgurl") == null ? "" : r.param("imgurl"));
            user.addProperty("sex", r.param("sex") == null ? "" : r.param("sex"));
            user.addProperty("reg_time", System.currentTimeMillis() / 1000);
            user.addProperty("point", "0");
            user.addProperty("manage", 0);
            s.table("users").add(user);
        }
        user.addProperty("acctoken", UUID.randomUUID().toString().replace("-", ""));
        return Answer.ok("登录成功", userInfo(s, user));
    }

    /** A 6-digit code for the mobile, printed on the console; types 1 (password reset) needs a registered mobile. */
    static Answer sendCode(Store s, Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}"))
            return Answer.fail("请输入正确的手机号");
        // types given twice (the older PerfectInfoBindingPhone adds types=2 after its own): the last one counts
        String types = r.query.containsKey("types") ? r.query.get("types").get(r.query.get("types").size() - 1) : null;
        if ("1".equals(types) && s.find("users", "mobile", mobile) == null)
            return Answer.fail("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sms = s.find("sms_codes", "mobile", mobile);
        if (sms == null) {
            sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            s.table("sms_codes").add(sms);
        }
        sms.addProperty("code", code);
        sms.addProperty("types", types == null ? "" : types);
        sms.addProperty("times", now());
        System.out.println("[standin SMS] to " + mobile + ": 验证码 " + code);
        return Answer.ok("验证码已发送", null);
    }

    /** True when the code is the last one sent to the mobile; a right code is used up. */
    static boolean takeCode(Store s, String mobile, String code) {
        JsonObject sms = s.find("sms_codes", "mobile", mobile == null ? "" : mobile);
        if (sms == null || str(sms, "code").isEmpty() || !str(sms, "code").equals(code))
            return false;
        sms.addProperty("code", "");
        return true;
    }

    /** Status 0 when no account has the mobile, 1 when one has, -1 for a malformed number. */
    static Answer checkMobile(Store s, Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}"))
            return status(-1, "请输入正确的手机号");
        return s.find("users", "mobile", mobile) == null ? status(0, "该手机号未注册") : status(1, "该手机号已注册");
    }

    /** A new password for the mobile, with the code sent to it. */
    static Answer resetPassword(Store s, Request r) {
        JsonObject user = s.find("users", "mobile", r.param("mobile") == null ? "" : r.param("mobile"));
        if (user == null)
            return Answer.fail("该手机号未注册");
        String upass = r.param("upass");
        if (upass == null || upass.length() < 6)
            return Answer.fail("密码不能少于6位");
        if (!takeCode(s, r.param("mobile"), r.param("code")))
            return Answer.fail("验证码错误");
        user.addProperty("password", upass);
        return Answer.ok("密码重置成功", null);
    }

    /**
     * Types 0 binds a mobile to an account without one and sets its password; types 1 moves
     * the account from omobile to mobile. An account that held the new mobile is left without it.
     * The code sent to the new mobile is what proves the request.
     */
    static Answer bindMobile(Store s, Request r) {
        JsonObject user = session(s, r);
        // the older screen (PerfectInfoBindingPhone) names the user by the uid in its form alone
        if (user == null && r.param("acctoken") == null)
            user = s.find("users", "uid", r.param("uid") == null ? "" : r.param("uid"));
        if (user == null)
            return Answer.fail("请重新登录");
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}"))
            return Answer.fail("请输入正确的手机号");
        boolean change = "1".equals(r.query("types"));
        if (change && !str(user, "mobile").equals(r.param("omobile")))
            return Answer.fail("原手机号不正确");
        if (!change && (r.param("upass") == null || r.param("upass").length() < 6))
            return Answer.fail("密码不能少于6位");
        if (!takeCode(s, mobile, r.param("code")))
            return Answer.fail("验证码错误");
        JsonObject holder = s.find("users", "mobile", mobile);
        if (holder != null && holder != user)
            holder.addProperty("mobile", "");
        user.addProperty("mobile", mobile);
        if (!change)
            user.addProperty("password", r.param("upass"));
        return Answer.ok("绑定成功", userInfo(s, user));
    }

    /** The old password for a new one; the session gets a new acctoken (body.acctoken, and the whole user). */
    static Answer changePassword(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        if (!str(user, "password").equals(r.param("opass")))
            return Answer.fail("原密码错误");
        String upass = r.param("upass");
        if (upass == null || upass.length() < 6)
            return Answer.fail("新密码不能少于6位");
        user.addProperty("password", upass);
        user.addProperty("acctoken", UUID.randomUUID().toString().replace("-", ""));
        return Answer.ok("密码修改成功", userInfo(s, user));
    }

    /** Nick, sex, area (by its name), address, interests and an optional new avatar (any file part). */
    static Answer updateProfile(Store s, Request r, Map<String, Object[]> avatars) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        Multipart form = Multipart.read(r);
        Map<String, String> fields = form.fields;
        Object[] file = form.files.isEmpty() ? null : new Object[] {form.types.get(0), form.files.get(0)};
        for (String key : r.form.keySet())
            fields.put(key, r.param(key));
        String nick = fields.get("nick");
        if (nick == null || nick.trim().isEmpty())
            return Answer.fail("昵称不能为空");
        user.addProperty("nick", nick.trim());
        for (String key : new String[] {"sex", "address", "interest"})
            if (fields.containsKey(key))
                user.addProperty(key, fields.get(key));
        JsonObject area = s.find("areas", "title", fields.getOrDefault("area_name", ""));
        if (area != null) {
            user.addProperty("area", str(area, "id"));
            user.addProperty("area_name", str(area, "title"));
        }
        if (file != null) {
            String id = String.valueOf(avatars.size() + 1);
            avatars.put(id, file);
            user.addProperty("userimg", "http://apimedia.portal.example/user/avatar.php?id=" + id);
        }
        return Answer.ok("资料修改成功", userInfo(s, user));
    }

    /** The push alias (the uid) and tags (the area and the interests) of the user. */
    static Answer pushTags(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        StringBuilder tags = new StringBuilder("area_" + str(user, "area"));
        try {
            for (JsonElement e : JsonParser.parseString(str(user, "interest")).getAsJsonArray())
                tags.append(",interest_").append(str(e.getAsJsonObject(), "id"));
        } catch (RuntimeException e) {
            // no interests, or the old "a|b" form: the area alone
        }
        JsonObject body = new JsonObject();
        body.addProperty("alia", str(user, "uid"));
        body.addProperty("tags", tags.toString());
        return Answer.ok("", body);
    }

    /** My code (my mobile), how many users named me, and who referred me. */
    static Answer referral(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String uid = str(user, "uid");
        JsonObject link = s.find("referrals", "uid", uid);
        JsonObject referrer = link == null ? null : s.find("users", "uid", str(link, "referrer"));
        JsonObject body = new JsonObject();
        body.addProperty("channel_code", str(user, "mobile"));
        body.addProperty("channel_count", String.valueOf(records(s.table("referrals"), o -> uid.equals(str(o, "referrer"))).size()));
        body.addProperty("channel_sign", referrer == null ? 0 : 1);
        body.add("channel_user", referrer == null ? JsonNull.INSTANCE : person(referrer));
        return Answer.ok("", body);
    }

    /** Names the user whose code (mobile) is given as my referrer, once. */
    static Answer bindReferrer(Store s, Request r) {
        JsonObject user = session(s, r);
        if (user == null)
            return Answer.fail("请重新登录");
        String code = r.param("channel") == null ? "" : r.param("channel").trim();
        JsonObject referrer = code.isEmpty() ? null : s.find("users", "mobile", code);
        if (referrer == null)
            return Answer.fail("推广号不存在");
        if (referrer == user)
            return Answer.fail("不能设置自己为推荐人");
        if (s.find("referrals", "uid", str(user, "uid")) != null)
            return Answer.fail("您已设置过推荐人");
        JsonObject link = new JsonObject();
        link.addProperty("uid", str(user, "uid"));
        link.addProperty("referrer", str(referrer, "uid"));
        link.addProperty("times", now());
        s.table("referrals").add(link);
        return Answer.ok("推荐人设置成功", person(referrer));
    }

    /** Keeps the feedback with who sent it. */
    static Answer feedback(Store s, Request r) {
        String content = r.param("content");
        // the older screen (SubmitFeedback) sends its text URL-encoded once more
        if (content != null && content.contains("%") && content.matches("[A-Za-z0-9%+._*-]*"))
            content = java.net.URLDecoder.decode(content, StandardCharsets.UTF_8);
        if (content == null || content.trim().isEmpty())
            return Answer.fail("反馈内容不能为空");
        JsonObject o = new JsonObject();
        for (String key : new String[] {"uid", "mobile", "os", "imei", "mac"})
            o.addProperty(key, r.param(key) == null ? "" : r.param(key));
        o.addProperty("content", content);
        o.addProperty("times", now());
        s.table("feedbacks").add(o);
        return Answer.ok("反馈成功，感谢您的参与", null);
    }

    static JsonObject person(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("nick", str(user, "nick"));
        o.addProperty("mobile", str(user, "mobile"));
        return o;
    }

    static Answer status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return Answer.json(o);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
