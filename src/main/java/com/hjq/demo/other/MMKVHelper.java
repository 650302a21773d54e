package com.hjq.demo.other;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hjq.demo.http.bean.RspUserInfoDetail;
import com.tencent.mmkv.MMKV;

/**
 * The app's one key-value store and what it says about the logged-in user.
 */
public final class MMKVHelper {

    private MMKVHelper() {}

    public static MMKV getKv() {
        // MMKV must be initialised before the first call.
        return MMKV.defaultMMKV();
    }

    /** Logged in while a token is stored. */
    public static boolean isLogin() {
        // A missing key and an empty token both mean logged out.
        return !TextUtils.isEmpty(getKv().getString(MMKVConfig.token, ""));
    }

    /** The cached user, or null when none is stored. */
    public static RspUserInfoDetail getUserInfo() {
        String json = getKv().getString(MMKVConfig.userinfo, "");
        // Stored text that is not valid JSON throws JsonSyntaxException here.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, RspUserInfoDetail.class);
    }

    /** The cached user's role: 1 device owner, 2 enterprise, 0 unknown. */
    public static int getAuditType() {
        RspUserInfoDetail user = getUserInfo();
        return user == null ? 0 : user.audit_type;
    }

    /** Forgets everything stored, the login included. */
    public static void cleanData() {
        // Drops every key, including location and storage credentials, not only the login.
        getKv().clearAll();
    }
}
