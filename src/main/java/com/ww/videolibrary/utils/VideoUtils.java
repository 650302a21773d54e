/*
 * decode appends each message to a buffer kept between calls and cuts out every complete packet.
 * It sends video payloads to the decoder and audio payloads to the audio reader, and leaves any
 * partial packet in the buffer for the next call. getSign hashes the stored cookie value to make
 * the stream token.
 */
package com.ww.videolibrary.utils;

import com.ww.adas.widget.videoplayer.AudioReader;
import com.ww.adas.widget.videoplayer.MediaCodecUtil;
import com.ww.videolibrary.MD5Util;
import com.ww.videolibrary.VideoConst;
import com.ww.videolibrary.interfaces.VideoOperateInterface;

import java.nio.ByteBuffer;

import io.netty.buffer.ByteBuf;

/**
 * 音视频流解包与流地址签名
 * <p>
 * 流的每个包（大端）：2 字节包头 0x57 0x56，1 字节类型（1 视频，2 音频），8 字节时间戳（毫秒），
 * 4 字节数据长度，之后是数据。一个 WebSocket 消息可以带多个包，一个包也可以分在几个消息里。
 */
public class VideoUtils {

    public static final int MAGIC = 0x5756;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    /**
     * The header is 2 magic bytes, 1 type byte, 8 timestamp bytes and 4 length bytes.
     */
    public static final int HEADER_LENGTH = 15;

    /**
     * 把收到的消息接到 videoBuffer 后面，取出其中完整的包：视频交给解码器，音频交给音频播放
     *
     * @return 有视频帧交给了解码器时为 true
     */
    public static boolean decode(ByteBuffer byteBuffer, ByteBuf videoBuffer, MediaCodecUtil mediaCodecUtil,
                                 AudioReader audioReader, VideoOperateInterface videoOperateInterface) {
        videoBuffer.writeBytes(byteBuffer);
        boolean shown = false;
        while (videoBuffer.readableBytes() >= HEADER_LENGTH) {
            int start = videoBuffer.readerIndex();
            if (videoBuffer.getUnsignedShort(start) != MAGIC) {
                // 丢掉到下一个包头为止的数据
                videoBuffer.skipBytes(1);
                continue;
            }
            // The length field sits after the magic, type and timestamp, at offset 11.
            int length = videoBuffer.getInt(start + 11);
            if (length < 0) {
                // A negative length marks a bad header, so skipping the two magic bytes restarts
                // the search past it.
                videoBuffer.skipBytes(2);
                continue;
            }
            // For example, a length of 100 needs 115 readable bytes; with only 60, the loop stops
            // and the bytes wait for the next message.
            if (videoBuffer.readableBytes() < HEADER_LENGTH + length) {
                break;
            }
            int type = videoBuffer.getUnsignedByte(start + 2);
            long timeMills = videoBuffer.getLong(start + 3);
            byte[] data = new byte[length];
            videoBuffer.skipBytes(HEADER_LENGTH).readBytes(data);
            // Packets of any other type, or with no sink to receive them, are consumed and
            // dropped.
            if (type == TYPE_VIDEO && mediaCodecUtil != null) {
                mediaCodecUtil.onFrame(data);
                shown = true;
                if (videoOperateInterface != null) {
                    videoOperateInterface.videoShowing();
                    videoOperateInterface.videoTimeMills(timeMills);
                }
            } else if (type == TYPE_AUDIO && audioReader != null) {
                audioReader.onAudio(data);
            }
        }
        // Compacts away the consumed bytes so the buffer keeps only the unread tail.
        videoBuffer.discardReadBytes();
        return shown;
    }

    /**
     * 流地址上的 token：应用设置的视频 key 的 md5
     */
    public static String getSign() {
        return MD5Util.md5(VideoConst.cookie.replaceFirst("^USER_TOKEN=", ""));
    }
}
