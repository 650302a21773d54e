package com.hjq.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the EasyHttp library (not served): the global setting every request reads, the base
 * URL (ending with "/") that each Api path is joined to, the headers sent with every request and
 * the OkHttp client.
 */
public final class EasyConfig {

    private static String sServer = "";
    private static final Map<String, String> HEADERS = new LinkedHashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private EasyConfig() {}

    public static synchronized void setServer(String baseUrl) {
        sServer = baseUrl;
    }

    public static synchronized String getServer() {
        return sServer;
    }

    /** A null or empty value removes the header. */
    public static synchronized void setHeader(String name, String value) {
        if (value == null || value.isEmpty()) {
            HEADERS.remove(name);
        } else {
            HEADERS.put(name, value);
        }
    }

    public static synchronized Map<String, String> getHeaders() {
        return new LinkedHashMap<>(HEADERS);
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
