package com.hjq.demo.other;

/**
 * App settings.
 */
public final class AppConfig {

    /** Rows asked for per page of a list. */
    public static int pageSize = 10;
}
