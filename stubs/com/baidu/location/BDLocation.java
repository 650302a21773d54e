package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): one location fix, with its city, province and
 * address when the option asked for the address.
 */
public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final String mCity;
    private final String mProvince;
    private final String mAddress;

    BDLocation(double latitude, double longitude, String city, String province, String address) {
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mProvince = province;
        mAddress = address;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return 30f;
    }

    /** Heading in degrees; the stand-in does not move. */
    public float getDirection() {
        return 0f;
    }

    public String getCity() {
        return mCity;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getAddrStr() {
        return mAddress;
    }
}
