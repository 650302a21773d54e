// Stand-in for the Aliyun OSS bucket the app uploads pictures to (OSS Android SDK 2.9.21), served
// by the same server as the backend. For an endpoint whose host is an IP address the SDK sends
// path style, PUT http://host:port/{bucket}/{key}; for another plain host (its "cname" case) it
// sends PUT http://host:port/{key}; for *.aliyuncs.com hosts it would use http://{bucket}.host/{key}
// (recognised by the Host header). All three are accepted; signature headers are not checked. The
// bytes are kept in memory and served back by GET at the same URL, and image keys in API answers
// become http://host:port/{bucket}/{key}.
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class ObjectStorage {

    static final String BUCKET = "equipment-lease";
    private static final Pattern OWN_URL = Pattern.compile("^https?://[^/]+/" + BUCKET + "/(.+)$");

    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    synchronized void put(String key, byte[] bytes, String contentType) {
        objects.put(key, bytes);
        types.put(key, contentType);
    }

    synchronized boolean exists(String key) {
        return objects.containsKey(key);
    }

    void handle(BackendServer.Exchange ex, String path) {
        String key = URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8);
        if (key.startsWith(BUCKET + "/") && !String.valueOf(ex.header("Host")).startsWith(BUCKET + ".")) {
            key = key.substring(BUCKET.length() + 1);
        }
        if (key.isEmpty() || key.equals(BUCKET)) {
            ex.reply(404, "text/plain", "no object key".getBytes(StandardCharsets.UTF_8));
        } else if (ex.method.equals("PUT") || ex.method.equals("POST")) {
            put(key, ex.body, ex.header("Content-Type"));
            ex.replyHeaders.put("ETag", "\"" + md5(ex.body) + "\"");
            ex.replyHeaders.put("x-oss-request-id", UUID.randomUUID().toString());
        } else {
            byte[] bytes;
            String type;
            synchronized (this) {
                bytes = objects.get(key);
                type = types.get(key);
            }
            if (bytes == null) {
                // A missing key gets a plain-text 404 here, whereas OSS answers NoSuchKey with an
                // XML error body.
                ex.reply(404, "text/plain", ("NoSuchKey: " + key).getBytes(StandardCharsets.UTF_8));
            } else {
                // OSS answers with the Content-Type stored at upload, but this stub lets
                // recognised image bytes override it.
                ex.reply(200, contentType(key, bytes, type), bytes);
            }
        }
    }

    /** A loadable URL for a stored value: object keys get this server's bucket URL, URLs stay. */
    static String url(String base, String value) {
        if (value == null || value.isEmpty() || value.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return value == null ? "" : value;
        }
        String enc = URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
        return base + BUCKET + "/" + enc;
    }

    /** The value to store for an image string: a URL to one of our own objects becomes its key. */
    String key(String value) {
        Matcher m = OWN_URL.matcher(value == null ? "" : value.trim());
        if (m.matches()) {
            String k = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
            if (exists(k)) {
                return k;
            }
        }
        return value == null ? "" : value.trim();
    }

    private static String contentType(String key, byte[] b, String given) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') {
            return "image/webp";
        }
        if (given != null && !given.isEmpty() && !given.startsWith("application/octet-stream")) {
            return given;
        }
        String guess = URLConnection.guessContentTypeFromName(key);
        return guess != null ? guess : "application/octet-stream";
    }

    private static String md5(byte[] body) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain w x h PNG in one colour (for the seeded banners, receipt and bank logo). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
