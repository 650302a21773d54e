// Stand-in for the device stream SDK's socket callbacks (the vendor's SDK is not served).
package com.ww.adas.widget.videoplayer;

import java.nio.ByteBuffer;

import org.java_websocket.handshake.ServerHandshake;

public interface SocketClientListener {

    void onOpen(ServerHandshake handShakeData);

    void onMessage(ByteBuffer byteBuffer);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);
}
