package com.baidu.idl.face.platform.model;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): a collected
 * picture, Base64 encoded.
 */
public class ImageInfo {

    private final String mBase64;

    public ImageInfo(String base64) {
        mBase64 = base64;
    }

    public String getBase64() {
        return mBase64;
    }
}
