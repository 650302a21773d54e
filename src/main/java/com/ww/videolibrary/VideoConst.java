/*
 * Holds string constants for the video module: open/close command keys for voice, video, audio and
 * replay, a video key, and two API paths. cookie and host are the only non-final fields, so any
 * code can reassign them.
 */
package com.ww.videolibrary;

/**
 * 视频相关常量
 */
public class VideoConst {
    public static final String VOICE_OPEN = "voice.open";
    public static final String VOICE_CLOSE = "voice.close";

    public static final String VIDEO_OPEN = "video.open";
    public static final String VIDEO_CLOSE = "video.close";

    public static final String AUDIO_OPEN = "audio.open";
    public static final String AUDIO_CLOSE = "audio.close";

    /**
     * The VIDEO_RECORD_* constants hold the replay.* command keys.
     */
    public static final String VIDEO_RECORD_OPEN = "replay.open";
    public static final String VIDEO_RECORD_CLOSE = "replay.close";

    public static final String videoKey = "YOUR_VIDEO_KEY";

    public static final String videoChannelApi = "/api/adas/videoReplay/channel/list";

    public static final String videoOperateApi = "/api/adas/instruction/send";

    public static String cookie = "";
    public static String host = "";
}
