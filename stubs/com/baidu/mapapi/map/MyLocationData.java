package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served): the user's own position shown on the map, which the
 * stand-in map does not draw.
 */
public final class MyLocationData {

    private MyLocationData() {}

    public static final class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
