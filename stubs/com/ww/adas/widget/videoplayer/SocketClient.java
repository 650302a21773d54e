// Stand-in for the device stream SDK's socket client (the vendor's SDK is not served): a
// Java-WebSocket client that hands the binary stream messages and the connection events to one
// SocketClientListener. Text messages from the server carry nothing for the player and are dropped.
package com.ww.adas.widget.videoplayer;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class SocketClient extends WebSocketClient {

    private SocketClientListener listener;

    public SocketClient(URI serverUri) {
        super(serverUri);
    }

    public void setSocketClientListener(SocketClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        if (listener != null) listener.onOpen(handshake);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        if (listener != null) listener.onMessage(bytes);
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) listener.onClose(code, reason == null ? "" : reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) listener.onError(ex);
    }
}
