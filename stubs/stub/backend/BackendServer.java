// Stand-in for the app's own backend (the api/v1/... server, which cannot be had) and for the
// Aliyun OSS bucket it hands out: a small HTTP/1.1 server (the JDK's HttpServer refuses the
// "//api/..." paths that three of the app's requests produce), the {"code","msg","data","total"}
// envelope, the "token" header check and start/stop/main. State lives in memory (Store); the
// endpoints are in Routes, the objects in ObjectStorage.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final String host;
    final Store store = new Store();
    final ObjectStorage oss = new ObjectStorage();
    private final Routes routes = new Routes(this);

    private BackendServer(String host, int port) throws IOException {
        this.host = host;
        socket = new ServerSocket(port, 50, InetAddress.getByName(host));
        store.seed(oss);
    }

    /** Starts the server on host:port; port 0 picks a free port. */
    public static BackendServer start(String host, int port) {
        try {
            BackendServer server = new BackendServer(host, port);
            server.pool.execute(server::acceptLoop);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on " + host + ":" + port, e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Like "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return "http://" + host + ":" + port() + "/";
    }

    public void stop() {
        try {
            socket.close();
            for (Socket s : open) {
                s.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** The SMS code last sent to that number, or null. */
    public String smsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(System.getProperty("backend.host", "127.0.0.1"),
                Integer.parseInt(System.getProperty("backend.port", "8080")));
        System.out.println("backend stand-in listening on " + server.baseUrl() + " (audits pass after "
                + Long.getLong("backend.auditDelaySeconds", 60L) + " s)");
        Thread.currentThread().join();
    }

    /** A failure answered inside the envelope (HTTP status stays 200). */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** What a handler returns when it has more than data to say: a message or a list total. */
    record Out(Object data, String msg, int total) {
    }

    /** One request to api/v1: method, path segments after "api/v1/", merged parameters, caller. */
    static final class Req {
        final String method;
        final String[] seg;
        final Map<String, Object> params;
        final String base;
        final String token;
        Store.User user;

        Req(String method, String[] seg, Map<String, Object> params, String base, String token) {
            this.method = method;
            this.seg = seg;
            this.params = params;
            this.base = base;
            this.token = token;
        }

        /** Trimmed text value; "" for missing or null. */
        String s(String key) {
            Object v = params.get(key);
            if (v instanceof List) {
                List<?> l = (List<?>) v;
                v = l.isEmpty() ? null : l.get(0);
            }
            return v == null ? "" : v.toString().trim();
        }

        boolean has(String key) {
            return params.get(key) != null;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A list value (JSON array, repeated keys, key[] or a single value); null when absent. */
        List<String> list(String key) {
            Object v = params.containsKey(key) ? params.get(key) : params.get(key + "[]");
            if (v == null) {
                return null;
            }
            List<String> out = new ArrayList<>();
            if (v instanceof List) {
                for (Object o : (List<?>) v) {
                    out.add(o == null ? "" : o.toString().trim());
                }
            } else if (!v.toString().trim().isEmpty()) {
                out.add(v.toString().trim());
            }
            return out;
        }

        /** The last path segment (the id of "…/detail/{id}" and the like). */
        String last() {
            return seg[seg.length - 1];
        }
    }

    /** One HTTP request as read from the socket, and the answer to write back. */
    static final class Exchange {
        String method, path, query = "";
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        boolean close;
        int status = 200;
        String type;
        final Map<String, String> replyHeaders = new LinkedHashMap<>();
        byte[] reply = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        void reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.reply = body;
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                open.add(s);
                pool.execute(() -> serve(s));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    /** Serves requests on one connection until the client closes it (keep-alive). */
    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Exchange ex;
            while ((ex = read(in, out)) != null) {
                handle(ex);
                write(ex, out);
                if (ex.close) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            // client gone, idle too long or not speaking HTTP
        } finally {
            open.remove(s);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return b.toString(StandardCharsets.UTF_8).replaceAll("\r$", "");
    }

    private static Exchange read(InputStream in, OutputStream out) throws IOException {
        String first = line(in);
        while (first != null && first.isEmpty()) {
            first = line(in);
        }
        if (first == null) {
            return null;
        }
        String[] parts = first.split(" ");
        if (parts.length < 3) {
            throw new IOException("bad request line: " + first);
        }
        Exchange ex = new Exchange();
        ex.method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts[1].replaceFirst("^[a-zA-Z]+://[^/]*", "");
        int q = target.indexOf('?');
        ex.path = q < 0 ? target : target.substring(0, q);
        ex.query = q < 0 ? "" : target.substring(q + 1);
        for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                // Header names are lower-cased, and a header sent twice keeps only its last value.
                // HTTP lets repeated list headers combine into one comma-separated value.
                ex.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        String connection = String.valueOf(ex.header("Connection")).toLowerCase(Locale.ROOT);
        ex.close = connection.contains("close") || parts[2].equals("HTTP/1.0") && !connection.contains("keep-alive");
        if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        // Only a Transfer-Encoding of exactly "chunked" is decoded. A list such as "gzip,
        // chunked", which HTTP allows, falls through to Content-Length, or to an empty body when
        // that is absent too.
        if ("chunked".equalsIgnoreCase(ex.header("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
                body.write(in.readNBytes(size));
            }
            for (String t = line(in); t != null && !t.isEmpty(); t = line(in)) {
                // trailers are ignored
            }
            ex.body = body.toByteArray();
        } else if (ex.header("Content-Length") != null) {
            ex.body = in.readNBytes(Integer.parseInt(ex.header("Content-Length")));
        }
        return ex;
    }

    private static void write(Exchange ex, OutputStream out) throws IOException {
        // Every status below 300 goes out with the reason phrase OK and every other status with
        // Error, so a 404 is sent as "404 Error" rather than the standard "Not Found". HTTP
        // clients act on the number, not the phrase.
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(ex.status).append(ex.status < 300 ? " OK" : " Error");
        if (ex.type != null) {
            h.append("\r\nContent-Type: ").append(ex.type);
        }
        h.append("\r\nContent-Length: ").append(ex.reply.length);
        h.append("\r\nConnection: ").append(ex.close ? "close" : "keep-alive");
        for (Map.Entry<String, String> e : ex.replyHeaders.entrySet()) {
            h.append("\r\n").append(e.getKey()).append(": ").append(e.getValue());
        }
        out.write(h.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (!ex.method.equals("HEAD")) {
            out.write(ex.reply);
        }
        out.flush();
    }

    private void handle(Exchange ex) {
        try {
            // Runs of slashes collapse and a trailing slash is dropped, so "//api/v1/x/" and
            // "/api/v1/x" reach the same handler, although HTTP treats them as distinct paths.
            String path = ex.path.replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String base = "http://" + (ex.header("Host") != null ? ex.header("Host") : host + ":" + port()) + "/";
            if (path.startsWith("/api/")) {
                api(ex, path, base);
            } else {
                oss.handle(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(Exchange ex, String path, String base) {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Map<String, Object> params = new LinkedHashMap<>();
            parseForm(ex.query, params);
            String body = new String(ex.body, StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JsonObject json;
                try {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, "请求体不是合法的 JSON");
                }
                json.entrySet().forEach(e -> params.put(e.getKey(), plain(e.getValue())));
            } else if (!body.isEmpty() && String.valueOf(ex.header("Content-Type")).contains("form-urlencoded")) {
                parseForm(body, params);
            }
            String rest = path.substring("/api/".length()).replaceFirst("^v1/", "");
            Req req = new Req(ex.method, rest.split("/"), params, base, ex.header("token"));
            Out out;
            synchronized (store) {
                store.tick();
                out = routes.dispatch(req);
            }
            env.put("code", 200);
            env.put("msg", out.msg());
            env.put("data", out.data());
            env.put("total", out.total());
        } catch (ApiError e) {
            env.put("code", e.code);
            env.put("msg", e.getMessage());
            env.put("total", 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.put("code", 500);
            env.put("msg", "服务器错误: " + e);
            env.put("total", 0);
        }
        ex.reply(200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** JSON value to String, List or null (numbers and booleans as their text). */
    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonArray()) {
            List<String> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(x.isJsonNull() ? "" : x.isJsonPrimitive() ? x.getAsString() : x.toString());
            }
            return l;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Adds name=value pairs; a repeated name becomes a list. */
    @SuppressWarnings("unchecked")
    private static void parseForm(String raw, Map<String, Object> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            Object old = params.get(k);
            if (old == null) {
                params.put(k, v);
            } else if (old instanceof List) {
                ((List<String>) old).add(v);
            } else {
                List<String> l = new ArrayList<>();
                l.add(old.toString());
                l.add(v);
                params.put(k, l);
            }
        }
    }
}
