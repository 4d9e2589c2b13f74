/*
 * Builds the ordered query parameters for a vote page from the current user and app details,
 * through one lazily created shared instance. Every per-user value in buildParams is keyed on the
 * single random string passed in, and that string is also sent back as msid.
 */
package com.drasalin.dyt.vote.a;

import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.util.JsonUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters a vote page asks for: the same ones the vote page's address carries.
 */
public class VoteParamsStore {

    private static VoteParamsStore instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized VoteParamsStore getInstance() {
        if (instance == null)
            instance = new VoteParamsStore();
        return instance;
    }

    /** The vote parameters for the msid the vote page was opened with. */
    public Map<String, String> buildParams(String randomString) {
        UserManager userManager = UserManager.getInstance();
        // Without user info, uidm is an empty string, so the next lines run without a null check.
        String uidm = userManager.getUserInfo() == null ? "" : userManager.getUserInfo().getUidm();
        // LinkedHashMap keeps the order of the puts below, so iterating the map yields the
        // parameters in that order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("utm_uuid", JsonUtil.getUuid(randomString));
        params.put("utm_term", JsonUtil.encrypt(randomString, userManager.getMobile()));
        params.put("utm_source", JsonUtil.getChannel());
        params.put("utm_content", "da");
        params.put("rn_package_version", JsonUtil.getPackageVersion());
        params.put("uid", JsonUtil.encrypt(randomString, uidm));
        params.put("utm_medium", "android");
        params.put("version_name", JsonUtil.getVersionName());
        params.put("utm_campaign", "");
        params.put("__reqTraceID", JsonUtil.getTraceId());
        // Set from the clock, so two builds give equal maps only if they fall in the same
        // millisecond.
        params.put("js_patch_version", String.valueOf(System.currentTimeMillis()));
        params.put("msid", randomString);
        return params;
    }
}
