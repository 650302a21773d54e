package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): the
 * collection settings. Occlusion thresholds are per cent of the part that may be hidden, angles in
 * degrees, times in milliseconds.
 */
public class FaceConfig {

    private float blurnessValue;
    private int brightnessValue;
    private int brightnessMaxValue;
    private int occlusionLeftEyeValue;
    private int occlusionRightEyeValue;
    private int occlusionNoseValue;
    private int occlusionMouthValue;
    private int occlusionLeftContourValue;
    private int occlusionRightContourValue;
    private int occlusionChinValue;
    private float headPitchValue;
    private float headYawValue;
    private float headRollValue;
    private int minFaceSize;
    private float notFaceValue;
    private float eyeClosedValue;
    private int cacheImageNum;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private boolean livenessRandom;
    private boolean sound;
    private float scale;
    private int cropHeight;
    private int cropWidth;
    private float enlargeRatio;
    private int secType;
    private long timeDetectModule = 15000;
    private float faceFarRatio;
    private float faceClosedRatio;

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(int value) {
        brightnessValue = value;
    }

    public void setBrightnessMaxValue(int value) {
        brightnessMaxValue = value;
    }

    public void setOcclusionLeftEyeValue(int value) {
        occlusionLeftEyeValue = value;
    }

    public void setOcclusionRightEyeValue(int value) {
        occlusionRightEyeValue = value;
    }

    public void setOcclusionNoseValue(int value) {
        occlusionNoseValue = value;
    }

    public void setOcclusionMouthValue(int value) {
        occlusionMouthValue = value;
    }

    public void setOcclusionLeftContourValue(int value) {
        occlusionLeftContourValue = value;
    }

    public void setOcclusionRightContourValue(int value) {
        occlusionRightContourValue = value;
    }

    public void setOcclusionChinValue(int value) {
        occlusionChinValue = value;
    }

    public void setHeadPitchValue(float value) {
        headPitchValue = value;
    }

    public void setHeadYawValue(float value) {
        headYawValue = value;
    }

    public void setHeadRollValue(float value) {
        headRollValue = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setEyeClosedValue(float value) {
        eyeClosedValue = value;
    }

    public void setCacheImageNum(int value) {
        cacheImageNum = value;
    }

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list;
    }

    public void setLivenessRandom(boolean random) {
        livenessRandom = random;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setScale(float value) {
        scale = value;
    }

    public void setCropHeight(int value) {
        cropHeight = value;
    }

    public void setCropWidth(int value) {
        cropWidth = value;
    }

    public void setEnlargeRatio(float value) {
        enlargeRatio = value;
    }

    public void setSecType(int value) {
        secType = value;
    }

    public long getTimeDetectModule() {
        return timeDetectModule;
    }

    public void setTimeDetectModule(long millis) {
        timeDetectModule = millis;
    }

    public void setFaceFarRatio(float value) {
        faceFarRatio = value;
    }

    public void setFaceClosedRatio(float value) {
        faceClosedRatio = value;
    }
}
