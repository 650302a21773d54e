// Plain stand-in for the device stream SDK's video decoder (the vendor's SDK is not served): it
// accepts the surface and the frames it is given and decodes nothing.
package com.ww.adas.widget.videoplayer;

import android.view.SurfaceHolder;

public class MediaCodecUtil {

    public MediaCodecUtil(SurfaceHolder holder) {
    }

    public void startCodec() {
    }

    public void stopCodec() {
    }

    public void renderToNull() {
    }

    public void onFrame(byte[] frame) {
    }
}
