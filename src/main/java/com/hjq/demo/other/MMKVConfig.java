package com.hjq.demo.other;

/**
 * Keys of the app's key-value store (MMKV).
 */
public final class MMKVConfig {

    /** Login token, sent as the "token" header. */
    public static final String token = "token";
    /** The logged-in user as JSON (RspUserInfoDetail). */
    public static final String userinfo = "userinfo";
    /** Key of the video platform. */
    public static final String videoToken = "videoToken";

    /** Temporary object-storage credentials and where to upload. */
    public static final String osskeyId = "osskeyId";
    public static final String osskeySecret = "osskeySecret";
    public static final String ossStsToken = "ossStsToken";
    public static final String osskeyEndpoint = "osskeyEndpoint";
    public static final String osskeyBucketName = "osskeyBucketName";
    /**
     * When the temporary credentials above stop working.
     */
    public static final String osskeyExpiration = "osskeyExpiration";

    /** The last known location. */
    public static final String province = "province";
    public static final String city = "city";
    public static final String address = "address";
    /**
     * The coordinates of the stored address.
     */
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";

    private MMKVConfig() {}
}
