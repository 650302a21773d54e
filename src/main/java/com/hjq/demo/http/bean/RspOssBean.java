/*
 * Nests a bucket and region with a role-assumption response whose credentials hold a key id, a
 * secret, an expiry and a session token.
 */
package com.hjq.demo.http.bean;

public class RspOssBean {
    public String bucket;
    public String region;
    public AssumeRoleResponse assumeRoleResponse;

    public static class AssumeRoleResponse {
        public AssumedRoleUser assumedRoleUser;
        public Credentials credentials;
        public String requestId;
    }

    public static class AssumedRoleUser {
        public String assumedRoleId;
        public String ram;
    }

    /**
     * Every field here is a String, so expiration stays unparsed text.
     */
    public static class Credentials {
        public String accessKeyId;
        public String accessKeySecret;
        public String expiration;
        public String securityToken;
    }
}
