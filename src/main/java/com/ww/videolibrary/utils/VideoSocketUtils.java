/*
 * Holds at most one talk WebSocket client, and connecting closes the old one first. Both methods
 * lock the instance, so a connect and a close never interleave on the field.
 */
package com.ww.videolibrary.utils;

import com.ixbevel.utilslibrary.MLog;
import com.ww.adas.widget.videoplayer.SocketClient;

import java.net.URI;

/**
 * 对讲的 WebSocket 连接
 */
public class VideoSocketUtils {

    private SocketClient talkClient;

    public synchronized void connectTalkSocket(String url) {
        closeTalk();
        try {
            talkClient = new SocketClient(new URI(url));
            talkClient.connect();
        } catch (Exception e) {
            MLog.Companion.e("VideoSocketUtils", "对讲连接失败 " + url + " " + e.getMessage());
            // On a bad URI or a connect error the field is cleared, so a later closeTalk does
            // nothing.
            talkClient = null;
        }
    }

    public synchronized void closeTalk() {
        if (talkClient != null) {
            talkClient.close();
            talkClient = null;
        }
    }
}
