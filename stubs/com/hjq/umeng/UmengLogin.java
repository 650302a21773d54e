package com.hjq.umeng;

/**
 * Stand-in for the app template's Umeng module (not served; a sign-in service): the answer of a
 * third-party login and its listener.
 */
public final class UmengLogin {

    private UmengLogin() {}

    /** What the platform hands back: its authorisation code, for the app's server to use. */
    public static final class LoginData {

        private final String mToken;

        LoginData(String token) {
            mToken = token;
        }

        public String getToken() {
            return mToken;
        }
    }

    public interface OnLoginListener {

        void onSucceed(Platform platform, LoginData data);

        void onError(Platform platform, Throwable t);
    }
}
