package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.idl.face.platform.listener.IInitCallback;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera). Its licence
 * check stays in force: no licence can be had here, so {@link #initialize} always reports the
 * failure through the callback, whatever licence it is given; the app's face collection therefore
 * stops at its "初始化中，请稍候..." message.
 */
public final class FaceSDKManager {

    /** Error code of a licence that could not be verified. */
    public static final int ERROR_LICENSE = 11;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig mFaceConfig = new FaceConfig();

    private FaceSDKManager() {}

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        mFaceConfig = config;
    }

    /** Checks the licence; it is always refused. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(ERROR_LICENSE, "鉴权失败，" + licenseId + " 未获授权");
    }

    /** Frees the SDK: the config goes back to its defaults. */
    public void release() {
        mFaceConfig = new FaceConfig();
    }

    public Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
