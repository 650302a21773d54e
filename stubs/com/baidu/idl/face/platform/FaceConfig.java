package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): the
 * collection settings. With no camera, only the liveness actions (shown as prompts) and the
 * detection time in milliseconds are used; the other settings are taken and dropped.
 */
public class FaceConfig {

    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private long timeDetectModule = 15000;

    public void setBlurnessValue(float value) {}

    public void setBrightnessValue(int value) {}

    public void setBrightnessMaxValue(int value) {}

    public void setOcclusionLeftEyeValue(int value) {}

    public void setOcclusionRightEyeValue(int value) {}

    public void setOcclusionNoseValue(int value) {}

    public void setOcclusionMouthValue(int value) {}

    public void setOcclusionLeftContourValue(int value) {}

    public void setOcclusionRightContourValue(int value) {}

    public void setOcclusionChinValue(int value) {}

    public void setHeadPitchValue(float value) {}

    public void setHeadYawValue(float value) {}

    public void setHeadRollValue(float value) {}

    public void setMinFaceSize(int value) {}

    public void setNotFaceValue(float value) {}

    public void setEyeClosedValue(float value) {}

    public void setCacheImageNum(int value) {}

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list;
    }

    public void setLivenessRandom(boolean random) {}

    public void setSound(boolean sound) {}

    public void setScale(float value) {}

    public void setCropHeight(int value) {}

    public void setCropWidth(int value) {}

    public void setEnlargeRatio(float value) {}

    public void setSecType(int value) {}

    public long getTimeDetectModule() {
        return timeDetectModule;
    }

    public void setTimeDetectModule(long millis) {
        timeDetectModule = millis;
    }

    public void setFaceFarRatio(float value) {}

    public void setFaceClosedRatio(float value) {}
}
