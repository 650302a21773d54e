// Stand-in for the video platform (the domain VideoPlayInfoActivity names; it cannot be had) and
// for the devices behind it. HTTP on port(): the channel list of a device and instruction/send,
// which answers each operation with the wsUrl of its stream and records it (operations()); the
// JDK's HttpServer refuses the "//api/..." paths the app produces, so a small HTTP/1.1 loop serves
// them. A Java-WebSocket server streams synthetic frames (no camera: a counter as the picture,
// silence as the sound) in the packet format of com.ww.videolibrary.utils.VideoUtils.decode:
// live video at 25 frames a second with sound after audio.open, replay from startTime to endTime,
// and a talk socket that takes the app's audio. Devices are added with addDevice.
package stub.video;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The constructor binds the HTTP socket, starts the WebSocket server and waits up to ten seconds
 * for onStart; a startup error (onError with no connection) also releases that wait. Only after
 * that does it accept HTTP connections on a cached pool. Requests without a USER_TOKEN cookie get
 * 401. Each successful instruction/send stores the MD5 hex of that cookie value in tokens, and a
 * stream socket opens only if its ?token= matches one of them, so a client must send an
 * instruction before connecting to a wsUrl. Every posted instruction is recorded before it is
 * checked, and the first bad device, channel, replay time or type turns the whole answer into code
 * 1. Replay paths carry seconds, which are multiplied into milliseconds. Frames are scheduled on
 * one shared clock thread, and each task is kept as its connection's attachment so that closing
 * the connection cancels it.
 */
public final class VideoServer {

    static final int FRAME_MILLIS = 40;
    private static final Gson GSON = new Gson();

