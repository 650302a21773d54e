// Plain stand-in for the device stream SDK's audio player (the vendor's SDK is not served): it
// accepts the audio it is given and plays nothing.
package com.ww.adas.widget.videoplayer;

public class AudioReader {

    public void init() {
    }

    public void onAudio(byte[] g726) {
    }
}
