// Plain stand-in for the device stream SDK's G.726 codec (the vendor's SDK is not served): there is
// nothing to set up.
package com.ww.adas.widget.videoplayer;

public class G726Util {

    public static void init() {
    }
}
