package com.hjq.demo.face.model;

/**
 * 质量控制阈值 of one quality level, as read from the asset quality_config.json: blur 0 to 1,
 * illumination 0 to 255, occlusion in per cent of the part that may be hidden, head angles in
 * degrees.
 */
public class QualityConfig {

    /**
     * Gson fills these by field name from quality_config.json. Renaming a field leaves it at 0.
     */
    private float blur;
    /**
     * Lower and upper illumination thresholds, both on the 0 to 255 scale.
     */
    private int minIllum;
    private int maxIllum;
    /**
     * One occlusion threshold for each part of the face.
     */
    private int leftEyeOcclusion;
    private int rightEyeOcclusion;
    private int noseOcclusion;
    private int mouthOcclusion;
    private int leftContourOcclusion;
    private int rightContourOcclusion;
    private int chinOcclusion;
    /**
     * Head angle thresholds in degrees: pitch, yaw and roll.
     */
    private float pitch;
    private float yaw;
    private float roll;

    public float getBlur() {
        return blur;
    }

    public int getMinIllum() {
        return minIllum;
    }

    public int getMaxIllum() {
        return maxIllum;
    }

    public int getLeftEyeOcclusion() {
        return leftEyeOcclusion;
    }

    public int getRightEyeOcclusion() {
        return rightEyeOcclusion;
    }

    public int getNoseOcclusion() {
        return noseOcclusion;
    }

    public int getMouthOcclusion() {
        return mouthOcclusion;
    }

    public int getLeftContourOcclusion() {
        return leftContourOcclusion;
    }

    public int getRightContourOcclusion() {
        return rightContourOcclusion;
    }

    public int getChinOcclusion() {
        return chinOcclusion;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getRoll() {
        return roll;
    }
}
