/*
 * One device channel with its voice and talk flags, passed between components as a Parcelable.
 * Name, channel, IMEI and the two flags are written and read in the same order. The playing flag
 * is not parcelled, so a copy rebuilt from a parcel has it set to false.
 */
package com.ww.videolibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备的一个视频通道（通道列表接口 data[] 的一项），并记录该通道的监听和对讲状态
 */
public class VideoChannelBean implements Parcelable {

    private String name;
    private int channel;
    private String imei;
    private boolean voiceOpen;
    private boolean talkOpen;
    private boolean playing;

    public VideoChannelBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, so a new field has to be added to both
     * methods at the same position.
     */
    protected VideoChannelBean(Parcel in) {
        name = in.readString();
        channel = in.readInt();
        imei = in.readString();
        // Each flag travels as one byte, where non-zero means true.
        voiceOpen = in.readByte() != 0;
        talkOpen = in.readByte() != 0;
    }

    /**
     * Used by the framework to rebuild instances and arrays from a parcel.
     */
    public static final Creator<VideoChannelBean> CREATOR = new Creator<VideoChannelBean>() {
        @Override
        public VideoChannelBean createFromParcel(Parcel in) {
            return new VideoChannelBean(in);
        }

        @Override
        public VideoChannelBean[] newArray(int size) {
            return new VideoChannelBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(channel);
        dest.writeString(imei);
        dest.writeByte((byte) (voiceOpen ? 1 : 0));
        dest.writeByte((byte) (talkOpen ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries no file descriptors.
        return 0;
    }

    public String getName() {
        return name;
    }

    public int getChannel() {
        return channel;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public boolean isTalkOpen() {
        return talkOpen;
    }

    public void setTalkOpen(boolean talkOpen) {
        this.talkOpen = talkOpen;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
