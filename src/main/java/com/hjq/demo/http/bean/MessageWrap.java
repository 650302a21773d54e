package com.hjq.demo.http.bean;

/**
 * EventBus message: a code in message ("1111" logged in, "2222" logged out, "1" face photo taken,
 * "2" lease order created) and an optional payload.
 */
public class MessageWrap<T> {

    /**
     * Compared as text, so "1" is not the number 1.
     */
    public String message;

    /**
     * The payload. It may be null.
     */
    private T t;

    public String getMessage() {
        return message;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
