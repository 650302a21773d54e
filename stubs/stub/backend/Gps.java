// Stand-in for the GPS platform behind the backend. There are no devices: each piece of equipment
// drives round a circular track of 500 m radius, one lap every 30 minutes, centred at a point that
// is derived from the equipment id (within about 5 km of 30.2741 N, 120.1551 E). The current
// position is the point on that track now; the history is the track sampled every minute (more
// coarsely for long spans, at most 500 points) between begin_time and end_time, never past now.
package stub.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Gps {

    private static final double BASE_LAT = 30.2741, BASE_LNG = 120.1551;
    private static final double RADIUS_M = 500, METRES_PER_DEGREE = 111320;
    private static final long LAP_MS = 30 * 60 * 1000L;

    private Gps() {
    }

    /** {lat, lng, course in degrees} of equipment id at the given time. */
    static double[] at(String id, long millis) {
        int h = id.hashCode();
        double centreLat = BASE_LAT + ((h & 0xff) - 128) / 128.0 * 0.045;
        double centreLng = BASE_LNG + (((h >> 8) & 0xff) - 128) / 128.0 * 0.05;
        double angle = 2 * Math.PI * ((millis + (h & 0xffff) * 1000L) % LAP_MS) / LAP_MS;
        double lat = centreLat + RADIUS_M * Math.cos(angle) / METRES_PER_DEGREE;
        double lng = centreLng + RADIUS_M * Math.sin(angle) / (METRES_PER_DEGREE * Math.cos(Math.toRadians(centreLat)));
        return new double[] {lat, lng, (Math.toDegrees(angle) + 90) % 360};
    }

    static Map<String, Object> current(String id) {
        double[] p = at(id, Store.now());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", fmt(p[0]));
        m.put("lng", fmt(p[1]));
        m.put("address", String.format(Locale.ROOT, "杭州市附近 (%.5f, %.5f)", p[0], p[1]));
        return m;
    }

    /** Track points between the two times ("yyyy-MM-dd HH:mm:ss"); empty when the span is empty. */
    static List<Map<String, Object>> history(String id, String imei, long from, long to) {
        List<Map<String, Object>> out = new ArrayList<>();
        to = Math.min(to, Store.now());
        if (from > to) {
            return out;
        }
        long step = Math.max(60_000L, (to - from) / 499);
        int speedKmh = (int) Math.round(2 * Math.PI * RADIUS_M / (LAP_MS / 1000.0) * 3.6);
        for (long t = from; t <= to; t += step) {
            double[] p = at(id, t);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lat", fmt(p[0]));
            m.put("lng", fmt(p[1]));
            m.put("speed", speedKmh);
            m.put("gpsTime", (int) (t / 1000));
            m.put("imei", imei);
            m.put("positionType", "GPS");
            m.put("course", (int) Math.round(p[2]));
            m.put("accStatus", true);
            out.add(m);
        }
        return out;
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" (local time); -1 when empty or malformed. */
    static long parse(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }
}
