package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu search service (not served): the small table of named places that the
 * geocoding, suggestion and location stand-ins answer from.
 */
public final class PlaceTable {

    /** name, address, city, province, latitude, longitude */
    private static final String[][] PLACES = {
            {"深圳市民中心", "广东省深圳市福田区福中三路", "深圳市", "广东省", "22.543099", "114.057868"},
            {"深圳会展中心", "广东省深圳市福田区福华三路111号", "深圳市", "广东省", "22.536600", "114.059300"},
            {"莲花山公园", "广东省深圳市福田区红荔路6030号", "深圳市", "广东省", "22.555410", "114.061270"},
            {"深圳北站", "广东省深圳市龙华区致远中路28号", "深圳市", "广东省", "22.609700", "114.029300"},
            {"深圳宝安国际机场", "广东省深圳市宝安区航站四路", "深圳市", "广东省", "22.639300", "113.810800"},
            {"广州塔", "广东省广州市海珠区阅江西路222号", "广州市", "广东省", "23.106400", "113.324500"},
            {"广州南站", "广东省广州市番禺区南站北路", "广州市", "广东省", "22.988900", "113.269000"},
            {"天安门广场", "北京市东城区东长安街", "北京市", "北京市", "39.903700", "116.397800"},
            {"北京南站", "北京市丰台区永外大街车站路12号", "北京市", "北京市", "39.865200", "116.378500"},
            {"上海虹桥站", "上海市闵行区申贵路1500号", "上海市", "上海市", "31.194400", "121.320400"},
    };

    /** Places nearer than this count as around a point. */
    private static final double NEARBY_METRES = 2000;

    private PlaceTable() {}

    /** The places around a point, nearest first. */
    public static List<PoiInfo> around(LatLng point) {
        List<PoiInfo> result = new ArrayList<>();
        for (PoiInfo place : all()) {
            if (distance(point, place.location) < NEARBY_METRES) {
                result.add(place);
            }
        }
        result.sort(Comparator.comparingDouble(p -> distance(point, p.location)));
        return result;
    }

    /** The place nearest to a point, however far. */
    public static PoiInfo nearest(LatLng point) {
        PoiInfo best = null;
        for (PoiInfo place : all()) {
            if (best == null || distance(point, place.location) < distance(point, best.location)) {
                best = place;
            }
        }
        return best;
    }

    /** The places whose name or address holds the keyword, those in the given city first. */
    public static List<PoiInfo> matching(String keyword, String city) {
        List<PoiInfo> result = new ArrayList<>();
        for (PoiInfo place : all()) {
            if (place.name.contains(keyword) || place.address.contains(keyword)) {
                result.add(place);
            }
        }
        result.sort(Comparator.comparing(p -> !p.city.equals(city)));
        return result;
    }

    private static List<PoiInfo> all() {
        List<PoiInfo> places = new ArrayList<>();
        for (String[] row : PLACES) {
            PoiInfo place = new PoiInfo();
            place.name = row[0];
            place.address = row[1];
            place.city = row[2];
            place.province = row[3];
            place.location = new LatLng(Double.parseDouble(row[4]), Double.parseDouble(row[5]));
            places.add(place);
        }
        return places;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