    private final String host;
    private final ServerSocket http;
    private final Streams streams;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> daemon(r, "video-http"));
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "video-frames"));
    private final Map<String, List<String>> devices = new ConcurrentHashMap<>();
    private final Set<String> audioOn = ConcurrentHashMap.newKeySet();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> operations = new CopyOnWriteArrayList<>();

    private VideoServer(String host, int port) throws Exception {
        this.host = host;
        http = new ServerSocket(port, 50, InetAddress.getByName(host));
        streams = new Streams(new InetSocketAddress(host, 0));
        streams.setReuseAddr(true);
        streams.start();
        if (!streams.started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("stream server did not start");
        }
        pool.execute(this::acceptLoop);
    }

    /** Starts the server on host:port (0 = a free port); the streams get a free port of their own. */
    public static VideoServer start(String host, int port) {
        try {
            return new VideoServer(host, port);
        } catch (Exception e) {
            throw new IllegalStateException("video stand-in cannot listen on " + host + ":" + port, e);
        }
    }

    public int port() {
        return http.getLocalPort();
    }

    /** Like "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://" + host + ":" + port() + "/";
    }

    public void stop() {
        try {
            http.close();
            streams.stop(1000);
        } catch (Exception ignored) {
            // already closed
        }
        clock.shutdownNow();
        pool.shutdownNow();
    }

    /** Registers a device; its channels are numbered from 1 in the order given. */
    public void addDevice(String imei, String... channelNames) {
        devices.put(imei, Arrays.asList(channelNames));
    }

    /** The instructions received so far, each the fields of its request (operatorType, imei, channel, ...). */
    public List<Map<String, String>> operations() {
        return new ArrayList<>(operations);
    }

    /** The stream and talk sockets open now. */
    public int openStreams() {
        return streams.getConnections().size();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ---------------------------------------------------------------- HTTP

    private void acceptLoop() {
        while (!http.isClosed()) {
            try {
                Socket s = http.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            Map<String, String> query = q < 0 ? new HashMap<>() : parseQuery(target.substring(q + 1));
            int status = 200;
            Object answer;
            if (cookieToken(headers.get("cookie")).isEmpty()) {
                status = 401;
                answer = envelope(401, "未登录", null);
            } else if (path.equals("/api/adas/videoReplay/channel/list") && line[0].equals("GET")) {
                answer = channels(query.getOrDefault("imei", ""));
            } else if (path.equals("/api/adas/instruction/send") && line[0].equals("POST")) {
                answer = instruction(new String(body, StandardCharsets.UTF_8), cookieToken(headers.get("cookie")));
            } else {
                status = 404;
                answer = envelope(404, "not found", null);
            }
            byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            OutputStream os = socket.getOutputStream();
            os.write(("HTTP/1.1 " + status + " X\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: "
                    + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> m = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** The app's video key, from the cookie "USER_TOKEN=key". */
    private static String cookieToken(String cookie) {
        if (cookie == null) {
            return "";
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("USER_TOKEN=")) {
                return p.substring("USER_TOKEN=".length());
            }
        }
        return "";
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private Object channels(String imei) {
        List<String> names = devices.get(imei);
        if (names == null) {
            return envelope(1, "设备不存在", new ArrayList<>());
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("name", names.get(i));
            c.put("channel", i + 1);
            data.add(c);
        }
        return envelope(0, "", data);
    }

    private Object instruction(String body, String key) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonElement e : GSON.fromJson(body, JsonArray.class)) {
            Map<String, String> op = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(f -> op.put(f.getKey(), f.getValue().getAsString()));
            operations.add(op);
            String imei = op.getOrDefault("imei", "");
            String type = op.getOrDefault("operatorType", "");
            List<String> names = devices.get(imei);
            int channel = parseLong(op.get("channel")).intValue();
            if (names == null || channel < 1 || channel > names.size()) {
                return envelope(1, "设备或通道不存在", null);
            }
            String stream = imei + "/" + channel;
            String path;
            switch (type) {
                case "video.open":
                    path = "live/" + stream;
                    break;
                case "audio.open":
                case "audio.close":
                    if (type.equals("audio.open")) {
                        audioOn.add(stream);
                    } else {
                        audioOn.remove(stream);
                    }
                    path = "live/" + stream;
                    break;
                case "voice.open":
                case "voice.close":
                    path = "talk/" + stream;
                    break;
                case "replay.open":
                    Long start = parseLong(op.get("startTime"));
                    Long end = parseLong(op.get("endTime"));
                    if (start <= 0 || end <= start) {
                        return envelope(1, "回放时间不正确", null);
                    }
                    path = "replay/" + stream + "/" + start + "/" + end;
                    break;
                default:
                    return envelope(1, "不支持的指令 " + type, null);
            }
            tokens.add(md5(key));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("wsUrl", "ws://" + host + ":" + streams.getPort() + "/" + path);
            data.add(answer);
        }
        return envelope(0, "", data);
    }

    private static Long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- streams

    /** One packet: 0x57 0x56, type (1 video, 2 audio), timestamp in ms, length, data (big-endian). */
    static byte[] packet(int type, long timeMills, byte[] data) {
        return ByteBuffer.allocate(15 + data.length).putShort((short) 0x5756).put((byte) type)
                .putLong(timeMills).putInt(data.length).put(data).array();
    }

    private final class Streams extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Streams(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String resource = handshake.getResourceDescriptor();
            int q = resource.indexOf('?');
            String token = q < 0 ? "" : parseQuery(resource.substring(q + 1)).getOrDefault("token", "");
            String[] p = (q < 0 ? resource : resource.substring(0, q)).replaceAll("/+", "/").split("/");
            if (!tokens.contains(token) || p.length < 4) {
                conn.close(1008, "token 无效");
                return;
            }
            String stream = p[2] + "/" + p[3];
            if (p[1].equals("live")) {
                stream(conn, stream, -1, -1);
            } else if (p[1].equals("replay") && p.length == 6) {
                stream(conn, stream, Long.parseLong(p[4]) * 1000, Long.parseLong(p[5]) * 1000);
            }
            // talk: the app sends, nothing is sent back
        }

        /** Sends a frame every 40 ms: live with the clock's time, replay from start to end, then closes. */
        private void stream(WebSocket conn, String stream, long startMills, long endMills) {
            long[] frame = {0};
            ScheduledFuture<?> task = clock.scheduleAtFixedRate(() -> {
                long n = frame[0]++;
                long time = startMills < 0 ? System.currentTimeMillis() : startMills + n * FRAME_MILLIS;
                if (endMills >= 0 && time > endMills) {
                    conn.close(1000, "回放结束");
                    return;
                }
                byte[] picture = ByteBuffer.allocate(13).putInt(1).put((byte) (n % 25 == 0 ? 0x65 : 0x41)).putLong(n).array();
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                message.writeBytes(packet(1, time, picture));
                if (startMills < 0 && audioOn.contains(stream)) {
                    message.writeBytes(packet(2, time, new byte[80]));
                }
                if (conn.isOpen()) {
                    conn.send(message.toByteArray());
                }
            }, 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
            conn.setAttachment(task);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            ScheduledFuture<?> task = conn.getAttachment();
            if (task != null) {
                task.cancel(false);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // the player's heartbeat "1"
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            // talk audio from the app: a device would play it
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                started.countDown();
            }
        }
    }
}
