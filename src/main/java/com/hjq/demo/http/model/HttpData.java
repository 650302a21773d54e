package com.hjq.demo.http.model;

/**
 * The envelope of every answer of the app's server:
 * {"code": 200, "msg": "...", "data": ..., "total": n}. A code of 200 means success; total is the
 * number of all matching rows of a list.
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;
    /**
     * 0 when the server leaves it out.
     */
    private int total;

    public boolean isSuccess() {
        // Only 200 is success. Otherwise msg carries the reason to show.
        return code == 200;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
