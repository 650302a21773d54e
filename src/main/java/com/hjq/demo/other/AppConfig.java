package com.hjq.demo.other;

/**
 * App settings.
 */
public final class AppConfig {

    /** Rows asked for per page of a list. */
    public static int pageSize = 10;

    /** The app server's base URL, ending with "/" (system property app.server.url). */
    public static String getHostUrl() {
        // API paths are appended directly, which is why the URL must end with "/".
        return System.getProperty("app.server.url", "http://127.0.0.1:8080/");
    }

    /** The video platform's domain, ending with "/" (system property app.video.url). */
    public static String getVideoDomain() {
        return System.getProperty("app.video.url", "http://127.0.0.1:8080/");
    }
}
